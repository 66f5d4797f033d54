#!/usr/bin/env bash
# Unpacks each AAR dependency (classes into target/classes, resources for aapt) and has aapt
# compile src/main/res with them into R classes and the resource package Robolectric loads.
set -euo pipefail
out="$1"
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in "$out"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? -le 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/app.ap_" ${extra:+--extra-packages "$extra"}
