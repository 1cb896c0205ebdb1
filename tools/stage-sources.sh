#!/usr/bin/env bash
# Copies the app sources that are in the build into the staged source root: every file under SRC except those
# matching the pom's <staged.excludes> patterns (ant style, relative to SRC: "**" any depth, "*" within a name).
set -euo pipefail
src=$1; out=$2; patterns=${3:-}
regex=()
for p in $patterns; do
  r=$(printf '%s' "$p" | sed -e 's/[.+^$(){}|]/\\&/g' -e 's/\*\*/\x01/g' -e 's/\*/[^\/]*/g' -e 's/\x01/.*/g')
  regex+=("^${r}\$")
done
rm -rf "$out"; mkdir -p "$out"
kept=0; left=0
while IFS= read -r f; do
  skip=0
  for r in "${regex[@]+"${regex[@]}"}"; do
    if [[ $f =~ $r ]]; then skip=1; break; fi
  done
  if (( skip )); then left=$((left+1)); continue; fi
  mkdir -p "$out/$(dirname "$f")"; cp -p "$src/$f" "$out/$f"; kept=$((kept+1))
done < <(cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort)
echo "stage-sources: $kept files in the build, $left still left out"
