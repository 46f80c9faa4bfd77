#!/bin/sh
# Installs MariaDB when it is missing, starts it (Debian's server listens on 127.0.0.1), creates
# the filmz database and its user as filmz-config.xml names them, and loads db/schema.sql.
set -e
cd "$(dirname "$0")/.."
SUDO=
[ "$(id -u)" = 0 ] || SUDO=sudo
if ! command -v mariadbd >/dev/null 2>&1; then
	$SUDO apt-get update -q
	DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q mariadb-server
fi
if ! $SUDO mariadb -e 'SELECT 1' >/dev/null 2>&1; then
	$SUDO service mariadb start
fi
$SUDO mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS filmz CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'filmz'@'127.0.0.1' IDENTIFIED BY 'filmz';
GRANT ALL PRIVILEGES ON filmz.* TO 'filmz'@'127.0.0.1';
SQL
$SUDO mariadb filmz < db/schema.sql
echo "MariaDB ready: database filmz on 127.0.0.1"
