#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
# 1. puts classes.jar of every AAR dependency on the class path by unzipping it into
#    target/classes (compile+runtime-scope AARs) or target/test-classes (test-only AARs);
# 2. runs Debian's aapt over app res + every AAR's res -> R.java (app package + extra packages
#    + one R per library package) and target/android/resources.ap_;
# 3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
BASEDIR=$1; BUILD=$2; APP_PKG=$3; EXTRA_APP_PKGS=${4:-}
ANDROID_JAR=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OUT=$BUILD/android
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$ANDROID_JAR" ] || { echo "$ANDROID_JAR missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$OUT/aar" "$BUILD/generated-sources/r" "$BUILD/aar-classes"
mkdir -p "$OUT/aar" "$BUILD/aar-classes" "$BUILD/classes" "$BUILD/test-classes/com/android/tools" "$BUILD/generated-sources/r"

unpack() { # $1 = aar file, $2 = class output dir; prints the unpack dir
  local aar=$1 dest=$2 name d
  name=$(basename "$aar" .aar)
  d=$OUT/aar/$name
  mkdir -p "$d"
  unzip -q -o "$aar" 'AndroidManifest.xml' 'classes.jar' 'res/*' 'libs/*.jar' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$dest"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$dest"; done
  rm -f "$dest/META-INF/MANIFEST.MF"
  # AAR res/ is written for aapt2; make it digestible for aapt1:
  #  <id name="x"/> -> <item type="id" name="x"/>; no format= on re-declared android: attrs
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/<attr name="$1"/g;
      s/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/<attr name="$1"/g;
    ' {} +
    # aapt1 rejects forward references to ids that aapt2 accepts: use @+id/ everywhere
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
  echo "$d"
}

RES_ARGS=(-S "$BASEDIR/src/main/res")
LIB_PKGS=()
IFS=: read -r -a MAIN_AARS < "$OUT/aars-main.txt" || true
for aar in "${MAIN_AARS[@]}"; do
  [ -n "$aar" ] || continue
  d=$(unpack "$aar" "$BUILD/aar-classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && LIB_PKGS+=("$pkg")
done
cp -a "$BUILD/aar-classes/." "$BUILD/classes/"
IFS=: read -r -a ALL_AARS < "$OUT/aars-test.txt" || true
for aar in "${ALL_AARS[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat "$OUT/aars-main.txt"):" in *":$aar:"*) continue;; esac
  unpack "$aar" "$BUILD/test-classes" >/dev/null
done

EXTRA=$(printf '%s\n' "${LIB_PKGS[@]}" ${EXTRA_APP_PKGS//:/ } | sort -u | grep -v "^$APP_PKG\$" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$ANDROID_JAR" \
  "${RES_ARGS[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$EXTRA" \
  -J "$BUILD/generated-sources/r" \
  -F "$OUT/resources.ap_"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "prepare-android: ${#MAIN_AARS[@]} main AARs, $(( ${#ALL_AARS[@]} - ${#MAIN_AARS[@]} )) test-only AARs, R packages: $APP_PKG:$EXTRA"
