#!/bin/bash
# Stand-in for the device server's uninstaller, installed as <installLocation>/_uninst/uninstall.sh.
# Usage: uninstall.sh -options <file> -silent -is:log <log>. Stops the server and removes what
# setup.sh installed; TPCDB and the install logs stay.
home=$(cd "$(dirname "$0")/.." && pwd)
while [ $# -gt 0 ]; do
    case $1 in
        -is:log) log=$2; shift 2 ;;
        *) shift ;;
    esac
done
log=${log:-/dev/null}
"$home/device/bin/linux/stopTPCF.sh" > "$log" 2>&1 || { echo "Uninstall failed: the device server did not stop." >> "$log"; exit 1; }
rm -rf "$home/device" "$home/jre" "$home/version.txt" "$home/_uninst"
echo "Uninstall Success" >> "$log"
