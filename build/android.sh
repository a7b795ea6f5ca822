#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: puts each unpacked AAR's classes on the
# class path, runs aapt for R and the resource table, writes Robolectric's test_config.properties,
# makes the app's data folder, and builds the native stand-in (stubs/native) for this machine's arch.
set -euo pipefail
T=$(realpath "$1")
ROOT=$(cd "$(dirname "$0")/.." && pwd)
JAVA_BIN=$(dirname "$(readlink -f "$(command -v javac)")")
JDK=$(dirname "$JAVA_BIN")

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools" "$T/native"

if [ ! -f "$T/aars/.unpacked" ]; then
  for aar in "$T"/aars/*.aar; do
    mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "$aar")
  done
  for jar in "$T"/aars/*/classes.jar "$T"/aars/*/libs/*.jar; do
    [ -f "$jar" ] && (cd "$T/classes" && jar xf "$jar")
  done
  rm -rf "$T/classes/META-INF"
  touch "$T/aars/.unpacked"
fi

res=(); pkgs=()
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res[@]}" \
  -A "$ROOT/src/main/assets" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$ROOT/src/main/AndroidManifest.xml" | head -1)
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=$pkg
PROPS

# The device's part: the app's code names its data folder by this fixed path, as a device makes it
# on install. .ci/run makes it writable when the build doesn't run as root.
mkdir -p "/data/data/$pkg/databases" "/data/data/$pkg/files" \
  || echo "warning: /data/data/$pkg is not writable: the app can't keep its accounts and caches" >&2

gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" \
  -o "$T/native/libsecurity.so" "$ROOT/stubs/native/security.c"
