#!/usr/bin/env bash
# Called by Maven (generate-sources). Turns the AARs copied by maven-dependency-plugin
# into class-path entries, runs aapt over app + library resources, and writes
# Robolectric's test_config.properties.
#   $1 = project basedir, $2 = build directory (target)
set -euo pipefail
BASE=$(cd "$1" && pwd)
TARGET=$2
mkdir -p "$TARGET" && TARGET=$(cd "$TARGET" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN_AARS=$TARGET/aars/main
TEST_AARS=$TARGET/aars/test
GEN=$TARGET/generated-sources/r
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
APK=$TARGET/resources.ap_
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null || { echo "aapt not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$CLASSES" "$TEST_CLASSES" "$GEN"

# 0) explode the AARs that maven-dependency-plugin:copy-dependencies put in target/aar-files/{main,test}
for scope in main test; do
  rm -rf "$TARGET/aars/$scope" && mkdir -p "$TARGET/aars/$scope"
  for aar in "$TARGET/aar-files/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # test/ holds every AAR of the test class path: keep only the test-only ones
    [ "$scope" = test ] && [ -f "$TARGET/aar-files/main/$name.aar" ] && continue
    unzip -qo "$aar" -d "$TARGET/aars/$scope/$name"
  done
done

# 1) classes.jar (+ libs/*.jar) of every AAR -> target/classes (main) / target/test-classes (test)
unpack_classes() { # $1 = aar dir, $2 = destination
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$2"
  done
}
for d in "$MAIN_AARS"/*/; do unpack_classes "$d" "$CLASSES"; done
if [ -d "$TEST_AARS" ]; then
  for d in "$TEST_AARS"/*/; do unpack_classes "$d" "$TEST_CLASSES"; done
fi

# 2) aapt: app res first (wins), then every library res dir as auto-added overlay;
#    an R.java for the app and for every library package that has symbols (R.txt non-empty)
res_args=(-S "$BASE/src/main/res")
extra=()
for d in "$MAIN_AARS"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN" && mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  ${extra_csv:+--extra-packages "$extra_csv"} \
  -F "$APK"
set +x

# 3) Robolectric binary-resources config
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=com.melbebex.propertycloud_mv
PROPS
echo "build-res.sh: R packages: com.melbebex.propertycloud_mv:$extra_csv"
