#!/bin/sh
# Unzips the AARs that Maven copied to target/aar, puts their classes in target/classes and links
# the app's resources with theirs through aapt: R sources in target/generated-sources/r, the
# resource package (read by Robolectric) in target/app.ap_.
set -e
cd target
res=""
packages=""
mkdir -p classes generated-sources/r
for aar in aar/*.aar; do
    dir=aar-unzipped/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" '*.class' -d classes || true
    fi
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
    packages="$packages${packages:+:}$package"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J generated-sources/r -F app.ap_
