#!/usr/bin/env bash
# Private MariaDB instance for development/tests (not the system service).
# Usage: bin/db.sh start | load NAME | init NAME | stop
set -e

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
DB_PORT="${DB_PORT:-3307}"
DB_DIR="${DB_DIR:-$ROOT/.mariadb}"
DB_USER="${DB_USER:-senior}"
DB_PASS="${DB_PASS:-senior}"
DATA="$DB_DIR/data"
SOCK="$DB_DIR/mysqld.sock"
PID="$DB_DIR/mysqld.pid"
LOG="$DB_DIR/mysqld.log"
SCHEMA="$ROOT/src/main/resources/schema.sql"
export PATH="$PATH:/usr/sbin:/usr/local/sbin"

# first available binary name out of the candidates
pick() { for b in "$@"; do command -v "$b" 2>/dev/null && return 0; done; return 1; }

# install the server if needed and resolve tool names
tools() {
  if ! pick mariadbd mysqld >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server mariadb-client
  fi
  SERVER="$(pick mariadbd mysqld)"
  CLIENT="$(pick mariadb mysql)"
  ADMIN="$(pick mariadb-admin mysqladmin)"
  INSTALL="$(pick mariadb-install-db mysql_install_db)"
}

running() { [ -S "$SOCK" ] && "$ADMIN" --socket="$SOCK" -uroot ping >/dev/null 2>&1; }
root_sql() { "$CLIENT" --socket="$SOCK" -uroot -N -e "$1"; }

# database names are used as identifiers, so keep them simple
check_name() {
  [[ "$1" =~ ^[A-Za-z0-9_]+$ ]] || { echo "usage: $0 load|init NAME (letters, digits, _)" >&2; exit 2; }
}

start() {
  tools
  mkdir -p "$DB_DIR"
  # initialize the datadir once
  if [ ! -d "$DATA/mysql" ]; then
    "$INSTALL" --user=root --datadir="$DATA" --auth-root-authentication-method=socket \
      --lower-case-table-names=1 --skip-test-db >/dev/null
  fi
  if ! running; then
    # detached so the server outlives this script
    setsid nohup "$SERVER" --no-defaults --user=root --datadir="$DATA" --socket="$SOCK" \
      --port="$DB_PORT" --bind-address=127.0.0.1 --pid-file="$PID" --log-error="$LOG" \
      --lower-case-table-names=1 --skip-log-bin \
      --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
      </dev/null >/dev/null 2>&1 &
    for _ in $(seq 30); do running && break; sleep 1; done
    running || { echo "MariaDB did not start; see $LOG" >&2; exit 1; }
  fi
  # application user, local and TCP
  root_sql "CREATE USER IF NOT EXISTS '$DB_USER'@'%' IDENTIFIED BY '$DB_PASS';
            CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';"
  echo "MariaDB running on 127.0.0.1:$DB_PORT (socket $SOCK)"
}

# (re)create database $1 and load the schema as the app user (routine definer)
load() {
  check_name "$1"
  tools
  running || { echo "MariaDB is not running; run $0 start" >&2; exit 1; }
  root_sql "DROP DATABASE IF EXISTS \`$1\`;
            CREATE DATABASE \`$1\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
            GRANT ALL ON \`$1\`.* TO '$DB_USER'@'%';
            GRANT ALL ON \`$1\`.* TO '$DB_USER'@'localhost';"
  "$CLIENT" -h127.0.0.1 -P"$DB_PORT" -u"$DB_USER" -p"$DB_PASS" "$1" < "$SCHEMA"
  echo "Loaded schema into $1"
}

# load only if database $1 does not exist yet
init() {
  check_name "$1"
  tools
  running || { echo "MariaDB is not running; run $0 start" >&2; exit 1; }
  if [ -n "$(root_sql "SELECT 1 FROM information_schema.schemata WHERE schema_name='$1'")" ]; then
    echo "Database $1 already exists"
  else
    load "$1"
  fi
}

stop() {
  tools
  if running; then "$ADMIN" --socket="$SOCK" -uroot shutdown; echo "MariaDB stopped"; fi
}

case "$1" in
  start) start ;;
  load) load "$2" ;;
  init) init "$2" ;;
  stop) stop ;;
  *) echo "usage: $0 start | load NAME | init NAME | stop" >&2; exit 2 ;;
esac
