#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, before tools/android-res.sh: copies src/main/java
# to target/generated-sources/app (the build's source directory), less the files and folders that
# build-exclude.txt names (paths under src/main/java: parts kept out of the build).
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT=$BASE/target/generated-sources/app
rm -rf "$OUT"; mkdir -p "$OUT"
cp -rp "$BASE/src/main/java/." "$OUT/"
if [ -f "$BASE/build-exclude.txt" ]; then
  { grep -vE "^[[:space:]]*(#|$)" "$BASE/build-exclude.txt" || true; } | while read -r f; do rm -rf "${OUT:?}/$f"; done
fi
