#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res/ to aapt) and makes R and the resource APK.
set -e
cd "$(dirname "$0")"
T=target; RES=""; PK=""
for a in $T/aar/*.aar; do d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d; [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*' || true
  if [ -d $d/res ] && [[ $d != */androidx.test.* ]]; then RES="$RES -S $d/res"; PK="$PK:$(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"; fi; done
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES --extra-packages ${PK#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.galrivik.zoom\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
