#!/usr/bin/env bash
# Takes the AARs' classes and resources in and links the app's resources with Debian's aapt:
# R classes into target/generated-sources/r, resources and assets into target/resources.ap_,
# and the file that points Robolectric at them into target/test-classes.
set -euo pipefail
framework=$1
target=$PWD/target
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=$target/aar-res/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/test-aar/*.aar; do
  unzip -qo "$aar" classes.jar -d "$target/aar-res/test"
  unzip -qo "$target/aar-res/test/classes.jar" -d "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
jar --update --no-manifest --file "$target/resources.ap_" -C src/main assets

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.cleancleandd.minecleandoctor
EOF
