#!/usr/bin/env bash
# Starts the app: builds it (as tools/test.sh, tests not run), starts the app-server stand-in
# (stubs/server/AppServer.java) on a free port and runs the app in Robolectric under the host runner
# (src/test/java/host/HostRun.java) pointed at that server, following the steps file given, or none
# (then it shows the first screens). Screens are printed; screenshots go to target/host/.
# Usage: tools/start.sh [steps-file]        (Maven options in MVN_ARGS, e.g. MVN_ARGS=-o)
set -euo pipefail
STEPS=${1:+$(realpath "$1")}
cd "$(dirname "$0")/.."
tools/test.sh -q -DskipTests ${MVN_ARGS:-} dependency:build-classpath \
  -Dmdep.includeScope=test -Dmdep.outputFile=target/host-classpath.txt
CP=target/test-classes:target/classes:$(cat target/host-classpath.txt)
# the local Maven repository, where Robolectric finds android-all
REPO=$(tr ':' '\n' < target/host-classpath.txt | grep -m1 '/junit/junit/' | sed 's#/junit/junit/.*##')
mkdir -p target/host

SERVER=()
if [ -f stubs/server/AppServer.java ]; then
  java stubs/server/AppServer.java 0 > target/host/server.log 2>&1 &
  SERVER_PID=$!
  trap 'kill $SERVER_PID 2>/dev/null || true' EXIT
  URL=
  for _ in $(seq 120); do
    URL=$(grep -m1 -o 'http://127\.0\.0\.1:[0-9]*/' target/host/server.log || true)
    [ -n "$URL" ] || ! kill -0 $SERVER_PID 2>/dev/null && break
    sleep 0.5
  done
  if [ -n "$URL" ]; then
    echo "app server stand-in: $URL (log: target/host/server.log)"
    SERVER=(-Dbattery.server=$URL)
  else
    echo "app server stand-in did not start (target/host/server.log): the app keeps its own hosts" >&2
  fi
else
  echo "stubs/server/AppServer.java is missing: the app keeps its own hosts" >&2
fi

# Robolectric prints a line for every broadcast on stderr: left out here
"${JAVA_HOME:+$JAVA_HOME/bin/}java" -Djava.security.manager=allow -Drobolectric.usePreinstrumentedJars=false \
  --add-opens java.base/java.io=ALL-UNNAMED -Djava.library.path=target/native \
  -Dmaven.repo.local="$REPO" "${SERVER[@]}" -cp "$CP" host.HostRun ${STEPS:+"$STEPS"} \
  2> >(grep -v 'Matching wrappers: ' >&2)
