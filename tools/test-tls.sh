#!/usr/bin/env bash
# Self-signed TLS material for the backend stand-in, which answers for every placeholder host.
#   test-tls.sh OUTDIR JAVA_HOME
# OUTDIR/server.p12      key + self-signed certificate with a SAN for each host in stubs/hosts (password changeit)
# OUTDIR/truststore.p12  the JDK's CA certificates plus that certificate (password changeit)
set -euo pipefail
T=$1; JH=$2
KEYTOOL=$JH/bin/keytool; [ -x "$KEYTOOL" ] || KEYTOOL=keytool
HOSTS=$(dirname "$0")/../stubs/hosts
mkdir -p "$T"
if [ -f "$T/server.p12" ] && [ -f "$T/truststore.p12" ] && [ "$T/server.p12" -nt "$HOSTS" ]; then exit 0; fi
rm -f "$T/server.p12" "$T/truststore.p12" "$T/backend.crt"
SAN=$(awk '!/^#/ && NF == 2 { printf "%sdns:%s", sep, $2; sep = "," }' "$HOSTS")
"$KEYTOOL" -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=backend.example -ext "SAN=$SAN" \
  -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$KEYTOOL" -exportcert -rfc -alias backend -keystore "$T/server.p12" -storepass changeit -file "$T/backend.crt"
"$KEYTOOL" -importkeystore -noprompt -srckeystore "$JH/lib/security/cacerts" -srcstorepass changeit \
  -destkeystore "$T/truststore.p12" -deststoretype PKCS12 -deststorepass changeit >/dev/null 2>&1
"$KEYTOOL" -importcert -noprompt -alias backend -file "$T/backend.crt" \
  -keystore "$T/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
echo "test-tls: made $T/server.p12 and $T/truststore.p12"
