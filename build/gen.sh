#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs' classes, makes R and the resource package with aapt,
# and writes Robolectric's test_config.properties with this checkout's own paths.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/aar-res"
res=(-S "$root/src/main/res")
pkgs=()
for aar in "$t"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$t/aar-res/$name"
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs+=("$p")
  fi
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
aapt package -f -m --auto-add-overlay "${extra[@]}" -J "$t/generated-sources/r" -M "$root/AndroidManifest.xml" \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$t/lebangmeishi.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/lebangmeishi.ap_
android_merged_manifest=$root/AndroidManifest.xml
android_custom_package=com.example.lebangmeishi
P
