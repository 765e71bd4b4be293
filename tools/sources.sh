#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, before tools/android-res.sh: copies src/main/java
# to target/generated-sources/app (the build's source directory) and src/test/java to
# target/generated-test-sources/app (its test source directory), less the files and folders that
# build-exclude.txt names (paths under src/main/java, or src/test/java/...: parts kept out of the build).
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT=$BASE/target/generated-sources/app
TOUT=$BASE/target/generated-test-sources/app
rm -rf "$OUT" "$TOUT"; mkdir -p "$OUT" "$TOUT"
cp -rp "$BASE/src/main/java/." "$OUT/"
[ -d "$BASE/src/test/java" ] && cp -rp "$BASE/src/test/java/." "$TOUT/"
if [ -f "$BASE/build-exclude.txt" ]; then
  { grep -vE "^[[:space:]]*(#|$)" "$BASE/build-exclude.txt" || true; } | while read -r f; do
    case "$f" in
      src/test/java/*) rm -rf "${TOUT:?}/${f#src/test/java/}" ;;
      *) rm -rf "${OUT:?}/$f" ;;
    esac
  done
fi
