#!/usr/bin/env bash
# Android resources with Debian's aapt2: compiles every unpacked AAR's res/ and the project's src/main/res, links them
# against framework-res.apk into R.java (for every library package and the project's own R packages) and the
# resources apk that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aapt
rm -rf "$out" && mkdir -p "$out/flat" "$target/generated-sources/r"
packages=(com.evrovel.sdk io.privonor.wave)
flats=()
for aar in "$target"/aar/* "$target"/aar-test/*; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # androidx.core's values.xml names android:lStar, which framework-res (API 29) lacks.
    find "$aar/res" -name 'values*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
    name=$(basename "$aar")
    aapt2 compile --dir "$aar/res" -o "$out/flat/$name.flata"
    flats+=(-R "$out/flat/$name.flata")
  elif [ ! -s "$aar/R.txt" ]; then
    continue
  fi
  packages+=("$pkg")
done
if [ -d "$base/src/main/res" ]; then
  aapt2 compile --dir "$base/src/main/res" -o "$out/flat/app.flata"
  flats+=(-R "$out/flat/app.flata")
fi
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest "$base/src/main/AndroidManifest.xml" \
  -o "$out/resources.ap_" --java "$target/generated-sources/r" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --auto-add-overlay "${flats[@]}"
