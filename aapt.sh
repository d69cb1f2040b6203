#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes where javac and surefire
# see them, makes R and the resource APK with aapt, and writes Robolectric's test config.
set -e
cd "$(dirname "$0")"
target=$PWD/target
res=""
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages com.melrito.generic_emojikeyboard:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.melrito.chrisley
PROPS
