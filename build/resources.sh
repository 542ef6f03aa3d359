#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, test-only ones into target/test-aar-classes) and runs
# Debian's aapt over src/main/res and the AARs' resources: R for the app and every library package
# in target/generated-sources/r, the compiled resources in target/resources.ap_.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"
main=$(tr ':' '\n' < "$T/aars-main.txt")
res=(-S src/main/res)
pkgs=()
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  out="$T/test-aar-classes"
  if grep -qxF "$aar" <<<"$main"; then out="$T/classes"; fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -d "$d/res" ] && [ "$out" = "$T/classes" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# R classes are compiled here, so the compiler's <excludes> of not-yet-compiling sources never hit them.
javac -nowarn -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)
