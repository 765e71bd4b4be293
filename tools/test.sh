#!/usr/bin/env bash
# One command from a clean checkout: installs Debian's aapt, its framework-res.apk and unzip when
# missing (apt-get, as root or through sudo), then builds and runs the Robolectric tests.
# Extra arguments go to Maven, e.g. tools/test.sh -Dtest=KeyValueStoreTest
set -euo pipefail
cd "$(dirname "$0")/.."
missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
command -v gcc >/dev/null || missing+=(gcc)
if [ ${#missing[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
  $SUDO apt-get update -q
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q --no-install-recommends "${missing[@]}"
fi
exec mvn -B test "$@"
