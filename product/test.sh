#!/usr/bin/env bash
# Builds the studio and runs all tests inside the running platform; the last line says
# "N passed, N failed", and the exit code is not 0 when a test failed. TESTS=<regex> runs only the test
# classes whose name matches.
set -euo pipefail
cd "$(dirname "$0")/.."
bash product/build.sh --tests
export NO_AT_BRIDGE=1
# AWT's X11 toolkit thread sends a clipboard request only when its poll times out (up to 250 ms), and the diagram
# editor's Paste reads the AWT clipboard on each selection change; a 5 ms poll keeps the tests from waiting on it.
export _AWT_MAX_POLL_TIMEOUT=5
data=$(mktemp -d)
timeout 1800 xvfb-run -a java ${TESTS:+-Dtests="$TESTS"} -jar target/product/plugins/org.eclipse.equinox.launcher_*.jar \
  -configuration "$PWD/target/product/configuration" -data "$data" -clean -consoleLog -nosplash \
  -application com.lanronia.infrastructure.tests
