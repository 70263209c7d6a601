#!/usr/bin/env bash
# Build step run by pom.xml in generate-sources: unpacks the AARs that Maven copied into
# target/aar (main) and target/aar-test (test only), puts their classes on the class path,
# mends the three resource forms Debian's aapt (v1) can't read, and has aapt make R for the app's
# packages and every AAR's package, plus target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=cn.daltaro.zld.compression.unzip
APP_R_PACKAGES="cn.daltaro.zld.zip.zipcommonlib cn.misatix.data.pictool cn.misatix.data.recover.core cn.misatix.file.manager cn.misatix.recover.business.ad com.misatix.inlandlib cn.misatix.imagetotext.module_pic_compress"
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/aar-unpacked" "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/aar-unpacked/main" "$T/aar-unpacked/test" "$T/generated-sources/r" "$T/classes" "$T/test-classes" "$T/assets"

unpack() { # $1 aar, $2 folder, $3 classes dir
  unzip -q -o "$1" -d "$2"
  [ -f "$2/classes.jar" ] && unzip -q -o "$2/classes.jar" -d "$3" -x 'META-INF/*'
  for j in "$2"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$3" -x 'META-INF/*'; done
  return 0
}
# AARs built on the old support library are rewritten to AndroidX first (Jetifier).
for aar in "$T"/aar/com/yanzhenjie/album/*/*.aar; do
  [ -f "$aar" ] || continue
  java -cp "$T/jetifier/*" tools/Jetify.java "$aar" "$aar.jetified" >/dev/null 2>&1 || { echo "jetifier failed on $aar" >&2; exit 1; }
  mv "$aar.jetified" "$aar"
done
for aar in $(cd "$T/aar" && find . -name '*.aar' | sort); do
  unpack "$T/aar/$aar" "$T/aar-unpacked/main/$(basename "$aar" .aar)" "$T/classes"
done
for aar in $(cd "$T/aar-test" && find . -name '*.aar' | sort); do
  [ -f "$T/aar/$aar" ] && continue
  unpack "$T/aar-test/$aar" "$T/aar-unpacked/test/$(basename "$aar" .aar)" "$T/test-classes"
done

# aapt v1 can't read these library resources as they are.
for d in "$T"/aar-unpacked/main/*/res; do
  find "$d" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  find "$d" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
done
for f in "$T"/aar-unpacked/main/material-*/res/layout/material_clock_period_toggle.xml \
         "$T"/aar-unpacked/main/material-*/res/layout/material_timepicker_dialog.xml \
         "$T"/aar-unpacked/main/pictureselector-*/res/layout/*.xml; do
  [ -f "$f" ] && sed -i 's#"@id/#"@+id/#g' "$f"
done

# The manifest aapt and Robolectric read.
sed "s/\${applicationId}/$APP_PACKAGE/g" src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"

res_args=(-S src/main/res)
packages="$APP_R_PACKAGES"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
# pdf.js for the PDF preview page (assets/pdfjs/web/viewer.html): pdfjs-dist from the npm registry.
PDFJS_VERSION=3.11.174
command -v npm >/dev/null || { echo "npm is missing: apt-get install npm" >&2; exit 1; }
mkdir -p "$T/npm" "$T/assets/pdfjs/build"
[ -f "$T/npm/pdfjs-dist-$PDFJS_VERSION.tgz" ] || (cd "$T/npm" && npm pack -q "pdfjs-dist@$PDFJS_VERSION" >/dev/null)
tar xzf "$T/npm/pdfjs-dist-$PDFJS_VERSION.tgz" -C "$T/assets/pdfjs/build" --strip-components=3 \
  package/legacy/build/pdf.min.js package/legacy/build/pdf.worker.min.js
for d in "$T"/aar-unpacked/main/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages="$packages $p"
done
extra=$(echo $packages | tr ' ' '\n' | sort -u | grep -vx "$APP_PACKAGE" | paste -sd:)
if ! out=$(aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$T/AndroidManifest.xml" \
      -I "$FRAMEWORK" "${res_args[@]}" -A "$T/assets" --extra-packages "$extra" -F "$T/resources.ap_" 2>&1); then
  echo "$out" >&2; exit 1
fi
