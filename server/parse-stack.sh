#!/usr/bin/env bash
# The app's Parse backend on this machine: Debian's PostgreSQL and parse-server (pinned in
# package.json / package-lock.json), both on loopback, with the app's three classes created.
#   bash server/parse-stack.sh start   installs what is missing, starts both (if not running)
#   bash server/parse-stack.sh seed    replaces the classes' rows with server/seed.json
#   bash server/parse-stack.sh stop
# The app reaches it through its settings (res/values/strings.xml: parse_server_url, parse_app_id,
# parse_client_key); the master key is for seeding and for the tests only.
set -euo pipefail

HERE=$(cd "$(dirname "$0")" && pwd)
STACK_DIR=${STACK_DIR:-/tmp/redeemer-parse}   # traversable by user postgres: not under /root
PGPORT=${PGPORT:-54320}
PARSE_PORT=${PARSE_PORT:-1337}
PARSE_APP_ID=${PARSE_APP_ID:-redeemerTestApp}
PARSE_MASTER_KEY=${PARSE_MASTER_KEY:-testMasterKey}
PARSE_CLIENT_KEY=${PARSE_CLIENT_KEY:-testClientKey}
PARSE_URL="http://127.0.0.1:$PARSE_PORT/parse"
export PARSE_URL PARSE_APP_ID PARSE_MASTER_KEY

log() { echo "[parse-stack] $*" >&2; }
pgbin() { ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1; }
healthy() { curl -sf -m 2 "$PARSE_URL/health" 2>/dev/null | grep -q '"ok"'; }

start() {
  if healthy; then log "parse-server already up on $PARSE_URL"; return 0; fi
  if [ -z "$(pgbin)" ]; then
    log "installing postgresql"
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends postgresql >/dev/null
  fi
  local PGBIN; PGBIN=$(pgbin)
  stop
  rm -rf "$STACK_DIR"; mkdir -p "$STACK_DIR/pg"; chmod 755 "$STACK_DIR"; chown postgres:postgres "$STACK_DIR/pg"
  runuser -u postgres -- "$PGBIN/initdb" -D "$STACK_DIR/pg/data" -U postgres --auth=trust -E UTF8 \
      --locale=C.UTF-8 >"$STACK_DIR/initdb.log" 2>&1
  runuser -u postgres -- "$PGBIN/pg_ctl" -D "$STACK_DIR/pg/data" -l "$STACK_DIR/pg/server.log" -w -t 60 \
      -o "-c listen_addresses=127.0.0.1 -p $PGPORT -k $STACK_DIR/pg -c fsync=off" start >/dev/null
  psql -h 127.0.0.1 -p "$PGPORT" -U postgres -v ON_ERROR_STOP=1 -q \
      -c "CREATE ROLE parse LOGIN PASSWORD 'parsepw'" -c "CREATE DATABASE parsedb OWNER parse"

  [ -d "$HERE/node_modules/parse-server" ] || (cd "$HERE" && npm ci --no-audit --no-fund --loglevel=error)
  cat >"$STACK_DIR/config.json" <<JSON
{
  "appId": "$PARSE_APP_ID",
  "masterKey": "$PARSE_MASTER_KEY",
  "clientKey": "$PARSE_CLIENT_KEY",
  "databaseURI": "postgres://parse:parsepw@127.0.0.1:$PGPORT/parsedb",
  "host": "127.0.0.1",
  "port": $PARSE_PORT,
  "mountPath": "/parse",
  "serverURL": "$PARSE_URL",
  "logsFolder": "$STACK_DIR/logs",
  "logLevel": "warn"
}
JSON
  (cd "$STACK_DIR" && exec nohup node "$HERE/node_modules/parse-server/bin/parse-server" "$STACK_DIR/config.json" \
      >"$STACK_DIR/parse-server.log" 2>&1) &
  echo $! >"$STACK_DIR/parse-server.pid"
  for _ in $(seq 1 120); do
    if healthy; then
      node "$HERE/seed.js" --schema
      log "parse-server up on $PARSE_URL"
      return 0
    fi
    kill -0 "$(cat "$STACK_DIR/parse-server.pid")" 2>/dev/null || break
    sleep 0.5
  done
  log "parse-server did not come up:"; tail -30 "$STACK_DIR/parse-server.log" >&2
  return 1
}

stop() {
  if [ -f "$STACK_DIR/parse-server.pid" ]; then
    kill "$(cat "$STACK_DIR/parse-server.pid")" 2>/dev/null || true
    rm -f "$STACK_DIR/parse-server.pid"
  fi
  if [ -f "$STACK_DIR/pg/data/postmaster.pid" ]; then
    runuser -u postgres -- "$(pgbin)/pg_ctl" -D "$STACK_DIR/pg/data" -m fast -w stop >/dev/null || true
  fi
}

case "${1:-}" in
  start) start ;;
  seed) node "$HERE/seed.js" ;;
  stop) stop ;;
  *) echo "usage: $0 start|seed|stop" >&2; exit 2 ;;
esac
