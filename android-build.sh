#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes into target/classes, has Debian's aapt make R.java and the
# resource apk from src/main/res plus the libraries' resources, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not know aapt2's shorthand <id name="x"/>.
        { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ralretix.heroww
PROPS
