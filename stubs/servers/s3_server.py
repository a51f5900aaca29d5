#!/usr/bin/env python3
"""Stand-in for the app's S3 bucket and the CDN in front of it (the maker's can't be had), on
127.0.0.1. Python 3 stdlib only.

S3, path style as the app's AWS SDK client sends it: PUT /<bucket>/<key> stores the object when its
x-amz-security-token is the one the XMPP stand-in issued for that key ("proximity:uploads": the
HMAC-SHA256 of the key with XMPP_JWT_SECRET, default "stand-in"), else 403. An "aws-chunked" body is
decoded; the answer's ETag is the object's MD5, as S3 gives it.
CDN: GET /<bucket>/<key> serves the stored object back, 404 if there is none.
Objects are kept in memory and, with S3_DIR, as files under that folder.

Run:  python3 stubs/servers/s3_server.py [port]   (port also from S3_PORT; default 8081)
App:  the system properties s3.url=http://127.0.0.1:<port> (the S3 endpoint) and
      cdn.url=http://127.0.0.1:<port>/<bucket>/ (the CDN base; the bucket is img_cdn_base_url's host).
"""
import hashlib, hmac, os, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

objects = {}  # "/bucket/key" -> (content type, bytes)
lock = threading.Lock()
folder = os.environ.get('S3_DIR')


def upload_token(key):
    secret = os.environ.get('XMPP_JWT_SECRET', 'stand-in').encode()
    return hmac.new(secret, key.encode(), 'sha256').hexdigest()


def dechunk(body):
    """The payload of an aws-chunked body: "<hex size>;chunk-signature=...\\r\\n<data>\\r\\n" ... size 0."""
    out, pos = bytearray(), 0
    while True:
        end = body.index(b'\r\n', pos)
        size = int(body[pos:end].split(b';')[0], 16)
        if size == 0:
            return bytes(out)
        out += body[end + 2:end + 2 + size]
        pos = end + 2 + size + 2


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def answer(self, code, body=b'', kind='application/xml', headers=()):
        self.send_response(code)
        for k, v in headers:
            self.send_header(k, v)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def do_PUT(self):
        path = unquote(urlsplit(self.path).path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        key = path.split('/', 2)[2] if path.count('/') >= 2 else ''
        if not key or self.headers.get('x-amz-security-token') != upload_token(key):
            return self.answer(403, b'<Error><Code>AccessDenied</Code></Error>')
        if 'aws-chunked' in (self.headers.get('Content-Encoding') or '') or \
                (self.headers.get('x-amz-content-sha256') or '').startswith('STREAMING-'):
            body = dechunk(body)
        with lock:
            objects[path] = (self.headers.get('Content-Type') or 'application/octet-stream', body)
        if folder:
            file = os.path.join(folder, path.lstrip('/'))
            os.makedirs(os.path.dirname(file), exist_ok=True)
            with open(file, 'wb') as f:
                f.write(body)
        print('stored %s (%d bytes)' % (path, len(body)), flush=True)
        self.answer(200, headers=[('ETag', '"%s"' % hashlib.md5(body).hexdigest())])

    def do_GET(self):
        path = unquote(urlsplit(self.path).path)
        with lock:
            found = objects.get(path)
        if found is None and folder and os.path.isfile(os.path.join(folder, path.lstrip('/'))):
            with open(os.path.join(folder, path.lstrip('/')), 'rb') as f:
                found = ('application/octet-stream', f.read())
        if found is None:
            return self.answer(404, b'<Error><Code>NoSuchKey</Code></Error>')
        self.answer(200, found[1], found[0])

    do_HEAD = do_GET


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get('S3_PORT', '8081'))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('s3 stand-in listening on 127.0.0.1:%d' % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
