#!/usr/bin/env bash
# Runs Maven with the server stand-in (stubs/server) up, and stops it afterwards:
#   bash build/with-servers.sh <maven arguments...>
# The stand-in's hosts file and trust store reach the test JVM through -Dstub.jvm.args.
set -euo pipefail
cd "$(dirname "$0")/.."
work="$PWD/.stub-run"
bash stubs/server/start.sh "$work"
trap 'bash stubs/server/stop.sh "$work"' EXIT
mvn -B "$@" -Dstub.jvm.args="$(cat "$work/jvm.args")"
