#!/bin/sh
# generate-sources step (run by exec-maven-plugin): unzip the AARs that maven-dependency-plugin
# listed (in dependency order), put their classes.jar on the class path, compile the app's and the
# AARs' resources with aapt (R.java + resources.ap_), and write Robolectric's test_config.properties.
set -eu
B=$(cd "$(dirname "$0")" && pwd); T=$B/target; M=$B/src/main
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
RES=""; PKGS=""
for aar in $(tr ':' ' ' < "$T/aars-all.txt"); do
  d=$T/aars/$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  if grep -qF "$aar" "$T/aars-main.txt"; then C=$T/classes; else C=$T/test-classes; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$C"; fi
  done
  [ "$C" = "$T/classes" ] || continue                 # test-only AARs: classes only
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # an R class for every AAR with an R.txt, unless src/main/java has one (androidx/cardview/R.java)
  if [ -s "$d/R.txt" ] && [ ! -f "$M/java/$(echo "$p" | tr . /)/R.java" ]; then PKGS="$PKGS:$p"; fi
done
ASSETS=""; if [ -d "$M/assets" ]; then ASSETS="-A $M/assets"; fi
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M "$M/AndroidManifest.xml" -S "$M/res" $RES $ASSETS \
  -I "$FW" -J "$T/generated-sources/aapt" -F "$T/resources.ap_" --extra-packages "${PKGS#:}"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$M/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=wusi.battery.manager
PROPS
