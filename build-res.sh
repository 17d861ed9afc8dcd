#!/bin/sh
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/.
# 1) unzips each AAR; its classes.jar goes into target/classes (so: compile + test class path)
# 2) aapt (Debian, API 29) compiles app + AAR res/ into target/resources.ap_ and R.java for app + every AAR package
# 3) writes com/android/tools/test_config.properties (Robolectric binary resources) onto the test class path
set -eu
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res="-S src/main/res"; pkgs=""
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ]; then
    # aapt1 does not know aapt2's <id name=".."/> shorthand (lifecycle 2.3, savedstate 1.1)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalvilio.macpackmaps.skins
P
