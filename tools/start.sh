#!/bin/bash
# The start command: runs the app under Robolectric (src/test/java/com/talletra/ai/StartApp.java)
# from its manifest, after starting the stand-in servers from stubs/ on 127.0.0.1 (Host.java),
# printing each screen it opens and, on x86, saving a screenshot of each under target/.
# Usage: tools/start.sh [user:password]   (an account the stand-in server registers and the app signs in as)
cd "$(dirname "$0")/.."
GRAPHICS=LEGACY
[ "$(uname -m)" = x86_64 ] && GRAPHICS=NATIVE
mvn -q -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.args="-Drobolectric.graphicsMode=$GRAPHICS${1:+ -Dtalletra.account=$1}"
