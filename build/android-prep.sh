#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase initialize) after maven-dependency-plugin
# copied every AAR into target/aar/{main,test}/.
#  1. puts the classes.jar (and libs/*.jar) of each AAR into target/classes or target/test-classes
#  2. runs aapt over app + AAR resources: R.java for the app and every AAR package, and target/resources.ap_
#  3. writes the Robolectric build-system properties (binary resource mode)
set -euo pipefail
BASEDIR=$(cd "${1:-.}" && pwd)
T=$BASEDIR/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# kapt sees target/classes (see pom): start it from the AAR classes only, or Dagger/Hilt would find
# last build's generated classes there and skip generating them again.
rm -rf "$T/classes" "$T/test-classes"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
# maven-dependency-plugin copied the .aar files to target/aar/{main,test}; unzip each into its own folder
for f in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || [ -f "$d/AndroidManifest.xml" ]
  # aapt (v1) predates the aapt2-only shorthand <id name="x"/>
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
  fi
done
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for d in "$T"/aar/$scope/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
  done
done

RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in "$T"/aar/main/*/ "$T"/aar/test/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'manpower.com.benoice' | paste -sd: -)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
# Debian's framework-res.apk is API 29; androidx.core >= 1.7 needs android:attr/lStar (API 31).
# Build a one-attribute "android" package with its real id and include it beside framework-res.
FW=$T/android-fw-extra; rm -rf "$FW"; mkdir -p "$FW/res/values"
echo '<manifest package="android"/>' > "$FW/AndroidManifest.xml"
cat > "$FW/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$FW/AndroidManifest.xml" -S "$FW/res" -F "$FW/fw-extra.apk"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 24 --target-sdk-version 35 \
  -M "$BASEDIR/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" -I "$FW/fw-extra.apk" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$EXTRA" 2> >(grep -v '^ResourceType W' >&2)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=manpower.com.benoice
PROPS
echo "android-prep: ${#PKGS[@]} AAR packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs"
