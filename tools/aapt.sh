#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): puts each unpacked AAR's classes on the class
# path, runs Debian's aapt over the app's and the AARs' res/ (R for the app and each library package,
# and the resource package that Robolectric reads), and points Robolectric at what it made.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r src/main/assets
res=(-S src/main/res)
packages=()
rm -rf $T/assets && cp -r src/main/assets $T/assets
for file in $T/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
done
# a library built on the old support library gets the androidx names
java -cp $T/tools/asm.jar:$T/tools/asm-commons.jar tools/Jetify.java $T/aar/*/classes.jar
for file in $T/aar/*.aar; do
  aar=${file%.aar}
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d $T/classes; fi
  if [ -d "$aar/assets" ]; then cp -r "$aar/assets/." $T/assets/; fi
  if [ -d "$aar/res" ]; then
    # Debian's aapt (1.x) knows no <id> tag and no format on an android: attribute
    find "$aar/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
    # nor an id that a layout uses before it declares it; a support-library view gets its androidx name
    find "$aar/res" -path '*/layout*/*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' \
      -e 's|android.support.v7.widget.RecyclerView|androidx.recyclerview.widget.RecyclerView|g' {} +
    res+=(-S "$aar/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A $T/assets -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=pl.tallatra.dailyassistant
PROPS
