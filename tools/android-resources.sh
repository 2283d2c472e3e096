#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AARs that copy-dependencies left in target/aars
# onto the class path, then makes R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d="$t/aar/$n"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -qo "$a" -d "$d"
        out="$t/classes"
        case "$n" in androidx.test.*) out="$t/test-classes" ;; esac
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
ap="$t/resources.ap_"
if [ -f "$ap" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$ap" | head -n 1)" ]; then
    exit 0
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -F "$ap"
# The first commit holds the Manifest class that aapt makes for the declared permission.
rm -f "$t/generated-sources/r/com/zenverex/courier/Manifest.java"
