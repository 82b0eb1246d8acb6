#!/usr/bin/env bash
# Packs src/main/res with Debian's aapt into target/resources.ap_, the apk Robolectric loads.
# Every resource keeps the id that the given R.java names for it (a public.xml derived here);
# a resource whose name R.java lacks stops the build.
set -euo pipefail
framework=$1
given=src/main/java/com/telvotia/malafippedclassroom/R.java
ids=target/res-ids pinned=target/res-pinned
rm -rf "$ids" "$pinned"
mkdir -p "$ids" "$pinned/values"
aapt package -f -m -J "$ids" -M src/main/AndroidManifest.xml -S src/main/res -I "$framework"
# "type name value" for every int of a class, from an R.java
list() { awk '/public static final class/ {t=$5} /public static final int [A-Za-z0-9_]+=0x/ {split($5, a, /[=;]/); print t, a[1], a[2]}' "$1" | grep -v '^styleable '; }
list "$given" | sort > "$ids/given.txt"
list "$(find "$ids" -name R.java)" | sort > "$ids/defined.txt"
missing=$(join -v1 <(awk '{print $1"/"$2}' "$ids/defined.txt" | sort) <(awk '{print $1"/"$2}' "$ids/given.txt" | sort) || true)
if [ -n "$missing" ]; then
  echo "Resources that the given R.java does not name:" >&2
  echo "$missing" >&2
  exit 1
fi
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  join <(awk '{print $1"/"$2}' "$ids/defined.txt" | sort) <(awk '{print $1"/"$2, $3}' "$ids/given.txt" | sort) |
    awk '{split($1, k, "/"); print "  <public type=\"" k[1] "\" name=\"" k[2] "\" id=\"" $2 "\"/>"; if (k[1] == "id") print "  <item type=\"id\" name=\"" k[2] "\"/>"}'
  echo '</resources>'
} > "$pinned/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$pinned" -S src/main/res --auto-add-overlay -I "$framework" -F target/resources.ap_
