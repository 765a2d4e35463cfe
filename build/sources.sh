#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources. Args: basedir targetdir
# Copies the parts of src/main/java (and their tests in src/test/java) that build/built-paths.txt lists into
# target/built-src; a line is a path under src/main/java, a line "!path" keeps that path out. BUILT_EXTRA (env,
# space-separated lines of the same form) adds paths for a single run.
set -euo pipefail
BASE=$1 TGT=$2 OUT=$2/built-src
rm -rf "$OUT"; mkdir -p "$OUT/main" "$OUT/test" "$OUT/stubs"
mapfile -t LINES < <( { grep -vE '^\s*(#|$)' "$BASE/build/built-paths.txt" || true; tr ' ' '\n' <<<"${BUILT_EXTRA:-}"; } | sed 's/\s*$//' | grep -v '^$')
for kind in main test; do
  ( cd "$BASE/src/$kind/java" 2>/dev/null || exit 0
    for l in "${LINES[@]}"; do [[ $l == !* ]] || [ ! -e "$l" ] || cp -r --parents "$l" "$OUT/$kind/"; done )
  for l in "${LINES[@]}"; do [[ $l != !* ]] || rm -rf "$OUT/$kind/${l#!}"; done
done
# stubs/main: a stand-in that sits in one of the app's own packages comes in with that package
( cd "$BASE/stubs/main" 2>/dev/null || exit 0
  find . -type f | while read -r f; do d=$(dirname "$f")
    if [ ! -d "$BASE/src/main/java/$d" ] || [ -d "$OUT/main/$d" ]; then cp --parents "$f" "$OUT/stubs/" 2>/dev/null || { mkdir -p "$OUT/stubs" && cp --parents "$f" "$OUT/stubs/"; }; fi
  done )
