#!/usr/bin/env bash
# Test set-up: the TLS key of the server stand-in (for the host names the app reaches by https) and
# the classes of androidx.test:monitor, which Maven leaves inside its aar.
set -euo pipefail
password=$1
if [ ! -f target/stub-server.jks ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext SAN=dns:classroom.example,dns:api.example,dns:api.classroom.example,dns:server.example,dns:mlkt.example,dns:api.school.example,dns:school.example,dns:service.example,dns:app.example,dns:www.course-portal.example,dns:media.classroom.example \
    -keystore target/stub-server.jks -storepass "$password" -keypass "$password" -storetype PKCS12
fi
cd target/monitor
[ -f classes.jar ] || jar xf monitor-1.8.0.aar classes.jar
