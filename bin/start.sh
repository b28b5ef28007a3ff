#!/usr/bin/env bash
# Starts our MariaDB (installing it when missing), loads the schema the first time,
# then builds the application and runs it in Tomcat 9: http://localhost:8080/seniorproj/
set -e
cd "$(dirname "$0")/.."
bin/db.sh start
bin/db.sh init seniorproj
mvn -B -Ddb.port="${DB_PORT:-3307}" -DskipTests package cargo:run
