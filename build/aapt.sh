#!/bin/bash
# Unpacks the AARs that copy-dependencies left in <build dir>/aars: their classes go on the class
# path (Robolectric's androidx.test ones on the test class path), their res/ and packages to aapt,
# which makes R and the resources apk; then writes Robolectric's test_config.properties.
set -e
T=$(mkdir -p "$1" && cd "$1" && pwd)
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar) d=$T/aar/$(basename "$a" .aar)
  out=$T/classes; [[ $n == androidx.* ]] && out=$T/test-classes
  if [[ ! -d $d ]]; then
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [[ -f $j ]] && unzip -q -o "$j" -d "$out"; done
  fi
  if [[ $n != androidx.* && -d $d/res ]]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.galrelix.ezlanka
P
