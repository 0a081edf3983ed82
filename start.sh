#!/bin/bash
# Starts the program here: the backend stand-in, then Robolectric creates TorberiaApplication from the manifest and
# launches the launcher activity (LaunchTest); prints the texts of the screens shown, PNGs in target/screen-*.png.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/parse-server/start.sh
mvn -B -ntp test -Dtest=LaunchTest -Dsurefire.failIfNoSpecifiedTests=false | grep -E '^== |Tests run:|ERROR' || true
ls target/screen-*.png
