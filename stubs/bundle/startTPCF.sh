#!/bin/bash
# Stand-in start script of the device server: starts the stand-in server fully detached (so that
# whoever runs this script does not wait on it) and waits until it listens on its port.
home=$(cd "$(dirname "$0")/../../.." && pwd)
conf=$home/device/conf/deviceserver.properties
port=$(sed -n 's/^port=//p' "$conf")
nohup java -Djava.util.logging.config.file="$home/device/conf/logging.properties" \
    -cp "$home/device/apps/was/deviceserver.jar" standin.DeviceServer "$conf" \
    </dev/null >>"$home/device/log/deviceserver.log" 2>&1 &
for i in $(seq 100); do
    if (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; then
        echo "Device server started on port $port."
        exit 0
    fi
    sleep 0.2
done
echo "Device server did not start, see $home/device/log/deviceserver.log."
exit 1
