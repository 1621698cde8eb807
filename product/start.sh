#!/usr/bin/env bash
# Builds and starts the studio (under xvfb-run when there is no display).
# Arguments are handed to the studio (for example a workspace file, *.exw).
set -euo pipefail
cd "$(dirname "$0")/.."
bash product/build.sh
export NO_AT_BRIDGE=1
run=(java -jar target/product/plugins/org.eclipse.equinox.launcher_*.jar -configuration "$PWD/target/product/configuration"
     -data "${STUDIO_DATA:-$HOME/studio-workspace}" -clean -consoleLog -nosplash -application com.lanronia.ui.studio.rcp.application "$@")
if [ -n "${DISPLAY:-}" ]; then "${run[@]}"; else xvfb-run -a "${run[@]}"; fi
