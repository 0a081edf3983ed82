#!/bin/bash
# Unpacks the Android libraries (AARs) that maven-dependency-plugin copied to target/aars: their
# classes (classes.jar and libs/*.jar) go into target/aar-classes and from there into target/classes,
# which is on every class path. Then runs Debian's aapt over the app's resources and the unpacked Android libraries' resources:
# R.java for net.torberia, the meeting library's packages, the BubbleSeekBar stand-in and each library package, the resource
# APK that Robolectric loads (with src/main/assets), and Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
out=$T/generated-sources/r
cfg=$T/generated-test-resources/com/android/tools
mkdir -p "$out" "$cfg" "$T/classes" "$T/aar-classes"
for f in "$T"/aars/*.aar; do
  d="${f%.aar}"
  [ "$d/.unpacked" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../$(basename "$f")")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/aar-classes" && jar xf "$OLDPWD/$j" && find META-INF -type f ! -name "*.kotlin_module" -delete)
  done
  # aapt (v1) reads neither <id name=".."/> nor a format on a framework attribute
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  # aapt (v1) does not see an @+id of one layout from another: declare them all
  if [ -d "$d/res/layout" ]; then
    { echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" | sort -u | sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|'; echo '</resources>'; } > "$d/res/values/aapt_ids.xml"
  fi
  touch "$d/.unpacked"
done
cp -ru "$T/aar-classes/." "$T/classes/"
args=()
pkgs=(us.zoom.videomeetings us.zoom.androidlib com.xw.repo)
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$p" in # the first commit holds these R classes
    androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate|androidx.savedstate.ktx|jp.dalsarex.android.sdk) continue ;;
  esac
  pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=net.torberia
CFG
