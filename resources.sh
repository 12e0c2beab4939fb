#!/bin/bash
# Run by Maven in generate-sources. Unpacks the classes of the AARs that Maven copied to
# target/aar (test-scope ones for the tests alone), then makes R classes and the resource
# package with Debian's aapt, and tells Robolectric where they are.
set -e
cd target
rm -rf aars gen && mkdir -p aars classes test-classes/com/android/tools gen
res=() pkgs=()
for aar in aar/*/*.aar; do
  d=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=classes; [[ $aar == aar/test/* ]] && out=test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  [ $out = classes ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
manifest=$(cd ../src/main && pwd)/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$manifest" -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/resources.apk" "$manifest" com.car.radio.remote.smart > test-classes/com/android/tools/test_config.properties
