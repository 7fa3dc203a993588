#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (target/test-aars for tests): their classes go
# to target/classes (target/test-classes), their res/ are linked with the app's own by Debian's
# aapt, which writes R for the app and each library package and target/resources.ap_ for
# Robolectric (target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD; t=${1:-$top/target}; work=$t/aar-unpacked
mkdir -p "$work" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(); pkgs=()
for aar in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  d=$work/$(basename "$aar" .aar)
  case "$aar" in */test-aars/*) classes=$t/test-classes;; *) classes=$t/classes;; esac
  if [ ! -d "$d" ]; then
    unzip -q -o "$aar" -d "$d.tmp"
    for jar in "$d.tmp"/classes.jar "$d.tmp"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    if [ -d "$d.tmp/res" ]; then
      # aapt v1 rejects a few aapt2-only forms: fix the unpacked copies.
      find "$d.tmp/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d.tmp/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    mv "$d.tmp" "$d"
  fi
  case "$aar" in */test-aars/*) continue;; esac
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.obnelia.mileniumradio
PROPS
