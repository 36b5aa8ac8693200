#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and runs Debian's aapt over the app's and the AARs' resources:
# R classes in target/generated-sources/r, the resource APK target/resources.ap_, and the config that points
# Robolectric at the manifest and that APK. Called by Maven (exec-maven-plugin) in generate-sources.
set -e
base=$1
out=$2
rm -rf "$out/aar/unpacked" "$out/generated-sources/r"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
pkgs=()
for aar in "$out"/aar/main/*.aar; do
  dir="$out/aar/unpacked/$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
  # androidx is only on the class path (for EasyPermissions): its resources would clash with the support library's
  case "$(basename "$aar")" in androidx.*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$out"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar/unpacked/test-$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/test-classes"
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.synenia.project
PROPS
