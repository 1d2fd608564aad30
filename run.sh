#!/bin/bash
# run.sh [extra Equinox args]: starts the program built by `mvn install` (target/install) on $DISPLAY.
# RUN_DIR (default target/run) holds the OSGi configuration; EXTRA_BUNDLES adds bundle jars (the tests).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS=$HERE/target/install/plugins
RUN=${RUN_DIR:-$HERE/target/run}
"$HERE/build/gen-config.sh" "$PLUGINS" "$RUN/configuration" ${EXTRA_BUNDLES:-}
# the equinox launcher, not "java -jar org.eclipse.osgi.jar", so the JVM exits when the application returns;
# eclipse.noRegistryCache: a changed plugin.xml or fragment.xml counts at the next launch;
# osgi.checkConfiguration: a rebuilt bundle jar is installed again, where -clean would also wipe the files
# that a running instance unpacked in the shared configuration area
exec java ${JAVA_OPTS:-} -Declipse.noRegistryCache=true -Dosgi.checkConfiguration=true \
  -Dosgi.framework=file:$(ls "$PLUGINS"/org.eclipse.osgi-*.jar) \
  -jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher-*.jar)" \
  -install "$RUN" \
  -configuration "$RUN/configuration" \
  -consoleLog "$@"
