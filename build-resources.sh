#!/bin/sh
# Unpacks the support-library AARs that Maven copied to <build dir>/aars, makes R and the resource
# package (app.ap_) with Debian's aapt from src/main/res and the AARs' resources, puts the AARs'
# classes on the class path and tells Robolectric where the resources are. Its argument is the
# build folder (target by default).
set -e
cd "$(dirname "$0")"
t=${1:-$(pwd)/target}
res="-S src/main/res"
packages=""
for file in "$t"/aars/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    classes="$t/classes"
    case "$(basename "$aar")" in *monitor-*) classes="$t/test-libs" ;; esac
    if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$classes"; fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res="$res -S $aar/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")"
    fi
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A stubs/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/app.ap_" \
    --extra-packages "${packages#:}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=tuba.tools.hexfull
PROPS
