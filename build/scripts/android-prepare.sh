#!/usr/bin/env bash
# app module, generate-sources:
#  1. aapt (Debian's, Android 10) links the app's res/ with every AAR's res/ (made aapt1-safe by
#     aapt1-compat.py in android-libs) against framework-res.apk -> binary resources
#     $TARGET/resources.ap_ and $TARGET/r-txt/R.txt
#  2. gen-r.py writes R.java for the app package + EXTRA_R_PACKAGES (all symbols) and for each
#     library package (the symbols its R.txt names) into $TARGET/generated-sources/r
#  3. Robolectric's build-system file com/android/tools/test_config.properties
# Environment (from the pom): TARGET AAR_DIR APP_PACKAGE EXTRA_R_PACKAGES MANIFEST APP_RES FRAMEWORK_RES
set -euo pipefail
: "${TARGET:?}" "${AAR_DIR:?}" "${APP_PACKAGE:?}" "${MANIFEST:?}" "${APP_RES:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_R_PACKAGES=${EXTRA_R_PACKAGES:-}
here=$(cd "$(dirname "$0")" && pwd)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

R_OUT="$TARGET/generated-sources/r"
rm -rf "$R_OUT" "$TARGET/aapt-r"; mkdir -p "$R_OUT" "$TARGET/r-txt" "$TARGET/aapt-r"
res_args=(-S "$APP_RES")     # first -S wins: the app's own resources override the libraries'
lib_r=()
for d in "$AAR_DIR"/*/; do
  d=${d%/}; [ "$(basename "$d")" = files ] && continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # every library with a non-empty R.txt gets an R class: its code reads R fields at run time
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ] && [ "$pkg" != "$APP_PACKAGE" ]; then lib_r+=("$pkg=$d/R.txt"); fi
done
assets_dir="$(dirname "$MANIFEST")/assets"; asset_args=(); [ -d "$assets_dir" ] && asset_args=(-A "$assets_dir")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$TARGET/aapt-r" --output-text-symbols "$TARGET/r-txt" \
  -F "$TARGET/resources.ap_"
python3 "$here/gen-r.py" "$TARGET/r-txt/R.txt" "$R_OUT" "$APP_PACKAGE:$EXTRA_R_PACKAGES" "${lib_r[@]}"

cfg="$TARGET/generated-test-resources/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prepare: aapt linked $(( ${#res_args[@]} / 2 )) res dirs; $(find "$R_OUT" -name R.java | wc -l) R.java files ($(du -sh "$R_OUT" | cut -f1))"
