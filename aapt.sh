#!/usr/bin/env bash
# Compiles the app's resources with those of the AARs, writes R classes and the resource APK that
# Robolectric reads, and unpacks each AAR's classes onto the class path.
set -euo pipefail
cd "$(dirname "$0")"
out=target
res=(-S src/main/res)
mkdir -p "$out/classes"
for a in "$out"/aar/*.aar; do
  d="${a%.aar}"
  rm -rf "$d" && mkdir -p "$d"
  (cd "$d" && jar xf "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd "$out/classes" && jar xf "../../$d/classes.jar")
done
extra=()
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra+=("$pkg")
done
mkdir -p "$out/generated-sources/r" "$out/classes/com/android/tools"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${extra[*]}"):com.android.launcher3:com.seltatra.commons:com.seltatra.res:com.lanrelor.ngallery:com.seltatra.hider.vault.commons" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.app.calculator.vault.hider
P
