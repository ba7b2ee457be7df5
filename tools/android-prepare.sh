#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
#   in : src/main/AndroidManifest.xml, src/main/res,
#        target/aars/*.aar       compile/runtime AARs, direct and transitive  } copied there by
#        target/test-aars/*.aar  test-only AARs (androidx.test:monitor, ...)  } maven-dependency-plugin
#   out: target/aars/<name>/, target/test-aars/<name>/  each AAR unpacked
#        target/classes/       classes.jar (+ libs/*.jar) of every main AAR  -> compile + test classpath
#        target/test-classes/  classes.jar (+ libs/*.jar) of every test AAR  -> test classpath
#        target/generated-sources/r/**/R.java   R of the app package and of every main AAR package
#        target/android/resources.ap_           binary resources apk that Robolectric loads
#        stubs/res              resources of the library stand-ins
# Usage: tools/android-prepare.sh <basedir> <build-dir> <path-to-jdk-jar-tool>
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
JAR=${3:?jar tool}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "aapt or $FRAMEWORK_RES missing: run 'apt-get install -y aapt android-framework-res'" >&2
  exit 1
fi

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
GEN="$BUILD/generated-sources/r"
OUT="$BUILD/android"
rm -rf "$GEN" && mkdir -p "$GEN" "$OUT" "$BUILD/classes" "$BUILD/test-classes"
shopt -s nullglob

# extract <zip> into <dir>: unzip if installed (fast), else the JDK's jar tool (one JVM per call)
extract() {
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$1" -d "$2"
  else
    (cd "$2" && "$JAR" xf "$1")
  fi
}

# unpack <aar> next to itself and extract its classes into <classes-dir>
unpack() {
  local aar=$1 classes=$2 dir=${1%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  extract "$aar" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" "$classes"
  done
  rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"
}

# App resources first: with aapt v1 the left-most -S wins on conflicts.
res=(-S "$BASEDIR/src/main/res")
[ -d "$BASEDIR/stubs/res" ] && res+=(-S "$BASEDIR/stubs/res")
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets+=(-A "$BASEDIR/src/main/assets")
pkgs=()
for aar in "$BUILD"/aars/*.aar; do
  unpack "$aar" "$BUILD/classes"
  dir=${aar%.aar}
  if [ -d "$dir/res" ]; then
    # AAR resources are written for aapt2; rewrite what aapt v1 rejects:
    #  values: <id name="x"/>  ->  <item type="id" name="x"/>   ("Found tag id where item is expected")
    #          <attr format=".." name="android:x"/> in a styleable -> drop format  ("already been defined")
    #  layouts etc.: forward "@id/x" -> "@+id/x"                ("No resource found that matches")
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id \(name="[^"]*"\)[[:space:]]*/>|<item type="id" \1/>|g' \
      -e 's|<attr format="[^"]*" \(name="android:[^"]*"\)|<attr \1|g' \
      -e 's|<attr \(name="android:[^"]*"\) format="[^"]*"|<attr \1|g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
for aar in "$BUILD"/test-aars/*.aar; do
  unpack "$aar" "$BUILD/test-classes"
done

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res[@]}" \
  "${assets[@]}" \
  -J "$GEN" \
  "${extra[@]}" \
  -F "$OUT/resources.ap_"
