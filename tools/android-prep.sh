#!/usr/bin/env bash
# Android libraries and resources for the Maven build; run by the pom in generate-sources.
# Needs: apt-get install aapt android-framework-res unzip.
# Usage: android-prep.sh <basedir> <target dir> <app package> <own R packages, colon-separated> <packages with a hand-written R>
set -euo pipefail
base=$1 target=$2 pkg=$3 own=$4 skip=" $5 "
fw=/usr/share/android-framework-res/framework-res.apk
for t in aapt2 unzip; do command -v $t >/dev/null || { echo "android-prep: no $t (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }; done
[ -f $fw ] || { echo "android-prep: no $fw (apt-get install android-framework-res)" >&2; exit 1; }

# another set of AARs (a version changed, one came or went): start the unpacked state anew
list=$(cd "$target/aar-files" 2>/dev/null && find . -name '*.aar' | sort)
if [ "$list" != "$(cat "$target/aar/files.txt" 2>/dev/null)" ]; then
  rm -rf "$target/aar" "$target/classes" "$target/test-classes" "$target/kotlin-classes" "$target/resources.ap_"
  mkdir -p "$target/aar"; echo "$list" > "$target/aar/files.txt"
fi

unpack() { # <scope> <classes dir>
  local f d j
  for f in "$target/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$target/aar/$1/$(basename "$f" .aar)"
    if [ ! -d "$d" ]; then
      rm -rf "$d.tmp"; mkdir -p "$d.tmp"; unzip -q -o "$f" -d "$d.tmp"
      mv "$d.tmp" "$d"
    fi
    mkdir -p "$2"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -q -n "$j" -d "$2"; fi; done
  done
}
unpack compile "$target/classes"; unpack runtime "$target/classes"; unpack test "$target/test-classes"

gen="$target/generated-sources/r"
# aapt2: unlike aapt v1 it keeps the ids of res/values/public.xml whatever the type order (attr need not come first)
flat="$target/aapt2"; mkdir -p "$flat"
links=()  # -R compiled AAR resources (overlays), then the app's
declare -A rtxt=()  # AAR package -> its R.txt files
for d in "$target"/aar/compile/*/ "$target"/aar/runtime/*/; do
  [ -d "$d" ] || continue
  if [ -d "$d/res" ]; then
    z="$flat/$(basename "$d").zip"
    [ -f "$z" ] || aapt2 compile --dir "$d/res" -o "$z"
    links+=(-R "$z")
  fi
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] || continue
  if [ -s "$d/R.txt" ]; then rtxt[$p]+=" $d/R.txt"; elif [ -d "$d/res" ]; then rtxt[$p]+=" $target/aapt/R.txt"; fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

if [ -f "$target/resources.ap_" ] && [ -f "$gen/.done" ] && [ -z "$(find "$base/src/main/AndroidManifest.xml" \
     "$base/src/main/res" "${assets[@]:1}" "$target/aar" -newer "$gen/.done" | head -n 1)" ]; then
  echo "android-prep: resources up to date"
else
  rm -rf "$gen" "$target/aapt" "$flat/app.zip"; mkdir -p "$gen" "$target/aapt"
  aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
  aapt2 link -o "$target/resources.ap_" -I $fw --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${links[@]}" -R "$flat/app.zip" "${assets[@]}" --java "$gen" --extra-packages "$own" \
    --output-text-symbols "$target/aapt/R.txt"
  for p in "${!rtxt[@]}"; do
    [ "$p" = "$pkg" ] && continue
    case "$skip" in *" $p "*) continue;; esac
    mkdir -p "$gen/${p//.//}"
    # shellcheck disable=SC2086
    awk -v pkg="$p" '
      FNR == NR { v[$2 " " $3] = $0; next }  # first file: the app R.txt, final ids
      !(($2 " " $3) in v) { miss++; next }
      seen[$2 " " $3]++ { next }
      { split(v[$2 " " $3], f, " ")
        val = (f[1] == "int[]") ? substr(v[$2 " " $3], index(v[$2 " " $3], "{")) : f[4]
        if (!(f[2] in body)) order[++n] = f[2]
        body[f[2]] = body[f[2]] "    public static " f[1] " " f[3] " = " val ";\n" }
      END { if (miss) printf "android-prep: %s: %d symbols of its R.txt are in no resource table\n", pkg, miss > "/dev/stderr"
            printf "package %s;\n\npublic final class R {\n", pkg
            for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
            print "}" }' "$target/aapt/R.txt" ${rtxt[$p]} > "$gen/${p//.//}/R.java"
  done
  # butterknife's library-module ids of the login package: the same constants under R2
  sed 's/public final class R /public final class R2 /' "$gen/com/talverio/android/login/R.java" > "$gen/com/talverio/android/login/R2.java"
  touch "$gen/.done"
fi

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF2
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$pkg
EOF2
