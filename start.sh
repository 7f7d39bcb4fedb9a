#!/usr/bin/env bash
# Starts the app as its host does, against the local backend: starts and seeds the Parse backend,
# then runs start/AppStart.java under Robolectric (the phone), which prints what the home screen
# shows and, on linux x86_64, saves target/home-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
bash server/parse-stack.sh start
bash server/parse-stack.sh seed
graphics=LEGACY
if [ "$(uname -m)" = x86_64 ]; then graphics=NATIVE; fi
mvn -B -q -Pstart test -Dstart.graphics="$graphics"
