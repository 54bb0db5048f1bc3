#!/bin/bash
# Stand-in stop script of the device server: stops the stand-in server and waits until it ends.
home=$(cd "$(dirname "$0")/../../.." && pwd)
pkill -f "$home/device/apps/was/" || { echo "Device server is not running."; exit 0; }
for i in $(seq 100); do
    if ! pgrep -f "$home/device/apps/was/" >/dev/null; then
        echo "Device server stopped."
        exit 0
    fi
    sleep 0.2
done
echo "Device server did not stop."
exit 1
