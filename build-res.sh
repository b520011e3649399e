#!/bin/sh
# usage: build-res.sh BASEDIR BUILDDIR -> BUILDDIR/resources.ap_ with every id pinned to the hand-kept R.java
set -eu
B=$1; OUT=$2; G=$OUT/aapt; FW=/usr/share/android-framework-res/framework-res.apk  # apt: aapt android-framework-res
M=$B/src/main/AndroidManifest.xml; RES=$B/src/main/res; ASSETS=$B/src/main/assets; RJ=$B/src/main/java/com/valvitro/app/R.java
rm -rf "$G"; mkdir -p "$G/pinned/values" "$G/r"
# libraries (target/libs/*.aar|*.apklib, from dependency:copy-dependencies): classes -> target/classes, src/ -> GS,
# res/ -> extra aapt -S (after the app's), their R.java (package from their manifest) -> GS
L=$OUT/libs; GS=$OUT/generated-sources/libs; LIBRES=; PKGS=
rm -rf "$GS"; mkdir -p "$GS" "$OUT/classes"
for a in "$L"/*.aar "$L"/*.apklib; do
  [ -f "$a" ] || continue; d=${a%.*}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$OUT/classes"; done
  [ -d "$d/src" ] && cp -r "$d/src/." "$GS/"
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  LIBRES="$LIBRES -S $d/res"; PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
# R.java -> "type name decimal" (styleable skipped)
awk '/public static final class /{c=$5} c!="styleable" && /static final int [A-Za-z0-9_]+ = [0-9]+;/{v=$7; sub(/;.*/,"",v); print c, $5, v}' "$RJ" > "$G/rjava.txt"
# pass 1: what exists in res (real names, incl. every @+id), ids unpinned
aapt package -f -M "$M" -S "$RES" $LIBRES --auto-add-overlay -I "$FW" -P "$G/inventory.xml"
# public.xml for the resources that exist; ids also get <item type="id"> (else: "Public symbol id/x ... is not defined")
# (names R.java lacks, e.g. library-only ones, get fresh ids above R.java's highest of that type: no clash with R.java)
awk 'FNR==NR{id[$1"/"$2]=$3; if($3>max[$1]) max[$1]=$3; next}
  FNR==1{print "<resources>"}
  /<public type=/{t=$0; sub(/.*type="/,"",t); sub(/".*/,"",t); n=$0; sub(/.*name="/,"",n); sub(/".*/,"",n); j=n; gsub(/\./,"_",j)
    if(!((t"/"j) in id)){if(!(t in max)){print "build-res: WARNING " t "/" n " not in R.java, left unpinned" > "/dev/stderr"; next}
      id[t"/"j]=++max[t]; print "build-res: " t "/" n " not in R.java, pinned to a new id" > "/dev/stderr"}
    printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, id[t"/"j]; if(t=="id") printf "  <item type=\"id\" name=\"%s\"/>\n", n}
  END{print "</resources>"}' "$G/rjava.txt" "$G/inventory.xml" > "$G/pinned/values/public.xml"
# pass 2: the real apk; generated values dir is an overlay; aapt's own R.java goes to a throwaway dir (only for R.txt)
aapt package -f -M "$M" -S "$G/pinned" -S "$RES" $LIBRES --auto-add-overlay ${PKGS:+--extra-packages "${PKGS#:}"} \
  $([ -d "$ASSETS" ] && echo -A "$ASSETS") \
  -I "$FW" -F "$OUT/resources.ap_" -m -J "$G/r" --output-text-symbols "$G"
for p in $(echo "${PKGS#:}" | tr : ' '); do p=$(echo "$p" | tr . /); mkdir -p "$GS/$p"; cp "$G/r/$p/R.java" "$GS/$p/"; done
# check: every id aapt assigned equals R.java's
awk 'FNR==NR{id[$1"/"$2]=sprintf("0x%08x",$3); next}
  $1=="int" && $2!="styleable" && (($2"/"$3) in id) && id[$2"/"$3]!=$4 {print "build-res: MISMATCH " $2 "/" $3 " aapt=" $4 " R.java=" id[$2"/"$3] > "/dev/stderr"; bad=1}
  END{exit bad}' "$G/rjava.txt" "$G/R.txt"
