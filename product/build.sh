#!/usr/bin/env bash
# Builds the studio with Maven and assembles its product folder, target/product.
# With --tests the product also holds the tests and the application that runs them.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q package
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/deps
# PaperClips (Debian) is a system-scoped jar, which copy-dependencies leaves out
cp /usr/share/java/paperclips.jar target/deps/
python3 product/assemble.py "$@"
