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
    # The old support library (under the rating dialog) brings its classes only: its res/ clashes
    # with AndroidX's, and aapt gives its packages an R of their own from the resources linked here.
    case $aar in
        */com/android/support/*) ;;
        *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;;
    esac
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J target/generated-sources/r -F target/app.ap_
