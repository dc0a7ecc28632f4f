#!/bin/bash
# Android resources + AAR classes for a plain Maven build. Run by exec-maven-plugin in generate-sources
# (cwd = project dir), after maven-dependency-plugin copied the AARs/jars to target/android-libs.
#  1. unpack every AAR; its classes.jar and libs/*.jar, and every plain jar, go into target/classes
#  2. make the libraries' aapt2-era resources digestible for aapt v1 against the API-29 framework-res.apk
#  3. aapt: one resources apk + R.java; each library package gets an R whose classes extend the app's
#  4. write com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
T=${1:-$PWD/target}; X=$T/aar GEN=$T/generated-sources/r
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$PWD/src/main/AndroidManifest.xml
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
uz() { unzip -qq -o "$@" || [ $? = 11 ]; }  # 11: nothing to extract
RES=() PKGS=()
for f in "$T"/android-libs/*; do
  case $f in
    *.jar) uz "$f" -d "$T/classes" ;;
    *.aar) d=$X/$(basename "$f" .aar); uz "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && uz "$j" -d "$T/classes"; done
      if [ -d "$d/res" ]; then
        RES+=(-S "$d/res"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi ;;
  esac
done
find "$T/classes" -name module-info.class -delete   # from multi-release jars (kotlin-stdlib, gson, ...)
# 2. - drop resource folders for API 30+ (framework attrs/colors that aapt v1 cannot see)
#    - expand aapt2 <macro>s (material >= 1.11) textually, as aapt2 does, and drop their definitions
#    - android:lStar (API 31) is unknown here: drop it from androidx.core's ColorStateListItem styleable
#      (R.styleable.ColorStateListItem_android_lStar is re-added below as an alias of ..._lStar)
#    - aapt2 shorthands: <id name=".."/> -> <item type="id" ../>; fraction <dimen> -> <item type="dimen" ../>
#    - no format on a framework attr inside a styleable (constraintlayout)
#    - aapt v1 rejects forward @id/ references inside a layout: use @+id/ throughout
find "$X" -maxdepth 3 -path '*/res/*' -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' "$X"/*/res/values/values.xml > "$X/macros.sed"
grep -rlZ --include='*.xml' '@macro/' "$X" | xargs -0r sed -i -f "$X/macros.sed"
find "$X" -path '*/res/values*' -name '*.xml' -exec sed -i -e '/<macro name=/d' -e '/<attr name="android:lStar"\/>/d' \
  -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<dimen name="\([^"]*\)">\([0-9.]*%p\?\)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find "$X" -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
# 3.
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" -F "$T/resources.ap_"
APP_R=$GEN/${APP//.//}/R.java
sed -i -e 's/^\(\s*public static\) final class/\1 class/' \
  -e 's/^\(\s*public static final int ColorStateListItem_\)lStar\(\s*=\s*[0-9]*;\)/&\n\1android_lStar\2/' "$APP_R"
TYPES=$(sed -n 's/^\s*public static class \([a-z]*\) {/\1/p' "$APP_R")
for p in "${PKGS[@]}"; do
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p; public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done
# 4.
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$T/resources.ap_" "$APP" > "$T/test-classes/com/android/tools/test_config.properties"
