-- Stand-in auth provider for the video app's XMPP server: plain stored passwords (as prosody's internal_plain)
-- plus SASL ANONYMOUS on the same host, for the app's room visitors (loginAnonymously on im.example).
local usermanager = require "core.usermanager";
local new_sasl = require "util.sasl".new;
local saslprep = require "util.encodings".stringprep.saslprep;
local accounts = module:open_store("accounts");
local provider = {};

function provider.test_password(username, password)
	local account = accounts:get(username);
	password = saslprep(password);
	if account and password and password == saslprep(account.password) then return true; end
	return nil, "Auth failed. Invalid username or password.";
end
function provider.get_password(username) return (accounts:get(username) or {}).password; end
function provider.set_password(username, password)
	local account = accounts:get(username);
	if not account then return nil, "Account not available."; end
	account.password = saslprep(password);
	return accounts:set(username, account);
end
function provider.user_exists(username) return accounts:get(username) ~= nil; end
function provider.users() return accounts:users(); end
function provider.create_user(username, password)
	return accounts:set(username, { password = saslprep(password) });
end
function provider.delete_user(username) return accounts:set(username, nil); end
function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain = function(_, username, realm)
			local password = usermanager.get_password(username, realm);
			if not password then return "", nil; end
			return password, true;
		end;
		anonymous = function() return true; end;
	});
end

module:provides("auth", provider);
