#!/usr/bin/env bash
# Stops the stand-in that start.sh started. Usage: stubs/server/stop.sh <work-folder>
set -u
[ $# -ge 1 ] || { echo "usage: $0 <work-folder>" >&2; exit 2; }
pidf="$1/appserver.pid"
[ -f "$pidf" ] || { echo "no $pidf"; exit 0; }
pid=$(cat "$pidf")
if kill "$pid" 2>/dev/null; then
  for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
  kill -9 "$pid" 2>/dev/null || true
fi
rm -f "$pidf"; echo "AppServer stopped"
