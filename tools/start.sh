#!/bin/bash
# The start command: starts the stand-in servers from stubs/ on 127.0.0.1, then runs the app under
# Robolectric (src/test/java/com/talletra/ai/StartApp.java), printing each screen it opens.
cd "$(dirname "$0")/.."
mkdir -p target
python3 stubs/servers/xmpp_server.py 443 > target/xmpp_server.log 2>&1 &
SERVERS=$!
trap 'kill $SERVERS 2>/dev/null' EXIT
GRAPHICS=LEGACY
[ "$(uname -m)" = x86_64 ] && GRAPHICS=NATIVE
mvn -q -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.args="-Drobolectric.graphicsMode=$GRAPHICS" "$@"
