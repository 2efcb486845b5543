#!/usr/bin/env bash
# The start: runs the stub API server (stubs/server) on this machine and launches the app under
# Robolectric against it (StartApp): the texts of the screen it reaches are printed and a
# screenshot is saved to target/start-screen.png. PORT picks the server's port (default 8080); the
# arguments go to Maven (e.g. -Dplataforma=true for a platform build).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
PORT=${PORT:-8080}
node stubs/server/server.js "$PORT" > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null; true' EXIT
for _ in $(seq 50); do grep -q "^listening" target/server.log 2>/dev/null && break; sleep 0.1; done
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Doblemex.server="http://127.0.0.1:$PORT/" "$@"
