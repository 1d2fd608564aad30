#!/bin/bash
# cert-server.sh PORT: starts the certificate server stand-in on https://127.0.0.1:PORT and the sign-in
# stand-in on http://127.0.0.1:PORT+1. Point the program at them and let it trust the stand-in's CA:
#   echo http://127.0.0.1:$((PORT+1)) > target/install/conf/accountURL.conf
#   echo https://127.0.0.1:PORT > target/install/conf/certificateURL.conf
#   JAVA_OPTS="-Djavax.net.ssl.trustStore=$PWD/stubs/servers/ca.p12 -Djavax.net.ssl.trustStorePassword=standin" ./run.sh
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
exec java "$HERE/CertificateServer.java" "$1" "$HERE/ca.p12"
