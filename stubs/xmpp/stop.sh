#!/bin/sh
# Stops the prosody started by stubs/xmpp/start.sh (by its pid).
RUN=${XMPP_RUN:-/tmp/showvideo-xmpp}
[ -f "$RUN/prosody.pid" ] && kill "$(cat "$RUN/prosody.pid")" 2>/dev/null; rm -f "$RUN/prosody.pid"
