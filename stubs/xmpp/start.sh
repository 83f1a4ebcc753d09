#!/bin/bash
# Starts the video app's XMPP stand-in (prosody, im.example on 127.0.0.1:5222) in the background.
# Run data (config, self-signed certificate, accounts, logs, pid) go to $XMPP_RUN (default /tmp/showvideo-xmpp).
# Stop it with stubs/xmpp/stop.sh. Accounts: prosodyctl --config $XMPP_RUN/prosody.cfg.lua register ID im.example PW
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=${XMPP_RUN:-/tmp/showvideo-xmpp}
if [ -f "$RUN/prosody.pid" ] && kill -0 "$(cat "$RUN/prosody.pid")" 2>/dev/null; then echo "prosody already running"; exit 0; fi
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
  # the Debian package's own service (started by its install) holds the port: stop it
  echo "port 5222 taken, stopping the system prosody"; prosodyctl stop >/dev/null 2>&1 || service prosody stop >/dev/null 2>&1 || true
  sleep 1
fi
mkdir -p "$RUN/data"
[ -f "$RUN/im.example.crt" ] || openssl req -x509 -nodes -newkey rsa:2048 -days 3650 -subj /CN=im.example \
  -keyout "$RUN/im.example.key" -out "$RUN/im.example.crt" 2>/dev/null
sed -e "s#@RUN@#$RUN#g" -e "s#@MODULES@#$HERE/modules#g" "$HERE/prosody.cfg.lua.in" > "$RUN/prosody.cfg.lua"
nohup prosody --config "$RUN/prosody.cfg.lua" -F > "$RUN/prosody.out" 2>&1 &
echo $! > "$RUN/prosody.pid"
i=0
until (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; do
  i=$((i+1)); [ $i -le 100 ] || { echo "prosody did not start, see $RUN/prosody.out"; cat "$RUN/prosody.out"; exit 1; }
  sleep 0.1
done
echo "prosody up on 127.0.0.1:5222 (run dir $RUN)"
