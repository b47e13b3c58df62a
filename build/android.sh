#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resources .ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar/x
for a in $t/aar/main/*.aar $t/aar/test/*.aar; do
  [ -f "$a" ] || continue
  d=$t/aar/x/$(basename "$a" .aar)
  out=$t/classes; case "$a" in $t/aar/test/*) out=$t/test-classes ;; esac
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
done
res=""
for n in appcompat-v7 coordinatorlayout recyclerview-v7 support-compat support-media-compat; do
  res="$res -S $t/aar/x/com.android.support.$n-28.0.0/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.v7.recyclerview \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=body.application.kinogo
PROPS
