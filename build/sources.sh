#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources. Args: basedir targetdir
# Copies the parts of src/main/java (and their tests in src/test/java) that build/built-paths.txt lists into
# target/built-src; a line is a path under src/main/java, a line "!path" keeps that path out. BUILT_EXTRA (env,
# space-separated lines of the same form) adds paths for a single run.
set -euo pipefail
BASE=$1 TGT=$2 OUT=$2/built-src
rm -rf "$OUT"; mkdir -p "$OUT/main" "$OUT/test"
mapfile -t LINES < <( { grep -vE '^\s*(#|$)' "$BASE/build/built-paths.txt" || true; tr ' ' '\n' <<<"${BUILT_EXTRA:-}"; } | sed 's/\s*$//' | grep -v '^$')
for kind in main test; do
  ( cd "$BASE/src/$kind/java" 2>/dev/null || exit 0
    for l in "${LINES[@]}"; do [[ $l == !* ]] || [ ! -e "$l" ] || cp -r --parents "$l" "$OUT/$kind/"; done )
  for l in "${LINES[@]}"; do [[ $l != !* ]] || rm -rf "$OUT/$kind/${l#!}"; done
done
