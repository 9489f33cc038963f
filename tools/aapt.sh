#!/usr/bin/env bash
# AAR handling + resources for a Maven-built Android app. Run by Maven (antrun, phase
# generate-sources) from the project root, after maven-dependency-plugin copied every AAR
# (direct and transitive) into target/aar-files/. Needs only a JDK (jar) and Debian's aapt:
#   apt-get install aapt android-framework-res
# Produces:
#   target/aars/<artifact>-<version>/     each AAR unpacked (classes.jar, res/, R.txt, AndroidManifest.xml)
#   target/classes/                        the classes of every AAR (so they are on the compile and test class paths)
#   target/generated-sources/r/**/R.java   app R + an R for each library package that has resources
#   target/resources.ap_                   compiled resources + binary manifest, read by Robolectric
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
[ -f "$FW" ] || { echo "missing $FW: apt-get install aapt android-framework-res" >&2; exit 1; }
ROOT=$PWD
rm -rf target/aars && mkdir -p target/aars target/classes
for aar in target/aar-files/*.aar; do
  d=target/aars/$(basename "$aar" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$ROOT/$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd target/classes && jar xf "$ROOT/$j")
  done
  rm -f "$aar"   # copy-dependencies copies the current set again next build: no stale AARs
done
rm -rf target/classes/META-INF/MANIFEST.MF

RES=(-S src/main/res)          # on duplicates the first -S wins: app before libraries
PKGS=()
for d in target/aars/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then   # library with resources: generate its R class too
    PKGS+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
