#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and links the resources with aapt 1.
# $1: the build folder (target), $2: Debian's framework-res.apk.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/../.." && pwd)
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aars/*/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt 1 refuses format on re-declared android: attributes, and API 29 lacks android:lStar
    if [ -d "$dir/res/values" ]; then
      sed -i -E 's#<attr (name="android:[A-Za-z]+") format="[^"]*"#<attr \1#g;
                 s#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g;
                 s#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g;
                 s#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g;
                 s#<attr format="[^"]*" name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' \
        "$dir"/res/values/*.xml
    fi
    touch "$dir/.done"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  package=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -s "$dir/R.txt" ] && [ "$package" != "androidx.recyclerview" ]; then
    packages+=("$package")
  fi
done

# AARs that only the tests use (Robolectric's androidx.test:monitor): classes onto the test class path
mkdir -p "$target/test-classes" "$target/aar-test"
for aar in "$target"/aars-test/*/*.aar; do
  name=$(basename "$aar" .aar)
  [ -d "$unpacked/$name" ] && continue
  unzip -qo "$aar" classes.jar -d "$target/aar-test/$name"
  unzip -qo "$target/aar-test/$name/classes.jar" -d "$target/test-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"
