#!/usr/bin/env bash
# Lays the Android libraries (AARs) out for javac and Robolectric, and links the app's resources
# with Debian's aapt: R.java for the app and each library, and target/audiosounds.ap_.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
target="$root/target"
out="$target/android"
rm -rf "$out"
mkdir -p "$out/aar" "$out/gen" "$target/classes" "$target/test-classes/com/android/tools"

resources=()
packages=()
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$out/aar/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  # androidx.test, which Robolectric brings, belongs to the tests alone.
  classes="$target/classes"
  case "$name" in monitor-*|espresso-*) classes="$target/test-classes" ;; esac
  if [ -f "$dir/classes.jar" ]; then
    (cd "$classes" && jar xf "$dir/classes.jar")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resources+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${resources[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/gen" \
  -F "$target/audiosounds.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/audiosounds.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.garvevik.audiosoundsprojects
PROPS
