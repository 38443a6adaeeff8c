-- Stands in for the chat's XMPP server: Debian's prosody on loopback, in-band registration, no TLS.
-- Run from the repo root by start.sh; the data and pid file go under target/.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_registration = true
authentication = "internal_plain"
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "presence"; "ping"; "posix" }
modules_disabled = { "s2s"; "tls" }
data_path = "target/prosody"
pidfile = "prosody.pid" -- relative to data_path
log = { info = "target/prosody/prosody.log" }

VirtualHost "localhost"
