#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources. Args: basedir targetdir package [other R packages of the app, colon-separated]
set -euo pipefail
BASE=$1 TGT=$2 PKG=$3 APP_EXTRA=${4:-}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
X=$TGT/aar-x   # exploded AARs
mkdir -p "$TGT/classes" "$TGT/test-classes/com/android/tools" "$TGT/generated-sources/r" "$X"

# 1. explode AARs; classes.jar (+libs/*.jar) of main-scope AARs -> target/classes, test-scope -> target/test-classes
RES=(-S "$BASE/src/main/res") PKGS=()
for aar in "$TGT"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); name=$(basename "$aar" .aar); d=$X/$name
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'assets/*' -d "$d" 2>/dev/null || true
    # Debian's framework-res.apk is API 29: drop -v30+ qualifier dirs; android:lStar (API 31) in a
    # declare-styleable becomes a local attr android_lStar (same R field name: ColorStateListItem_android_lStar)
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
      grep -rl 'android:lStar' "$d/res" | xargs -r perl -pi -e 's{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g' || true
      # aapt2-only syntax -> aapt v1: <id name=x/>, <macro> (inline its value), format= on android: attrs
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
        s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;'
      # aapt v1 wants an id created (@+id) before a layout refers to it (@id)
      find "$d/res" -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
      M=$(cat "$d"/res/values*/*.xml 2>/dev/null | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' || true)
      if [ -n "$M" ]; then
        printf '%s\n' "$M" > "$d/macros.tsv"
        find "$d/res" -name '*.xml' -print0 | xargs -0 perl -pi -e '
          BEGIN { open my $f, "<", shift @ARGV; while (<$f>) { chomp; my ($k,$v)=split /\t/; $m{$k}=$v } }
          s{\@macro/(\w+)}{$m{$1}}g; $_="" if /<macro name=/' "$d/macros.tsv"
      fi
    fi
  fi
  case $scope in test) dst=$TGT/test-classes ;; *) dst=$TGT/classes ;; esac
  # keep META-INF/*.kotlin_module: without it Kotlin can't see top-level/extension funs (androidx.core.view.isVisible)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dst" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' >/dev/null 2>&1; fi
  done
  if [ "$scope" != test ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  fi
done

# 2. R.java for the app and every AAR package + binary resources apk
EXTRA=$(printf '%s\n' "${PKGS[@]}" ${APP_EXTRA//:/ } | grep -v "^$PKG\$" | sort -u | paste -sd: -)
IN=$( (cd "$BASE" && find src/main/res src/main/AndroidManifest.xml -type f -print0 | sort -z | xargs -0 md5sum; ls "$TGT"/aars/*/; echo "$EXTRA") | md5sum | cut -d' ' -f1)
[ "$(cat "$TGT/res.md5" 2>/dev/null)" = "$IN" ] || aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" \
  -J "$TGT/generated-sources/r" --extra-packages "$EXTRA" \
  --min-sdk-version 21 --target-sdk-version 34 \
  -F "$TGT/resources.ap_"
echo "$IN" > "$TGT/res.md5"

# R.java -> classes (javac only when the generated R changed: it is ~45 packages of ~47k lines each)
SUM=$(find "$TGT/generated-sources/r" -name R.java -print0 | sort -z | xargs -0 cat | md5sum | cut -d' ' -f1)
if [ "$(cat "$TGT/r.md5" 2>/dev/null)" != "$SUM" ]; then
  find "$TGT/generated-sources/r" -name R.java > "$TGT/r-files.txt"
  javac -nowarn --release 17 -encoding UTF-8 -d "$TGT/classes" @"$TGT/r-files.txt"
  echo "$SUM" > "$TGT/r.md5"
fi

# 3. Robolectric's test config (read from the test class path)
cat > "$TGT/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TGT/resources.ap_
android_custom_package=$PKG
P
