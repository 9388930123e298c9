#!/usr/bin/env bash
# android-libs module, generate-resources: unpack the AARs that maven-dependency-plugin copied to
# $AAR_DIR/files into $AAR_DIR/<artifact>-<version>/ (res/ rewritten by aapt1-compat.py so that
# Debian's aapt accepts it), and unzip each classes.jar (+ libs/*.jar) into $CLASSES.
set -euo pipefail
: "${AAR_DIR:?}" "${CLASSES:?}"
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$CLASSES"
n=0
# forget AARs that are no longer dependencies (their classes stay until `mvn clean`)
for d in "$AAR_DIR"/*/; do
  name=$(basename "$d"); [ "$name" = files ] && continue
  [ -f "$AAR_DIR/files/$name.aar" ] || rm -rf "$d"
done
for aar in "$AAR_DIR"/files/*.aar; do
  d="$AAR_DIR/$(basename "$aar" .aar)"
  [ -f "$d/.unpacked" ] && [ ! "$aar" -nt "$d/.unpacked" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  rm -rf "$d/jni"                                    # native code: not for the JVM
  [ -d "$d/res" ] && python3 "$here/aapt1-compat.py" "$d/res" >/dev/null
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$CLASSES"; fi
  done
  touch "$d/.unpacked"; n=$((n + 1))
done
rm -rf "$CLASSES/META-INF"                           # the libraries' manifests and service files
echo "android-libs: $n AARs unpacked now, $(ls -d "$AAR_DIR"/*/ | grep -vc '/files/$') in all"
