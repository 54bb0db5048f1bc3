#!/bin/bash
# Lays the host stand-ins on this machine, as root; it can run again:
# the Director stand-in at /opt/ibm/director, the OS user db2inst1 and the DB2 stand-in in its
# instance folder /home/db2inst1/sqllib (rcs.DbmsDatabaseAppHome of database.properties).
set -e
here=$(cd "$(dirname "$0")" && pwd)
id db2inst1 >/dev/null 2>&1 || useradd -m -d /home/db2inst1 -s /bin/bash db2inst1
mkdir -p /opt/ibm/director /home/db2inst1/sqllib/databases
cp -r "$here/director/." /opt/ibm/director/
cp -r "$here/db2/sqllib/." /home/db2inst1/sqllib/
chown -R db2inst1: /home/db2inst1/sqllib
chmod 775 /home/db2inst1/sqllib/databases
echo "Stand-ins laid: /opt/ibm/director, /home/db2inst1/sqllib, user db2inst1."
