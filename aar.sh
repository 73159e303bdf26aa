#!/bin/bash
# Unpack the AARs copied by maven-dependency-plugin, put their classes into target/classes,
# and compile app + AAR resources with AAPT1 into R.java sources and target/resources.ap_.
set -euo pipefail
T=${1:-target}; mkdir -p $T/classes $T/generated-sources/r $T/rconf/com/android/tools
S=(-S src/main/res); P=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar); rm -rf $d; mkdir -p $d
  unzip -qo $a classes.jar 'libs/*' AndroidManifest.xml 'res/*' -d $d 2>/dev/null || true
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qn "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null; done
  [ -d $d/res ] || continue
  # AAPT1 fixes: <id name=".."/> -> <item type="id" ../>; androidx.core >= 1.6 uses android:lStar (API 31, unknown to API-29 framework-res)
  find $d/res -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' \
    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
  S+=(-S $d/res); P+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.obnero.apkmanager -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${P[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.obnero.apkmanager\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/rconf/com/android/tools/test_config.properties
