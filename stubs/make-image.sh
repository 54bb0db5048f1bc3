#!/bin/bash
# Assembles a Storage Control install image folder from the build (run mvn compile first):
# SCVersion.properties, the device-server stand-in bundle TPC_<TPCVersion>_EE_linux_ix86.tar and
# StorageControl/lib with the product jar and the jar of the stand-ins of outside code.
# Usage: stubs/make-image.sh <image folder>
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
classes=$root/target/classes
[ -n "$1" ] || { echo "Usage: $0 <image folder>"; exit 1; }
mkdir -p "$1/StorageControl/lib"
image=$(cd "$1" && pwd)
cp "$classes/SCVersion.properties" "$image/"
version=$(sed -n 's/^TPCVersion=//p' "$image/SCVersion.properties")
(cd "$classes" && jar cf "$image/StorageControl/lib/storagecontrol.jar" com/ibm/director SCVersion.properties)
(cd "$classes" && jar cf "$image/StorageControl/lib/standins.jar" com/ibm/lwi com/ibm/lex com/ibm/tpc com/tivoli standin)
bundle=$(mktemp -d)
cp "$root"/stubs/bundle/*.sh "$bundle/"
cp "$image/StorageControl/lib/standins.jar" "$bundle/deviceserver.jar"
echo "TPC_$version" > "$bundle/version.txt"
tar cf "$image/TPC_${version}_EE_linux_ix86.tar" -C "$bundle" .
rm -rf "$bundle"
echo "Install image in $image"
