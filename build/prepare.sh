#!/usr/bin/env bash
# Run by Maven in generate-sources (exec-maven-plugin, execution "prepare"), from the project folder.
# 1. Unpacks each AAR's classes.jar: main ones into target/classes, test-only ones into target/test-classes.
# 2. Runs Debian's aapt on the manifest, src/main/res, every AAR's res and src/main/assets: it writes the R
#    classes of the app, its libraries and the AARs, and target/resources.ap_ that Robolectric loads.
# 3. Writes Robolectric's /com/android/tools/test_config.properties with absolute paths.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-res"
res_args=()
pkgs=talriro.com.login:com.talriro.qisl
for aar in "$t"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$t/test-classes
  [ -e "$t/aars/main/$name.aar" ] && dest=$t/classes
  if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
    unzip -qo "$aar" classes.jar -d "$t/aar-res/$name"
    unzip -qo "$t/aar-res/$name/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$t/aar-res/$name"
    res_args+=(-S "$t/aar-res/$name/res")
  fi
  if [ -e "$t/aar-res/$name/AndroidManifest.xml" ] || unzip -qo "$aar" AndroidManifest.xml -d "$t/aar-res/$name"; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar-res/$name/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs=$pkgs:$p
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$pkgs"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.talriro.wyb_android
PROPS
