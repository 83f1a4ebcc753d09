-- Stand-in for the app server's broadcast service: a message to all@broadcast.<domain> goes, unchanged
-- (its "to" kept), to every session signed in on <domain>.
local full_sessions = prosody.full_sessions;
local parent = module.host:gsub("^[^.]+%.", "");
module:hook("message/bare", function(event)
	for _, s in pairs(full_sessions) do
		if s.host == parent and s.send then s.send(event.stanza); end
	end
	return true;
end);
