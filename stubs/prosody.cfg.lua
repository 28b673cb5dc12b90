-- The XMPP server the app reports to: Debian's prosody on 127.0.0.1:5222, XMPP domain ubuntu1804 (the app's own),
-- TLS required, with a certificate of its own for ubuntu1804, in-band registration on. Started by stubs/start-servers.
data_path = "/tmp/tracking-prosody"
pidfile = "/tmp/tracking-prosody/prosody.pid"
log = { info = "/tmp/tracking-prosody/prosody.log" }
certificates = "/tmp/tracking-prosody"
run_as_root = true

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "smacks", "posix", "tls" }
authentication = "internal_hashed"
allow_registration = true
c2s_require_encryption = true
min_seconds_between_registrations = 0

VirtualHost "ubuntu1804"
