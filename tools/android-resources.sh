#!/usr/bin/env bash
# Android part of the Maven build (no Gradle, no Android SDK):
#  - unpacks the AAR dependencies listed by maven-dependency-plugin, puts their classes on the class path
#    (target/classes for the app's, target/test-classes for test-only ones),
#  - links src/main/res + the AARs' res with Debian's aapt against framework-res.apk, writing R.java for the app
#    package, its extra packages and, as AGP does, each library's R with the app's final ids,
#  - writes the Robolectric test_config.properties.
set -euo pipefail
base=$1; build=$2; pkg=$3; extra=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
out=$build/android; gen=$build/generated-sources/aapt; aars=$build/aars
mkdir -p "$out" "$build/classes" "$build/test-classes"
manifest=$base/src/main/AndroidManifest.xml; res=$base/src/main/res; assets=$base/src/main/assets
list() { [[ -s $1 ]] && { tr ':' '\n' < "$1"; echo; } | sed '/^$/d' || true; }

stamp=$( { list "$out/aars-main.txt"; list "$out/aars-test.txt"; echo "$pkg $extra"; sha1sum "$0" "$manifest";
           { find "$res" "$assets" -type f 2>/dev/null || true; } | sort | xargs -r sha1sum; } | sha1sum | cut -d" " -f1)
if [[ -f $out/stamp && $(cat "$out/stamp") == "$stamp" && -f $out/resources.ap_ \
      && -f $build/test-classes/com/android/tools/test_config.properties && -d $build/classes/androidx ]]; then
  echo "android-resources: up to date"; exit 0
fi

# 1. unpack the AARs, put their classes on the class path
libres=(); noRtxt=(); rtxt=()
unpack() { # aar classes-dir
  local aar=$1 dest=$2 dir
  dir=$aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")/$(basename "$aar" .aar)
  if [[ ! -d $dir ]]; then mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  if [[ -n $(find "$dir/res" -type f 2>/dev/null | head -1) ]]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
    libres+=("$dir/res")
    if [[ -s $dir/R.txt ]]; then rtxt+=("$dir"); elif [[ ! -f $dir/R.txt ]]; then noRtxt+=("$dir"); fi
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [[ -f $j ]] && unzip -qo "$j" -d "$dest"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  return 0
}
while read -r a; do unpack "$a" "$build/classes"; done < <(list "$out/aars-main.txt")
while read -r a; do unpack "$a" "$build/test-classes"; done < <(list "$out/aars-test.txt")

# 2. ids referenced with @id/ (aapt v1 wants them declared before use)
mkdir -p "$out/ids-res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_.]+' "$res" "${libres[@]+"${libres[@]}"}" 2>/dev/null | sed 's#@id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$out/ids-res/values/ids.xml"

# 3. aapt
pkgof() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -1; }
extras=$extra
for d in "${noRtxt[@]+"${noRtxt[@]}"}"; do p=$(pkgof "$d"); [[ -n $p ]] && extras=${extras:+$extras:}$p; done
args=(package -f --auto-add-overlay --min-sdk-version 21 -M "$manifest" -I "$FRAMEWORK" -S "$res")
for r in "${libres[@]+"${libres[@]}"}"; do args+=(-S "$r"); done
args+=(-S "$out/ids-res")
[[ -d $assets ]] && args+=(-A "$assets")
[[ -n $extras ]] && args+=(--extra-packages "$extras")
rm -rf "$gen"; mkdir -p "$gen"
aapt "${args[@]}" -m -J "$gen" --output-text-symbols "$out" -F "$out/resources.ap_"

# 4. library R classes: the symbols each library lists, with the app's final values
skip=":$pkg:$extra:"
for d in "${rtxt[@]+"${rtxt[@]}"}"; do
  p=$(pkgof "$d"); [[ -z $p || $skip == *":$p:"* ]] && continue
  echo "$p $d/R.txt"
done | sort -k1,1 | awk -v gen="$gen" -v app="$out/R.txt" '
  BEGIN { while ((getline l < app) > 0) { split(l, f, " "); v = l; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v);
            jt[f[2] " " f[3]] = f[1]; val[f[2] " " f[3]] = v } }
  function flush(   t, n, file) {
    if (cur == "") return
    file = cur; gsub(/\./, "/", file); file = gen "/" file; system("mkdir -p " file); file = file "/R.java"
    print "package " cur ";\n\npublic final class R {" > file
    for (t in types) { print "  public static final class " t " {" > file
      for (n in syms) { split(n, k, SUBSEP); if (k[1] == t && (t " " k[2]) in val)
          print "    public static final " jt[t " " k[2]] " " k[2] " = " val[t " " k[2]] ";" > file }
      print "  }" > file }
    print "}" > file; close(file); delete types; delete syms }
  { if ($1 != cur) { flush(); cur = $1 }
    while ((getline l < $2) > 0) { split(l, f, " "); types[f[2]] = 1; syms[f[2], f[3]] = 1 } close($2) }
  END { flush() }'

# 5. Robolectric
mkdir -p "$build/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$manifest" "$out/resources.ap_" "$pkg" > "$build/test-classes/com/android/tools/test_config.properties"
echo "$stamp" > "$out/stamp"
echo "android-resources: linked $(( ${#libres[@]} + 1 )) resource sets"
