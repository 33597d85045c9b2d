#!/usr/bin/env bash
# Compiles the app's and the AARs' resources with Debian's aapt v1 into target/resources.ap_,
# generates the library R classes, unpacks the AARs' classes onto the class paths and writes the
# configuration Robolectric reads. Run by Maven (antrun) in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r" "$T/aapt"
mkdir -p "$T/aar" "$T/aar-res" "$T/generated-sources/r" "$T/aapt" "$T/classes" "$T/test-classes"

unpack_classes() { # aar-dir, classes-dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    (cd "$2" && jar xf "$(realpath "$OLDPWD/$jar")")
  done
  rm -rf "$2/META-INF/"*.kotlin_module
}

EXTRA=()
RES_ARGS=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$(realpath "$OLDPWD/$aar")")
  unpack_classes "$dir" "$T/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$T/aar-res/$name"
    RES_ARGS+=(-S "$T/aar-res/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" = androidx.recyclerview ] || EXTRA+=("$pkg")
  fi
done
for aar in "$T"/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  dir="$T/aar/test-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$(realpath "$OLDPWD/$aar")")
  unpack_classes "$dir" "$T/test-classes"
done
python3 build/fix_res.py "$T/aar-res"

# androidx.recyclerview's R comes from src/main/java, so it is passed as a resource source only.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${EXTRA[*]}")" \
  -F "$T/resources.ap_" --output-text-symbols "$T/aapt"
python3 build/swap_types.py "$T/resources.ap_" "$T/generated-sources/r" "$T/aapt/R.txt"
# The project's own R sources stay the only copies of these two classes.
rm -f "$T/generated-sources/r/com/norrarix/bapp/R.java" "$T/generated-sources/r/androidx/recyclerview/R.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$(realpath "$T/resources.ap_")
android_custom_package=com.norrarix.bapp
PROPS
