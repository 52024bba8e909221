#!/usr/bin/env bash
# Unpacks each AAR dependency (given as arguments) under target/aars, puts its classes into
# target/classes, and links the app's resources with theirs through aapt: R classes for the app
# and every library package, and target/app.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/aars target/classes target/generated-sources/r
res_args=() packages=()
for aar in "$@"; do
    dir=target/aars/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qqo "$jar" -d target/classes -x "META-INF/*" || [ $? -eq 11 ]; fi
        done
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# The rating dialog is built on the old support library: point its classes at AndroidX's.
python3 build/jetify.py target/classes/com/codemybrainsout/ratingdialog/*.class
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J target/generated-sources/r -F target/app.ap_
