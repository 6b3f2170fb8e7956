#!/usr/bin/env bash
# Starts the stand-in of the app's servers (AppServer.java) for a run or the tests.
# Usage: stubs/server/start.sh <work-folder>   (ports: HTTP_PORT / HTTPS_PORT, default 80 / 443;
# BIND_ADDR: the loopback address it serves on and the hosts file names, default 127.0.0.1, so that
# several stand-ins can run side by side on 127.0.0.x)
# Makes in <work-folder>: server.p12 + server.crt (self-signed, SAN = every host the app names),
# truststore.p12 (the JDK's cacerts + server.crt, password changeit), hosts (every host and localhost -> 127.0.0.1),
# static (a fresh copy of stubs/server/static, which the stand-in serves: a test may change it; -Dstub.static names it),
# jvm.args (the -D options that point a JVM at the stand-in), server.log, appserver.pid.
set -euo pipefail
[ $# -ge 1 ] || { echo "usage: $0 <work-folder>" >&2; exit 2; }
here=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
mkdir -p "$1"; work=$(cd "$1" && pwd)
http_port=${HTTP_PORT:-80}; https_port=${HTTPS_PORT:-443}; pass=changeit
export BIND_ADDR=${BIND_ADDR:-127.0.0.1}
hosts=(api.vendor.example assets.vendor.example mp.vendor.example dream.vendor.example m.vendor.example
  api-analytics.vendor.example api.sleepvendor.example mp.sleepvendor.example api.sleepdevice.example
  assets.sleepdevice.example api.glassmaker.example assets.glassmaker.example assets.pegasiglass.com
  sync.example api-open.normezo.com user-cn.example)

if [ -f "$work/appserver.pid" ] && kill -0 "$(cat "$work/appserver.pid")" 2>/dev/null; then
  echo "AppServer already running (pid $(cat "$work/appserver.pid"))"; exit 0
fi
rm -f "$work/server.p12" "$work/server.crt" "$work/truststore.p12" "$work/hosts" "$work/jvm.args"
san=$(printf 'dns:%s,' "${hosts[@]}")ip:$BIND_ADDR
keytool -genkeypair -alias appserver -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=app-server-stand-in" \
  -ext "SAN=$san" -keystore "$work/server.p12" -storetype PKCS12 -storepass $pass -keypass $pass >/dev/null 2>&1
keytool -exportcert -rfc -alias appserver -keystore "$work/server.p12" -storepass $pass -file "$work/server.crt" >/dev/null 2>&1
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")
cacerts=$java_home/lib/security/cacerts
keytool -importkeystore -srckeystore "$cacerts" -srcstorepass changeit -destkeystore "$work/truststore.p12" \
  -deststoretype PKCS12 -deststorepass $pass -noprompt >/dev/null 2>&1
keytool -importcert -alias app-server-stand-in -file "$work/server.crt" -keystore "$work/truststore.p12" \
  -storetype PKCS12 -storepass $pass -noprompt >/dev/null 2>&1
{ echo "127.0.0.1 localhost"; for h in "${hosts[@]}"; do echo "$BIND_ADDR $h"; done; } > "$work/hosts"
rm -rf "$work/static"; cp -R "$here/static" "$work/static"
echo "-Djdk.net.hosts.file=$work/hosts -Djavax.net.ssl.trustStore=$work/truststore.p12 -Djavax.net.ssl.trustStorePassword=$pass -Djavax.net.ssl.trustStoreType=PKCS12 -Dstub.static=$work/static" > "$work/jvm.args"

nohup java "$here/AppServer.java" "$http_port" "$https_port" "$work/server.p12" $pass "$work/static" > "$work/server.log" 2>&1 &
echo $! > "$work/appserver.pid"
for _ in $(seq 1 120); do
  if curl -sf --max-time 2 --cacert "$work/server.crt" --resolve "api.vendor.example:$https_port:$BIND_ADDR" \
       "https://api.vendor.example:$https_port/_stub/ping" >/dev/null; then
    echo "AppServer up (pid $(cat "$work/appserver.pid")): http $http_port, https $https_port; JVM options in $work/jvm.args"
    exit 0
  fi
  kill -0 "$(cat "$work/appserver.pid")" 2>/dev/null || break
  sleep 0.5
done
echo "AppServer did not start; see $work/server.log" >&2; cat "$work/server.log" >&2
kill "$(cat "$work/appserver.pid")" 2>/dev/null || true; rm -f "$work/appserver.pid"; exit 1
