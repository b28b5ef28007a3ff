#!/usr/bin/env bash
# Starts our MariaDB (installing it when missing), loads the schema into a fresh test database,
# then builds the application and runs the tests against it.
set -e
cd "$(dirname "$0")/.."
bin/db.sh start
bin/db.sh load seniorproj_test
mvn -B -Ddb.port="${DB_PORT:-3307}" package
