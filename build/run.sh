#!/usr/bin/env bash
# bash build/run.sh test   builds the app and runs all tests
# bash build/run.sh start  starts the app under Robolectric and prints what each screen shows
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update
    apt-get install -y --no-install-recommends aapt android-framework-res
fi
case "${1:-test}" in
    test) mvn -B test ;;
    start) mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false ;;
    *) echo "usage: bash build/run.sh test|start" >&2; exit 2 ;;
esac
