#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into the class path, res for aapt),
# then compiles src/main/res with theirs into target/resources.ap_ for Robolectric and makes
# the libraries' R classes. The committed R.java stays the only R of com.mivevia.browser.
set -euo pipefail
t=target; gen=$t/generated-sources/r
rm -rf $t/aar $gen; mkdir -p $t/aar $gen $t/classes/com/android/tools $t/test-classes
res=(-S src/main/res); pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  case $d in */monitor-*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $out
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
# Mends for aapt 1: android attrs redeclared with a format, <id> tags, API 31's android:lStar, and
# forward @id references in material's layouts.
sed -i -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr name="android:lStar"/<attr format="float" name="android_lStar"/' $t/aar/*/res/values/values.xml
sed -i 's/"@id\//"@+id\//g' $t/aar/material-*/res/layout/*.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $gen -F $t/resources.ap_
rm $gen/com/mivevia/browser/R.java
javac -nowarn -d $t/classes $(find $gen -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/classes/com/android/tools/test_config.properties
