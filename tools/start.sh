#!/usr/bin/env bash
# Starts the app as a person would, under Robolectric (its host here): builds, starts the backend
# stand-in (stubs/de/telvador/backend, seeded from stubs/backend-seed.json) on 127.0.0.1:8080,
# runs the app from its launcher (StartActivity -> MainActivity) with telvador.server pointed at
# it, writes the screen it reaches to target/screen.png, and stops the backend.
#   bash tools/start.sh
set -euo pipefail
cd "$(dirname "$0")/.."
port=8080
server=http://127.0.0.1:$port

if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
  echo "start.sh: port $port is in use" >&2; exit 1
fi
mvn -B -q test-compile
mvn -q exec:java -Dexec.mainClass=de.telvador.backend.Backend > target/backend.log 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null || true' EXIT

for i in $(seq 1 120); do
  if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then break; fi
  if ! kill -0 $backend 2>/dev/null; then cat target/backend.log >&2; exit 1; fi
  sleep 0.5
done
echo "backend: $server (log: target/backend.log)"

mvn -B surefire:test -Dtest='StartJobsTest#j1_launchWithLocationPermissionOpensMainScreen' -Dtelvador.server=$server
echo "screen: target/screen.png"
