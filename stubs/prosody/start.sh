#!/bin/bash
# Starts the XMPP server stand-in (Debian's prosody with stubs/prosody/prosody.cfg.lua) in the
# background unless something already listens on 127.0.0.1:5222, then waits until it does.
cd "$(dirname "$0")/../.."
listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if ! listening; then
	mkdir -p target/prosody
	nohup prosody -F --config stubs/prosody/prosody.cfg.lua > target/prosody/stdout.log 2>&1 &
	for i in $(seq 1 100); do
		listening && exit 0
		sleep 0.1
	done
	echo "prosody did not start; see target/prosody/" >&2
	exit 1
fi
