#!/usr/bin/env bash
# Stands in for the Android Gradle plugin's resource steps, which Maven lacks: unpacks the AARs that
# maven-dependency-plugin copied to target/aars, makes every library's R and the resource package
# with Debian's aapt, and writes the AAR class path for the Kotlin compiler and surefire.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
rm -rf "$out" target/generated-sources/aapt
mkdir -p "$out/jars" "$out/res" target/generated-sources/aapt
packages=()
res_args=()
for aar in target/aars/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/unpacked/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && cp "$dir/classes.jar" "$out/jars/$name.jar"
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && cp "$lib" "$out/jars/$name-$(basename "$lib")"; done
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages+=("$package")
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name=…/> nor the API 31 attribute lStar.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name=#<item type="id" name=#g' -e '/<attr name="android:lStar"\/>/d' {} +
        res_args+=(-S "$dir/res")
    fi
done
# The manifest Robolectric reads: the app's, plus the activity that createComposeRule() starts
# (what merging ui-test-manifest would add).
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
    src/main/AndroidManifest.xml > "$out/AndroidManifest.xml"
main_res=()
[ -d src/main/res ] && main_res=(-S src/main/res)
aapt package -f --auto-add-overlay --non-constant-id -M "$out/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${main_res[@]}" "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -m -J target/generated-sources/aapt -F target/resources.ap_
ls "$out"/jars/*.jar | paste -sd: > "$out/classpath.txt"
ls "$out"/jars/*.jar | paste -sd, > "$out/classpath-comma.txt"
