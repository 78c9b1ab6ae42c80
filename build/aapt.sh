#!/usr/bin/env bash
# Maven puts no AAR on a class path: unzip each AAR's classes into the class folders and let
# Debian's aapt make R and the resource apk that Robolectric reads.
set -e
unpack() { # $1: folder of AARs copied by maven-dependency-plugin, $2: class folder
    mkdir -p "$2"
    for a in $(find "$1" -name '*.aar' | sort); do
        d=target/aar-x/${a#target/aar*/}
        [ -d "$d" ] && continue
        mkdir -p "$d"
        unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; fi
        done
    done
}
unpack target/aar target/classes
unpack target/aar-test target/test-classes
res=""
for r in $(find target/aar-x -type d -name res -prune | sort); do res="$res -S $r"; done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res $res \
    -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:cn.pedant.SweetAlert:com.pnikosis.materialishprogress
