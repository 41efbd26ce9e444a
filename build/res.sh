#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes, res beside them), runs aapt over
# src/main/res and the AARs' res, and writes Robolectric's test_config.properties.
set -e
T=target
# classes of an earlier compile must not stand in for sources that are left out now
rm -rf $T/classes $T/test-classes
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  if [ ! -f $d/.done ]; then
    rm -rf $d; mkdir -p $d
    (cd $d && jar xf ../$(basename $a) classes.jar res AndroidManifest.xml)
    if [ -d $d/res ]; then
      # aapt reads ids only in the older <item type="id"> form
      find $d/res -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' {} +
      # framework attributes newer than Debian's framework-res (API 29) are unknown to aapt
      find $d/res -name '*.xml' -path '*values*' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
    fi
    touch $d/.done
  fi
  [ -f $d/classes.jar ] && (cd $T/classes && jar xf ../aar/$(basename $d)/classes.jar)
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
rm -rf $T/classes/META-INF/*.kotlin_module.aar 2>/dev/null || true
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --auto-add-overlay --extra-packages ${P#:}
# androidx.core reads ColorStateListItem_android_lStar, an API 31 framework attribute that Debian's framework-res
# lacks (its line is dropped above): the field points at the library's own lStar attribute instead
find $T/generated-sources/r -name R.java -exec sed -i 's/^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
{
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.selvatix.vimo\n' \
    "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml"
  if [ -d src/main/assets ]; then printf 'android_merged_assets=%s\n' "$PWD/src/main/assets"; fi
} > $T/test-classes/com/android/tools/test_config.properties
