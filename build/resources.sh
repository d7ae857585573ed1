#!/usr/bin/env bash
# Build step run by Maven (generate-sources): joins each AAR's classes to the app's classes, makes R and the
# resource package with Debian's aapt from the app's res and each AAR's res, writes Robolectric's
# test_config.properties, and makes the stub server's self-signed certificate (not committed).
set -euo pipefail
out=$1; pw=$2
cd "$(dirname "$0")/.."
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(); pkgs=()
for a in "$out"/aars/*.aar; do
  d=${a%.aar}; dest=$out/classes
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "$a")
  case $(basename "$d") in monitor) dest=$out/test-classes ;; esac
  if [ -f "$d/classes.jar" ]; then (cd "$dest" && jar xf "$d/classes.jar"); fi
  if [ "$dest" = "$out/classes" ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ir.seltatec.order
PROPS
[ -f "$out/stub.p12" ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=shop-host.example -ext SAN=dns:orders.example,dns:www.orders.example,dns:shop.example,dns:shop-host.example,dns:images.example,dns:media.example,dns:data4u.example,dns:downloads.example,dns:files.example -storetype PKCS12 \
  -keystore "$out/stub.p12" -storepass "$pw" -keypass "$pw" >/dev/null 2>&1
