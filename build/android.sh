#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: puts the classes of the AAR dependencies on the
# class path, compiles the app's and the AARs' resources with aapt (which also writes R), and tells
# Robolectric where the compiled app is. Run by Maven in generate-sources; $1 is target/.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aars/unpacked
rm -rf "$work"
mkdir -p "$work" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    # Test-only AARs (those that Robolectric brings) go on the test class path alone, beside
    # test-classes, where Surefire would take their *Test classes for tests.
    classes=$target/test-aar-classes
    if [ -f "$target/aars/main/$name.aar" ]; then
        classes=$target/classes
    fi
    unzip -qo "$aar" -d "$work/$name"
    for jar in "$work/$name"/classes.jar "$work/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ "$classes" = "$target/classes" ]; then
        if [ -n "$(ls -A "$work/$name/res" 2>/dev/null)" ]; then
            res_args+=(-S "$work/$name/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.galravel.drivetest
EOF
