#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven resolved (target/aar-main.txt, target/aar-test.txt, in
# Maven's order) so that their classes are on the class path, then has aapt make the R classes and
# the resource APK that Robolectric loads.
set -euo pipefail
shopt -s inherit_errexit
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/aapt"

extract() { # $1: jar, $2: folder; unzip's 11 means that there was no META-INF to leave out
    unzip -qo "$1" -d "$2" -x 'META-INF/*' > /dev/null || [ $? -eq 11 ]
}

unpack() { # $1: AAR path, $2: folder its classes go into
    local dir="$T/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then extract "$jar" "$2"; fi
    done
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
