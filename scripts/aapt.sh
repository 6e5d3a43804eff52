#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven resolved (target/aar-main.txt, target/aar-test.txt, in
# Maven's order) so that their classes are on the class path, then has aapt make the R classes and
# the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/aapt"

unpack() { # $1: AAR path, $2: folder its classes go into
    local dir="$T/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || true; done
    echo "$dir"
}

list() { { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; }

res_args=() packages=()
while read -r aar; do
    dir=$(unpack "$aar" "$T/classes")
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(list "$T/aar-main.txt")

while read -r aar; do
    grep -qxF "$aar" <(list "$T/aar-main.txt") || unpack "$aar" "$T/test-classes" > /dev/null
done < <(list "$T/aar-test.txt")

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    ${extra:+--extra-packages "$extra"} \
    -J "$T/generated-sources/aapt" \
    -F "$T/resources.ap_"
