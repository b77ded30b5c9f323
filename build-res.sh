#!/bin/bash
# generate-sources step: unpacks the AARs that maven-dependency-plugin copied to target/aar-files, unzips their
# classes into target/classes, links all resources and assets with aapt1 against API-29 framework-res into
# target/resources.ap_, writes R.java (app and library packages) and Robolectric's test_config.properties.
set -euo pipefail
B=$(cd "$(dirname "$0")" && pwd); T=$B/target
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aars" "$T/gen-r"; mkdir -p "$T/aars" "$T/gen-r" "$T/classes" "$T/test-classes/com/android/tools"
libs=()
for f in "$T"/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  # an AAR's R.txt also lists its dependencies' symbols, so sorting by its size puts dependents first
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then libs+=("$(wc -l < "$d/R.txt") $d"); fi
done
S=(); PK=()
while read -r _ d; do
  S+=(-S "$d/res"); PK+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done < <(printf '%s\n' "${libs[@]}" | sort -rn)
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" -A "$B/src/main/assets" "${S[@]}" \
  -I "$FW" -J "$T/gen-r" --extra-packages "$(IFS=:; echo "${PK[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.a82sd0.all3
P
