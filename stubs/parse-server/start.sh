#!/usr/bin/env bash
# Starts the backend stand-in (throwaway PostgreSQL cluster + parse-server + seed) on 127.0.0.1; "--stop" stops both.
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$DIR/run"
export PGPORT="${PGPORT:-54329}"
export PARSE_PORT="${PARSE_PORT:-1337}"
HEALTH_URL="http://127.0.0.1:$PARSE_PORT/parse/health"

as_db_owner() {
  if [ "$(id -u)" = 0 ]; then
    su postgres -s /bin/sh -c "cd / && $*"
  else
    sh -c "$*"
  fi
}

# The cluster lives in run/pg; where postgres (when run as root) can't reach the work tree, under /var/tmp instead.
choose_pgdata() {
  PGDATA="${PGDATA_DIR:-$RUN/pg}"
  if [ -z "${PGDATA_DIR:-}" ] && [ "$(id -u)" = 0 ] && id postgres >/dev/null 2>&1 \
    && ! su postgres -s /bin/sh -c "test -x '$RUN'" 2>/dev/null; then
    PGDATA="/var/tmp/torberia-parse-pg-$(printf '%s' "$DIR" | sha256sum | cut -c1-12)"
  fi
}

pg_bin() {
  ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1
}

server_running() {
  [ -f "$RUN/server.pid" ] && kill -0 "$(cat "$RUN/server.pid")" 2>/dev/null
}

stop_all() {
  if server_running; then
    kill "$(cat "$RUN/server.pid")"
    for _ in $(seq 50); do server_running || break; sleep 0.1; done
  fi
  rm -f "$RUN/server.pid"
  local bin
  bin="$(pg_bin)"
  if [ -n "$bin" ] && [ -f "$PGDATA/postmaster.pid" ]; then
    as_db_owner "'$bin/pg_ctl' -D '$PGDATA' -m fast -w stop" >/dev/null || true
  fi
  echo "backend stand-in stopped"
}

mkdir -p "$RUN"
choose_pgdata
if [ "${1:-}" = "--stop" ]; then
  stop_all
  exit 0
fi

# What a new machine lacks.
if [ -z "$(pg_bin)" ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y postgresql >/dev/null || { apt-get update >/dev/null && apt-get install -y postgresql >/dev/null; }
fi
BIN="$(pg_bin)"
choose_pgdata
if [ ! -d "$DIR/node_modules" ]; then
  (cd "$DIR" && npm ci --no-audit --no-fund --loglevel=error >/dev/null)
fi

# Throwaway cluster, owned by postgres when run as root, reachable on 127.0.0.1 only.
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  rm -rf "$PGDATA"
  mkdir -p "$PGDATA"
  [ "$(id -u)" = 0 ] && chown postgres: "$PGDATA"
  as_db_owner "'$BIN/initdb' -D '$PGDATA' -U postgres --auth=trust -E UTF8 --locale=C.UTF-8" >/dev/null
fi
if ! as_db_owner "'$BIN/pg_ctl' -D '$PGDATA' status" >/dev/null 2>&1; then
  as_db_owner "'$BIN/pg_ctl' -D '$PGDATA' -w -l '$PGDATA/server.log' \
    -o \"-c listen_addresses=127.0.0.1 -c port=$PGPORT -c unix_socket_directories='$PGDATA'\" start" >/dev/null
fi
if [ "$(as_db_owner "'$BIN/psql' -h 127.0.0.1 -p $PGPORT -U postgres -tAc \"SELECT 1 FROM pg_database WHERE datname='torberia'\"")" != 1 ]; then
  as_db_owner "'$BIN/createdb' -h 127.0.0.1 -p $PGPORT -U postgres torberia"
fi

# parse-server in the background.
if ! server_running; then
  (cd "$DIR" && exec setsid node index.js >"$RUN/server.log" 2>&1 </dev/null) &
  echo $! >"$RUN/server.pid"
fi
healthy() {
  node -e "fetch('$HEALTH_URL').then(r => r.json()).then(j => process.exit(j.status === 'ok' ? 0 : 1), () => process.exit(1))"
}
for _ in $(seq 150); do
  healthy && break
  server_running || { echo "parse-server failed to start; see $RUN/server.log" >&2; tail -n 30 "$RUN/server.log" >&2; exit 1; }
  sleep 0.2
done
healthy || { echo "parse-server did not answer at $HEALTH_URL" >&2; exit 1; }

(cd "$DIR" && node seed/load.js)
echo "backend stand-in ready at http://127.0.0.1:$PARSE_PORT/parse/ (appId torberia, clientKey torberia-client-key)"
