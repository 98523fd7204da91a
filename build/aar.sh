#!/usr/bin/env bash
# Unpacks the support library's AARs into target/classes and makes R and the resource package with Debian's aapt.
set -euo pipefail
out=target
rm -rf $out/assets
mkdir -p $out/classes $out/generated-sources/r $out/aar $out/assets
res=() pkgs=()
for aar in $out/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d $out/classes -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." $out/assets/; fi
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk -A $out/assets \
  -J $out/generated-sources/r -F $out/resources.ap_
