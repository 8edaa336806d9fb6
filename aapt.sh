#!/bin/sh
# Run by pom.xml (generate-sources): unpacks the aars that maven-dependency-plugin copied to target/aar,
# puts their classes on the classpath (target/classes), and has Debian's aapt make R for the app and for
# each library package with resources, and the resource package that Robolectric reads in binary mode.
set -e
target=target
framework=/usr/share/android-framework-res/framework-res.apk
res="-S src/main/res"
packages=""
mkdir -p $target/generated-sources/r $target/classes/com/android/tools
for aar in $target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d $target/classes
    fi
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -I $framework \
    -J $target/generated-sources/r --extra-packages "$packages" -F $target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$PWD/$target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > $target/classes/com/android/tools/test_config.properties
