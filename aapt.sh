#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes into
# target/classes, makes their resources readable by Debian's aapt (v1), and builds R.java for the
# app and every library package plus target/res.ap_ for Robolectric.
set -e
mkdir -p src/main/assets
T=target
mkdir -p $T/classes $T/generated-sources/r
RES=""; PK=""
for f in $T/aar/*.aar; do
  d=${f%.aar}; mkdir -p $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' && (unzip -qo $d/classes.jar 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true)
  if [ -d $d/res ]; then
    find $d/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find $d/res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES="$RES -S $d/res"; PK="$PK:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${PK#:} -F $T/res.ap_

