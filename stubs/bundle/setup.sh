#!/bin/bash
# Stand-in for the device server's (eTPC) silent installer, at the top of the bundle
# TPC_<TPCVersion>_EE_linux_ix86.tar. Usage: setup.sh -options <response file> -silent -is:log <log>.
# Installs the stand-in device server into the response file's installLocation, creates TPCDB
# with the db2 on PATH, writes log/install/installeTPC.status and starts the server. Over an earlier
# install (its version.txt there) it updates: stops that server first and keeps TPCDB.
here=$(cd "$(dirname "$0")" && pwd)
while [ $# -gt 0 ]; do
    case $1 in
        -options) options=$2; shift 2 ;;
        -is:log) log=$2; shift 2 ;;
        *) shift ;;
    esac
done
log=${log:-/dev/null}
value() { sed -n "s/^-[PV] $1=//p" "$options" | tr -d '"' | tail -1; }
fail() { echo "Install failed: $1" | tee -a "$log"; exit 1; }

[ -f "$options" ] || fail "no response file given with -options"
home=$(value installLocation)
home=${home%/}
[ -n "$home" ] || fail "no installLocation in $options"
echo "Installing the device server into $home" | tee "$log"
if [ -f "$home/version.txt" ]; then
    update=1
    "$home/device/bin/linux/stopTPCF.sh" >> "$log" 2>&1 || fail "cannot stop the installed device server"
fi

mkdir -p "$home/device/bin/linux" "$home/device/apps/was" "$home/device/conf" "$home/device/log" \
    "$home/log/install" "$home/_uninst" "$home/jre/bin" || fail "cannot create $home"
cp "$here/version.txt" "$home/"
cp "$here/startTPCF.sh" "$here/stopTPCF.sh" "$home/device/bin/linux/"
cp "$here/deviceserver.jar" "$home/device/apps/was/"
cp "$here/uninstall.sh" "$home/_uninst/"
echo "-P installLocation=$home" > "$home/_uninst/uninstETPC.iss"
ln -sf "$(command -v jar)" "$home/jre/bin/jar"
cat > "$home/device/conf/deviceserver.properties" <<CONF
port=$(value varDevSrvPort)
user=$(value varDBAdmUsr)
password=$(value varDBAdmPW | sed 's/&#61;/=/g')
version=$(sed 's/^TPC_//' "$here/version.txt")
CONF
printf 'handlers = java.util.logging.ConsoleHandler\n.level = INFO\n' > "$home/device/conf/logging.properties"

[ -n "$update" ] || db2 create database TPCDB >> "$log" 2>&1 || { echo InstallStatus=1 > "$home/log/install/installeTPC.status"; fail "cannot create TPCDB"; }
"$home/device/bin/linux/startTPCF.sh" >> "$log" 2>&1 || { echo InstallStatus=1 > "$home/log/install/installeTPC.status"; fail "cannot start the device server"; }
echo InstallStatus=0 > "$home/log/install/installeTPC.status"
echo "Install Success" >> "$log"
