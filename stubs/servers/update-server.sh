#!/bin/bash
# update-server.sh PORT VERSION: starts the update server stand-in on 127.0.0.1:PORT offering VERSION.
# Use it from the program: echo http://127.0.0.1:PORT > target/install/conf/updateURL.conf
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=$(mktemp -d)
javac -d "$OUT" "$HERE/Updater.java"
jar cfe "$OUT/UpdateManager.jar" Updater -C "$OUT" Updater.class
exec java "$HERE/UpdateServer.java" "$1" "$2" "$OUT/UpdateManager.jar"
