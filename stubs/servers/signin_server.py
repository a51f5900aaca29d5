#!/usr/bin/env python3
"""Stand-in for the sign-in service behind Google and X sign-in (an Auth0 tenant; the real one can't be had).
Python 3 stdlib and the openssl command.

The app's Auth0 library runs unchanged: it opens /authorize in the device's browser, gets the browser's
redirect to its callback with a code, exchanges the code at /oauth/token (PKCE) and checks the RS256 ID
token against /.well-known/jwks.json. The user signed in at this stand-in is given by a setting, not typed:
SIGNIN_IDENTITY "id:Full Name" (the pom's signin.identity); the ID token's sub is "<connection>|<id>", so
Google (google-oauth2) and X (twitter) give two identities.

HTTPS on SIGNIN_HOST:SIGNIN_PORT (default 127.0.0.2:443; the app's sign-in domain is pointed at that address
by the JVM's hosts file, stubs/servers/hosts). At start it makes a key and a self-signed certificate for
SIGNIN_DOMAIN (default auth.example) in SIGNIN_DIR (default target/signin), where the device's part (Host.java)
reads cert.pem to trust it.

Run:  SIGNIN_IDENTITY='1001:Gina Lee' python3 stubs/servers/signin_server.py
"""
import base64, hashlib, json, os, re, ssl, subprocess, sys, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

DOMAIN = os.environ.get('SIGNIN_DOMAIN', 'auth.example')
DIR = os.environ.get('SIGNIN_DIR', 'target/signin')
codes = {}
lock = threading.Lock()


def b64(b):
    return base64.urlsafe_b64encode(b).rstrip(b'=').decode()


def make_key():
    os.makedirs(DIR, exist_ok=True)
    key, cert = os.path.join(DIR, 'key.pem'), os.path.join(DIR, 'cert.pem')
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', key, '-out', cert, '-days', '2',
                    '-subj', '/CN=' + DOMAIN, '-addext', 'subjectAltName=DNS:' + DOMAIN], check=True, capture_output=True)
    text = subprocess.run(['openssl', 'rsa', '-in', key, '-noout', '-text'], check=True, capture_output=True, text=True).stdout
    field = lambda name: int(re.sub(r'[\s:]', '', re.search(name + r':\s*\n((?:\s+[0-9a-f:]+\n)+)', text).group(1)), 16)
    return key, cert, field('modulus'), field('privateExponent')


KEY, CERT, N, D = make_key()


def sign_rs256(claims):
    """A JWT signed RS256 (PKCS#1 v1.5 over SHA-256) with the server's key."""
    head = b64(json.dumps({'alg': 'RS256', 'typ': 'JWT', 'kid': 'stand-in'}).encode())
    body = b64(json.dumps(claims).encode())
    size = (N.bit_length() + 7) // 8
    info = bytes.fromhex('3031300d060960864801650304020105000420') + hashlib.sha256(('%s.%s' % (head, body)).encode()).digest()
    block = b'\x00\x01' + b'\xff' * (size - len(info) - 3) + b'\x00' + info
    return '%s.%s.%s' % (head, body, b64(pow(int.from_bytes(block, 'big'), D, N).to_bytes(size, 'big')))


def authorize(q):
    """The signed-in user accepts: a code for the app's redirect_uri, bound to its PKCE challenge and nonce."""
    if q.get('response_type') != 'code' or not q.get('redirect_uri') or not q.get('code_challenge'):
        return 400, {'error': 'invalid_request'}
    ident, _, name = os.environ.get('SIGNIN_IDENTITY', '1:Signed In User').partition(':')
    code = uuid.uuid4().hex
    with lock:
        codes[code] = dict(q, sub='%s|%s' % (q.get('connection', 'auth0'), ident), name=name or ident)
    return 302, q['redirect_uri'] + '?' + urlencode({'code': code, 'state': q.get('state', '')})


def token(body):
    with lock:
        grant = codes.pop(body.get('code'), None)
    verifier = (body.get('code_verifier') or '').encode()
    if not grant or b64(hashlib.sha256(verifier).digest()) != grant['code_challenge'] \
            or body.get('client_id') != grant.get('client_id') or body.get('redirect_uri') != grant['redirect_uri']:
        return 403, {'error': 'invalid_grant'}
    now = int(time.time())
    claims = {'iss': 'https://%s/' % DOMAIN, 'sub': grant['sub'], 'aud': grant.get('client_id'), 'iat': now,
              'exp': now + 3600, 'name': grant['name']}
    if grant.get('nonce'):
        claims['nonce'] = grant['nonce']
    return 200, {'access_token': uuid.uuid4().hex, 'id_token': sign_rs256(claims), 'token_type': 'Bearer',
                 'expires_in': 3600, 'scope': grant.get('scope', 'openid')}


def jwks():
    n = N.to_bytes((N.bit_length() + 7) // 8, 'big')
    return 200, {'keys': [{'kty': 'RSA', 'use': 'sig', 'alg': 'RS256', 'kid': 'stand-in', 'n': b64(n), 'e': 'AQAB'}]}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, out):
        if code == 302:
            self.send_response(302)
            self.send_header('Location', out)
            self.send_header('Content-Length', '0')
            self.end_headers()
            return
        data = json.dumps(out).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query).items()}
        if url.path == '/authorize':
            return self.answer(*authorize(q))
        if url.path == '/.well-known/jwks.json':
            return self.answer(*jwks())
        self.answer(404, {'error': 'not_found'})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode()
        body = json.loads(raw) if raw.startswith('{') else {k: v[-1] for k, v in parse_qs(raw).items()}
        if urlsplit(self.path).path == '/oauth/token':
            return self.answer(*token(body))
        self.answer(404, {'error': 'not_found'})


def main():
    server = ThreadingHTTPServer((os.environ.get('SIGNIN_HOST', '127.0.0.2'), int(os.environ.get('SIGNIN_PORT', '443'))), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(CERT, KEY)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print('sign-in stand-in for %s listening on %s:%d' % (DOMAIN, *server.server_address), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
