#!/usr/bin/env bash
# Unpacks the aars that maven-dependency-plugin copied to target/aar, puts their classes in
# target/classes, makes R with Debian's aapt and tells Robolectric where the resources are.
set -e
cd "$(dirname "$0")"
RES=(); PKGS=()
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes
done
mkdir -p target/generated-sources/r target/classes/com/android/tools
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$EXTRA"
cat > target/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.tormevo
P
