#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs Maven listed in target/aars*.txt into target/aar/<artifactId>,
# puts the app's AAR classes into target/classes for javac and kotlinc, and has Debian's aapt make R for the app
# and every AAR package, and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/aar target/classes target/generated-sources/r
res=()
packages=()
for aar in $(tr ':' ' ' < target/aars-test.txt); do
    dir=target/aar/$(basename "$(dirname "$(dirname "$aar")")")
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    # AARs only the tests use (androidx.test monitor) stay unpacked for surefire's classpath.
    grep -q "$aar" target/aars.txt || continue
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
