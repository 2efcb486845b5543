#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AAR libraries (classes onto the class
# path, res/ for aapt), links the resources with Debian's aapt, writes R for the app and for each
# library package, and writes BuildConfig.
set -euo pipefail
T=$1 PKG=$2 FLAVOR=$3 VERSION=$4 MINSDK=$5 TARGETSDK=$6 FRAMEWORK=$7 PLATAFORMA=$8
BASE=$(cd "$(dirname "$0")/.." && pwd)
X=$T/aar-x GEN=$T/generated-sources/r LIBRES=$T/res-libs
rm -rf "$X" "$GEN" "$LIBRES"
mkdir -p "$X" "$GEN" "$LIBRES" "$T/classes" "$T/test-classes" "$T/rtxt"

unpack() { # $1 aar, $2 class folder
  local d=$X/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  return 0
}
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done

# aapt v1 can't read three forms that the libraries' res use: rewrite a copy.
RES_ARGS=(-S "$BASE/src/main/res")
for d in "$X"/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$LIBRES/$n"
  find "$LIBRES/$n" -path '*/values*/*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="\([^"]*\)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' \
    -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$LIBRES/$n" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  RES_ARGS+=(-S "$LIBRES/$n")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version "$MINSDK" --target-sdk-version "$TARGETSDK" \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -I "$FRAMEWORK" \
  --custom-package "$PKG" --extra-packages "$PKG.san_roque" \
  -J "$GEN" -F "$T/resources.ap_" --output-text-symbols "$T/rtxt"

# Each library's R: its own symbols (its R.txt) with the values the app's link gave them.
for d in "$X"/*/; do
  [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
  lp=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$lp" ] && [ "$lp" != "$PKG" ] || continue
  out=$GEN/$(echo "$lp" | tr . /)/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$lp" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; kind[k] = $1; next }
    { k = $2 " " $3; if (!(k in val) || seen[k]++) next
      line = "    public static " (kind[k] == "int[]" ? "final int[] " : "int ") $3 " = " val[k] ";"
      body[$2] = body[$2] line "\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}" }' "$T/rtxt/R.txt" "$d/R.txt" > "$out"
done

mkdir -p "$GEN/$(echo "$PKG" | tr . /)"
cat > "$GEN/$(echo "$PKG" | tr . /)/BuildConfig.java" <<JAVA
package $PKG;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$PKG";
  public static final String FLAVOR = "$FLAVOR";
  public static final String VERSION_NAME = "$VERSION";
  public static final boolean ISPLATAFORMA = $PLATAFORMA;
}
JAVA
