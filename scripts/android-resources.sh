#!/usr/bin/env bash
# Unpacks the AARs Maven copied into target/aars onto the class paths and makes R with Debian's aapt
# for the app, com.dorvafen.lib and every library package, plus target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res=() packages=(com.dorvafen.lib)
for kind in main test; do
  [ "$kind" = main ] && classes=$T/classes || classes=$T/test-classes
  mkdir -p "$classes"
  for aar in "$T"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aars/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
      done
    fi
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd:)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
