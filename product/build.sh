#!/usr/bin/env bash
# Builds the studio with Maven and assembles its product folder, target/product.
# With --tests the product also holds the tests and the application that runs them.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q package
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/deps
# PaperClips (Debian) is a system-scoped jar, which copy-dependencies leaves out
cp /usr/share/java/paperclips.jar target/deps/
# the JNI stand-ins of the Windows libraries (stubs/src/main/native), which assemble.py puts where the code loads them
java_home=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/natives
for c in stubs/src/main/native/*.c; do
  gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" -o "target/natives/$(basename "$c" .c).dll" "$c"
done
python3 product/assemble.py "$@"
