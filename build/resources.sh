#!/bin/bash
# Build step run by the pom (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path, and runs Debian's aapt, which writes com.quavedex.R, the
# libraries' R classes and the resource APK that Robolectric reads, with the map jar's assets.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
libs=()
packages=""
for aar in $T/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        libs+=(-S "$d/res")
        packages=$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
# a jar's assets go into the app, as an Android build packages them (the map SDK's icons and data)
rm -rf $T/assets
unzip -q -o $T/jar/map2d.jar 'assets/*' -d $T
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" -A $T/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/resources.ap_ --extra-packages "$packages"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quavedex
PROPS
# the stand-ins in stubs/ replace a few of the libraries' own classes (PhotoView)
for f in $(cd stubs/src/main/java && find . -name '*.java'); do
    rm -f "$T/classes/${f%.java}.class" "$T/classes/${f%.java}"\$*.class
done
