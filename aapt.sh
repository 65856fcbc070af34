#!/bin/bash
# Unpacks the AARs that Maven copied to $1/aars (Maven puts none on a class path): their classes go
# to $1/classes, androidx.test's to $1/test-classes. Then Debian's aapt makes R into $2 and the
# resource package $1/resources.ap_ that Robolectric loads.
set -e
t=$1; res=(); pkgs=
mkdir -p "$t/classes" "$t/test-classes" "$2"
for a in "$t"/aars/*.aar; do
    d=${a%.aar}; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    out=$t/classes
    case $d in */androidx.test*) out=$t/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
    done
    if [ "$out" = "$t/classes" ]; then
        if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J "$2" -F "$t/resources.ap_"
