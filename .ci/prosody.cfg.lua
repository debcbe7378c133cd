-- The chat server for the tests and tries: Debian's prosody on localhost:5222, with plain logins and no TLS
-- (Smack 3.2.1 speaks PLAIN, not SCRAM). Its data lives in /tmp/prosody-events, owned by the prosody user.
data_path = "/tmp/prosody-events"
pidfile = "/tmp/prosody-events/prosody.pid"
log = { info = "/tmp/prosody-events/prosody.log" }
modules_enabled = { "roster"; "saslauth"; "disco"; "offline"; "ping"; "posix" }
modules_disabled = { "s2s"; "tls" }
interfaces = { "127.0.0.1" }
certificates = "/tmp/prosody-events"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "localhost"
