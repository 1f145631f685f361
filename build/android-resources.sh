#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR dependency to target/aar/{main,test}/<groupId>.<artifactId>-<version>.aar.
# 1. unpacks them next to the .aar files; puts the classes of the main AARs into target/classes (as an APK build would merge them),
#    and those of the test AARs (androidx.test:monitor, ...) into target/aar-test-classes, which surefire adds to
#    the test class path (not target/test-classes: surefire would scan them for tests and fail on androidx classes);
# 2. runs Debian's aapt on src/main/res + the AARs' res: R.java for the app and each AAR package,
#    and the resource apk that Robolectric loads;
# 3. writes com/android/tools/test_config.properties, Robolectric's build-system API file.
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
PACKAGE=${3:?app package}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
RES="$BASEDIR/src/main/res"
ASSETS="$BASEDIR/src/main/assets"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/resources.ap_"
AAR_MAIN="$TARGET/aar/main"
AAR_TEST="$TARGET/aar/test"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

unpack_aars() { # $1: folder of .aar files; each is unpacked into a folder of the same name without .aar
    [ -d "$1" ] || return 0
    local aar
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        rm -rf "${aar%.aar}" && mkdir -p "${aar%.aar}"
        unzip -q -o "$aar" -d "${aar%.aar}"
    done
}
unpack_aars "$AAR_MAIN"
unpack_aars "$AAR_TEST"

merge_classes() { # $1: folder of unpacked AARs, $2: destination folder
    mkdir -p "$2"
    [ -d "$1" ] || return 0
    local jar
    while IFS= read -r -d '' jar; do
        # META-INF of the libraries is not wanted in the app; a jar may hold nothing else (support-v4's)
        # or no META-INF at all (then unzip -x would print a caution)
        local entries
        entries=$(unzip -Z1 "$jar" 2>/dev/null || true)
        grep -qv '^META-INF/' <<<"$entries" || continue
        if grep -q '^META-INF/' <<<"$entries"; then
            unzip -o -qq "$jar" -x 'META-INF/*' -d "$2"
        else
            unzip -o -qq "$jar" -d "$2"
        fi
    done < <(find "$1" -mindepth 2 \( -path '*/*/classes.jar' -o -path '*/*/libs/*.jar' \) -print0 | sort -z)
}
merge_classes "$AAR_MAIN" "$TARGET/classes"
merge_classes "$AAR_TEST" "$TARGET/aar-test-classes"

# Resource folders and packages of the main AARs, for R classes in their packages (android.support.compat.R, ...)
LIB_RES=()
EXTRA_PACKAGES=""
if [ -d "$AAR_MAIN" ]; then
    for dir in $(find "$AAR_MAIN" -mindepth 1 -maxdepth 1 -type d | sort); do
        if [ -f "$dir/AndroidManifest.xml" ]; then
            pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
            [ -n "$pkg" ] && EXTRA_PACKAGES="${EXTRA_PACKAGES:+$EXTRA_PACKAGES:}$pkg"
        fi
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            LIB_RES+=(-S "$dir/res")
        fi
    done
fi

rm -rf "$GEN" && mkdir -p "$GEN"
ARGS=(package -f -m --auto-add-overlay
      -M "$MANIFEST"
      -I "$FRAMEWORK_RES"
      -S "$RES" "${LIB_RES[@]}"
      -J "$GEN"
      -F "$APK")
[ -d "$ASSETS" ] && ARGS+=(-A "$ASSETS")
[ -n "$EXTRA_PACKAGES" ] && ARGS+=(--extra-packages "$EXTRA_PACKAGES")
# quiet on success (mvn -q stays quiet); the command is kept in target/aapt.log
echo "$AAPT ${ARGS[*]}" > "$TARGET/aapt.log"
if ! "$AAPT" "${ARGS[@]}" >> "$TARGET/aapt.log" 2>&1; then
    cat "$TARGET/aapt.log" >&2
    exit 1
fi

CONF="$TARGET/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$CONF")"
cat > "$CONF" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$PACKAGE
PROPS
