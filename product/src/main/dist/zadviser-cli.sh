#!/bin/sh
# Runs the zAdviser CLI under Equinox. Every argument goes to the application, JAVA_OPTS to the
# JVM. The workspace (-data) is ZADVISER_WORKSPACE, by default workspace/ beside this script.
HERE=$(cd "$(dirname "$0")" && pwd)
exec java $JAVA_OPTS -jar "$HERE/org.eclipse.equinox.launcher.jar" -install "$HERE" \
  -configuration "$HERE/configuration" -data "${ZADVISER_WORKSPACE:-$HERE/workspace}" -clean -consoleLog \
  -application com.elnetec.zadviser.cli.application "$@"
