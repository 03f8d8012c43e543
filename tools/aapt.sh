#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml):
#   bash tools/aapt.sh <basedir> <build dir> [normalize]
#  1. unzips every AAR that Maven resolved (the lists dependency:build-classpath wrote);
#  2. puts the classes of compile/runtime-scope AARs into target/classes and of test-only AARs
#     into target/test-classes, where javac and surefire already look;
#  3. runs Debian's aapt (aapt 1) against the API-29 framework-res.apk: R.java for the app
#     package and for every library package that has resources (--extra-packages, so the ids
#     are the ones of the app's table), and target/resources.ap_ for Robolectric;
#  4. writes target/test-classes/com/android/tools/test_config.properties, the file through
#     which Robolectric 4.18.1 (binary resources) finds the manifest and the .ap_.
set -euo pipefail
base=${1:?basedir}
out=${2:?build directory}
mode=${3:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aars=$out/aars
gen=$out/generated-sources/aapt

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "aapt.sh: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "aapt.sh: $framework missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$out/classes" "$out/test-classes"

lib_dirs=()
declare -A seen=() used=()
unpack() { # $1: list from dependency:build-classpath, $2: where the classes go, $3: 1 = resources go to aapt
  local aar d j name
  while IFS= read -r aar || [ -n "$aar" ]; do   # the list has no final newline
    [ -n "$aar" ] || continue
    if [ -n "${seen[$aar]:-}" ]; then continue; fi   # already unpacked from the main list
    seen[$aar]=1
    name=$(basename "$aar" .aar)
    if [ -n "${used[$name]:-}" ]; then name=$name-${#used[@]}; fi   # two AARs with one file name
    used[$name]=1
    d=$aars/$name
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
    if [ "$3" = 1 ]; then lib_dirs+=("$d"); fi
  done < <(tr ':' '\n' < "$1")
}
unpack "$out/aar-main.txt" "$out/classes" 1
unpack "$out/aar-test.txt" "$out/test-classes" 0

# Optional: rewrite aapt2-only constructs of newer AARs so that aapt 1 takes them.
normalize() {
  local res=$1 vd
  for vd in "$res"/*-v[3-9][0-9]; do if [ -d "$vd" ]; then rm -rf "$vd"; fi; done  # API 30+ only
  find "$res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g' {} +
  find "$res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
}

res_args=(-S "$base/src/main/res")   # first -S wins; libraries come after as overlays
packages=()
for d in "${lib_dirs[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ "$mode" = normalize ]; then normalize "$d/res"; fi
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args=(-A "$base/src/main/assets"); fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)
# aapt writes <app package>.Manifest for the declared permissions; the sources hold that class
app_dir=${app_package//.//}
if [ -f "$base/src/main/java/$app_dir/Manifest.java" ]; then rm -f "$gen/$app_dir/Manifest.java"; fi
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_package
EOF
echo "aapt.sh: ${#lib_dirs[@]} AARs; R.java for the app and ${#packages[@]} library packages; $out/resources.ap_"
