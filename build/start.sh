#!/usr/bin/env bash
# Starts the program in its host: Robolectric launches MyApp and the manifest's launcher activity,
# follows each screen it opens and writes a screenshot of each under target/screens/.
exec bash "$(dirname "$0")/with-servers.sh" test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
