#!/usr/bin/env bash
# Starts the app as its users do, on this machine: the Supabase stand-in (stubs/supabase), then
# MainActivity launched from the launcher under Robolectric, the app's host here. Prints the first
# screen's text and writes a screenshot of it to app/target/screenshots/start.png.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p app/target
node stubs/supabase/server.js > app/target/stub-supabase.log 2>&1 &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
mvn -B -q -ntp test -Dtest=StartTest -Dsurefire.failIfNoSpecifiedTests=false
