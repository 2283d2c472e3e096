#!/usr/bin/env bash
# The start command: builds the app, then runs it under Robolectric as its host does (Console),
# with the server stand-in; commands come from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
repo="$HOME/.m2/repository"
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
    -Drobolectric.dependency.dir="$repo/org/robolectric/android-all/15-robolectric-14663667-2" \
    -Dcourier.host=127.0.0.1 -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8081 -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=8081 -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    com.zenverex.courier.Console
