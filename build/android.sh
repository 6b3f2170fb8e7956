#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by exec-maven-plugin, generate-sources):
#  1. each AAR that Maven copied is unpacked (lint.jar left out), its classes (classes.jar and libs/*.jar) onto the class paths:
#     main AARs into target/classes, Robolectric's androidx.test AARs into target/aar-test-classes;
#  2. aapt (Debian's) makes R.java for the app and for each library with resources (androidx AARs: classes only), and the
#     resource APK that Robolectric loads (named in com/android/tools/test_config.properties);
#  3. BuildConfig.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
gen="$target/generated-sources/android"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-test-classes/com/android/tools" "$gen"

unpack_classes() { # $1: folder of the AARs Maven copied, $2: class folder
  local file aar jar skip
  for file in "$1"/*.aar; do
    aar="${file%.aar}/"
    [ -d "$aar" ] || unzip -qqo "$file" -x lint.jar -d "$aar" 2>/dev/null
  done
  for aar in "$1"/*/; do
    # androidx AARs' copies of android.support.* classes stay out: the support library's own are used
    skip=(); [[ $aar == */androidx.* ]] && skip=('android/support/*')
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      # exit 11: a jar that holds nothing but META-INF
      [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' "${skip[@]}" -d "$2" 2>/dev/null || [ $? -eq 11 ]; }
    done
  done
  return 0
}
unpack_classes "$target/aars" "$target/classes"
[ -d "$target/aars-test" ] && unpack_classes "$target/aars-test" "$target/aar-test-classes"

res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
  # androidx AARs: classes only (aapt refuses their attributes beside the support library's)
  if [[ $aar != */androidx.* ]] && [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"

mkdir -p "$gen/com/peltano/DALTARIA"
cat > "$gen/com/peltano/DALTARIA/BuildConfig.java" <<'EOF'
package com.peltano.DALTARIA;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peltano.DALTARIA";
}
EOF

cat > "$target/aar-test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.peltano.DALTARIA
EOF
