#!/usr/bin/env python3
"""Stand-in for the app's HTTP API (the maker's server can't be had), with the Unleash frontend API
and Slack incoming webhooks, on 127.0.0.1. Python 3 stdlib only.

Serves the bots, categories, showcase images, welcome bots, balances and toggles kept in
api_data.json (or the file API_DATA names); requests that change something change that state in
memory (with API_STATE, also in that JSON file). Calls about the signed-in user need the app's
"Authorization: Bearer <JWT>" as the XMPP stand-in issues it (HS256 with XMPP_JWT_SECRET, default
"stand-in"; sub = account name); without one they answer 401.
Work that needs an AI is not done here: locating a face answers 501; rerolling a message brings back
an earlier version stored by a replace, else answers 501; auto-fill copies the fields it is given
(name from display_name, greeting "Hi, I'm <name>.").
POST oauth/register also makes the account on the XMPP stand-in (in-band registration), so the app can log in with it.
Slack posts are kept and printed. Image paths "/img/<id>.png" are one-colour PNGs.
The XMPP stand-in passes the app's proximity:sidekick:forwarder requests here (as the asking account):
character create/edit store the user's bot (its description kept as its "prompt"), avatar generate
answers a new one-colour image, image search ranks the stored showcase images by the prompt's words.
GET /_accounts/<jid|name|token> gives the XMPP stand-in a bot or a server-side account ("accounts":
e.g. the support account); POST /_toggles replaces toggles by name (a test serving other flags).

Run:  python3 stubs/servers/api_server.py [port]   (port also from API_PORT; default 8080)
App:  the system property api.url=http://127.0.0.1:<port> points every base URL of the app here.
GET /_requests lists the requests received (method, path, user, body), for tests.
"""
import base64, hashlib, hmac, json, os, re, socket, struct, sys, threading, time, uuid, zlib
from xml.sax.saxutils import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

STATE = os.environ.get('API_STATE')
SOURCE = STATE if STATE and os.path.exists(STATE) else os.environ.get(
    'API_DATA', os.path.join(os.path.dirname(os.path.abspath(__file__)), 'api_data.json'))
with open(SOURCE) as f:
    data = json.load(f)
for key, empty in (('users', {}), ('messages', {}), ('oauth', {}), ('deleted_chats', {}), ('deleted_users', []), ('slack', []),
                   ('accounts', [])):
    data.setdefault(key, empty)
lock = threading.RLock()
log = []
# The XMPP domain of the bots' JIDs (the XMPP stand-in's).
DOMAIN = os.environ.get('XMPP_DOMAIN', 'x.chat.example')


def save():
    if STATE:
        with open(STATE, 'w') as f:
            json.dump(data, f, indent=1)


def b64d(s):
    return base64.urlsafe_b64decode(s + '=' * (-len(s) % 4))


def jwt_user(auth):
    """The account of a valid, unexpired JWT from the XMPP stand-in; else None."""
    try:
        head, body, sig = auth.split(' ', 1)[1].split('.')
        secret = os.environ.get('XMPP_JWT_SECRET', 'stand-in').encode()
        if not hmac.compare_digest(b64d(sig), hmac.new(secret, ('%s.%s' % (head, body)).encode(), 'sha256').digest()):
            return None
        claims = json.loads(b64d(body))
        return claims.get('sub') if claims.get('exp', 0) > time.time() else None
    except (ValueError, IndexError, AttributeError):
        return None


def local(jid):
    return (jid or '').split('@')[0]


def bot(key):
    return next((b for b in data['bots'] if key and key in (b.get('bare_jid'), b.get('publictoken'), b.get('username'))), None)


def listed(q):
    """Public bots, less NSFW ones unless asked for, of the one config type asked for (if any)."""
    kind, nsfw = q.get('limit_to_config_type', ''), q.get('include_nsfw') == 'true'
    return [b for b in data['bots'] if b.get('visibility', 'public') == 'public' and (nsfw or not b.get('is_nsfw'))
            and (not kind or b.get('config_type') == kind)]


def by_use(bots, q):
    bots = sorted(bots, key=lambda b: -(b.get('interaction_count') or 0))
    return bots[:int(q['limit'])] if q.get('limit', '').isdigit() else bots


def sidekick_item(b):
    """A bot in the shape of the app's SidekickItem (categories list)."""
    config = {k: b.get(k) for k in ('config_type', 'tags', 'suggested_prompts', 'suggested_text_prompts', 'cover_photo',
                                    'chat_photo', 'can_generate_images', 'can_generate_text', 'can_face_swap')}
    config.update(username=b['username'], id=b['username'], gallery=b.get('gallery', []))
    return {'username': b['username'], 'display_name': b.get('display_name'), 'publictoken': b.get('publictoken'),
            'full_size_avatar_url': b.get('full_size_avatar_url'), 'interaction_count': b.get('interaction_count'), 'config': config}


def category(name, q):
    meta = next((c for c in data['categories'] if c['category'] == name), {})
    bots = [b for b in listed(q) if name in (b.get('discover_categories') or [])]
    return {'category': name, 'order': meta.get('order'), 'is_randomized': meta.get('is_randomized', False),
            'last_updated': time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime()), 'sidekicks': by_use(bots, q)}


def categories(q):
    out = []
    for c in sorted(data['categories'], key=lambda c: c.get('order', 0)):
        bots = [b for b in listed(q) if c['category'] in (b.get('discover_categories') or [])]
        out.append(dict(c, has_chatbot=any(b.get('config_type') != 'image' for b in bots),
                        has_imagebot=any(b.get('config_type') == 'image' for b in bots), sidekicks=[sidekick_item(b) for b in bots]))
    return out


def search(q):
    """Bots whose name, subtitle, greeting or tags hold the search words, best match first."""
    words = q.get('search_term', '').lower().split()
    found = []
    for b in listed(q):
        text = ' '.join([b.get('display_name') or '', b['username'], b.get('subtitle') or '', b.get('greeting') or '']
                        + [t.get('value') or '' for t in b.get('tags') or []]).lower()
        score = sum(w in text for w in words)
        if score:
            found.append(dict(b, match_score=score / len(words)))
    found.sort(key=lambda b: (-b['match_score'], -(b.get('interaction_count') or 0)))
    return {'results': found[:int(q.get('limit') or 50)]}


def auto_fill(body):
    name = body.get('display_name') or 'New character'
    return {'name': name, 'greeting': "Hi, I'm %s." % name,
            'description': body.get('description') or body.get('physical_description') or '',
            'physical_description': body.get('physical_description') or ''}


def now():
    return time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime())


def character_form(b, body):
    """The fields of the app's create/edit form (CreateBotItem, EditBotItem) onto a stored bot."""
    for key, field in (('display_name', 'display_name'), ('description', 'prompt'), ('description', 'subtitle'),
                       ('greeting', 'greeting'), ('visibility', 'visibility')):
        if body.get(key) is not None:
            b[field] = body[key]
    if 'image_generator_jid' in body:
        b['image_generator_jid'] = body['image_generator_jid'] or None
        b['can_generate_images'] = bool(body['image_generator_jid'])
    image = body.get('avatar_image_dto') or {}
    for key, field in (('avatar_url', 'full_size_avatar_url'), ('generated_image_id', 'generated_image_id'),
                       ('background_url', 'chat_photo'), ('background_enabled', 'chat_photo_enabled')):
        if key in image:
            b[field] = image[key]
    b['last_updated'] = now()
    return b


def create_character(user, body):
    name = 'bot_' + uuid.uuid4().hex[:12]
    b = character_form({'username': name, 'bare_jid': '%s@%s' % (name, DOMAIN), 'publictoken': 'pt_' + uuid.uuid4().hex[:16],
                        'config_type': 'character', 'creator_jid': '%s@%s' % (user, DOMAIN), 'created_at': now(),
                        'interaction_count': 0, 'visibility': 'private', 'can_generate_text': True, 'discover_categories': []}, body)
    data['bots'].append(b)
    return 200, dict(b, created_jid=b['bare_jid'])


def edit_character(user, body):
    b = bot(body.get('sidekick_jid'))
    if b is None:
        return 404, {'error': 'no such sidekick'}
    if local(b.get('creator_jid')) != user:
        return 403, {'error': 'not your sidekick'}
    return 200, character_form(b, body)


def generate_avatar(user, body):
    """Drawing needs the AI: a new one-colour image stands in for it."""
    image_id = uuid.uuid4().hex[:12]
    return 200, {'image_id': image_id, 'image_url': '/img/%s.png' % image_id, 'face_bounds': None}


def nearest_images(body):
    """The stored showcase images, less excluded (and NSFW unless allowed) ones, those sharing most words with the prompt first."""
    words = set((body.get('prompt') or '').lower().split())
    images = [i for i in data['showcase'] if i['image_id'] not in (body.get('exclude_image_ids') or [])
              and (body.get('allow_nsfw') or not i.get('is_nsfw'))]
    images.sort(key=lambda i: -len(words & set((i.get('prompt') or '').lower().split())))
    return 200, {'images': images}


def server_account(key):
    """A bot or a server-side account by JID, account name or public token."""
    a = bot(key) or bot('%s@%s' % (key, DOMAIN)) or next((a for a in data['accounts'] if key in (a['username'], a.get('publictoken'))), None)
    if a is None:
        return 404, {'error': 'no such account'}
    return {k: a.get(k) for k in ('username', 'display_name', 'publictoken', 'subtitle', 'full_size_avatar_url', 'greeting')}


def set_toggles(body):
    new = {t['name']: t for t in body}
    data['toggles'] = [new.pop(t['name'], t) for t in data['toggles']] + list(new.values())
    return 200, {'toggles': data['toggles']}


def delete_character(user, body):
    b = bot(body.get('sidekick_jid'))
    if b is None:
        return 404, {'success': False}
    if local(b.get('creator_jid')) != user:
        return 403, {'success': False}
    data['bots'].remove(b)
    return 200, {'success': True}


def delete_chat(user, body):
    data['deleted_chats'].setdefault(user, []).append(body['sidekick_jid'])
    return 200, None


def balance(user):
    acc = data['users'].setdefault(user, {'balance': dict(data['balance'])})
    return dict(acc['balance'], serverTimestamp=time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime()))


def replace(user, body):
    msg = data['messages'].setdefault(body['message_id'], {'id': body['message_id'], 'body_reroll_history': []})
    if msg.get('body') is not None:
        msg['body_reroll_history'].append(msg['body'])
    msg.update(body=body['new_message_body'], username=body.get('username'))
    return 200, None


def reroll(user, body):
    msg = data['messages'].get(body.get('message_id'))
    if not msg or not msg['body_reroll_history']:
        return 501, {'error': 'writing a new reply needs the AI; this stand-in only brings back earlier versions'}
    msg['body_reroll_history'].append(msg['body'])
    msg['body'] = msg['body_reroll_history'].pop(0)
    return 200, msg


def delete_user(user, body):
    data['bots'] = [b for b in data['bots'] if local(b.get('creator_jid')) != user]
    data['messages'] = {k: m for k, m in data['messages'].items() if m.get('username') != user}
    for key in ('users', 'deleted_chats'):
        data[key].pop(user, None)
    data['deleted_users'].append(user)
    return 200, None


def oauth_register(form):
    """Gives the identity in id_token (its signature is not checked here) an account name and password."""
    try:
        claims = json.loads(b64d(form['id_token'].split('.')[1]))
    except (KeyError, IndexError, ValueError):
        return 400, {'error': 'id_token is not a JWT'}
    sub = str(claims.get('sub') or '')
    if not sub:
        return 400, {'error': 'id_token has no sub'}
    acc = data['oauth'].setdefault(sub, {'username': 'oauth_' + hashlib.sha1(sub.encode()).hexdigest()[:12],
                                         'password': uuid.uuid4().hex})
    if not xmpp_register(acc['username'], acc['password']):
        return 502, {'error': 'the XMPP server did not register the account'}
    return 200, dict(acc, user_info={k: claims.get(k) for k in ('sub', 'name', 'picture')})


def xmpp_register(username, password):
    """Makes the account on the XMPP stand-in (XMPP_HOST, XMPP_PORT) by in-band registration; True once it answers result."""
    try:
        with socket.create_connection((os.environ.get('XMPP_HOST', '127.0.0.1'), int(os.environ.get('XMPP_PORT', '443'))), 5) as s:
            s.sendall(("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' "
                       "version='1.0'><iq type='set' id='oauth-reg'><query xmlns='jabber:iq:register'><username>%s</username>"
                       "<password>%s</password></query></iq>" % (escape(username), escape(password))).encode())
            got = b''
            while not re.search(rb"<iq[^>]*id=.oauth-reg.[^>]*>", got):
                chunk = s.recv(65536)
                if not chunk:
                    return False
                got += chunk
            iq = re.search(rb"<iq[^>]*id=.oauth-reg.[^>]*>", got).group(0)
            s.sendall(b'</stream:stream>')
            return re.search(rb"type=.result.", iq) is not None
    except OSError:
        return False


def png(name, size=64):
    """A one-colour PNG, its colour taken from the name."""
    chunk = lambda kind, d: struct.pack('>I', len(d)) + kind + d + struct.pack('>I', zlib.crc32(kind + d))
    rows = (b'\0' + hashlib.md5(name.encode()).digest()[:3] * size) * size
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


GET = [
    (r'/sidekick/showcase', lambda u, q, m: [i for i in data['showcase'] if q.get('allow_nsfw') == 'true' or not i.get('is_nsfw')]),
    (r'/v2/category/(.+)', lambda u, q, m: category(m[0], q)),
    (r'/sidekick/category/allnames', lambda u, q, m: categories(q)),
    (r'/v2/sidekick/search', lambda u, q, m: search(q)),
    (r'/v2/sidekick/recommended-imagebots', lambda u, q, m: by_use(listed({'limit_to_config_type': 'image'}), {})),
    (r'/api/v2/sidekick/(.+)', lambda u, q, m: bot(m[0]) or (404, {'error': 'no such sidekick'})),
    # Each welcome bot's token as its vCard carries it on the XMPP stand-in (token@domain), which the app matches.
    (r'/welcome', lambda u, q, m: [{'user': b['username'], 'displayName': b.get('display_name'), 'publicToken': '%s@%s' % (b.get('publictoken'), DOMAIN)}
                                   for b in map(bot, data['welcome']) if b]),
    (r'/api/frontend.*', lambda u, q, m: {'toggles': data['toggles']}),
    (r'/_requests', lambda u, q, m: log),
    (r'/_accounts/(.+)', lambda u, q, m: server_account(m[0])),
]
GET_USER = [
    (r'/api/v2/character/my-characters', lambda u, q, m: [b for b in data['bots'] if local(b.get('creator_jid')) == u]),
    (r'/api/v2/currency/balances', lambda u, q, m: balance(u)),
]
POST = [
    (r'/api/v2/avatar/locate-face', lambda u, b: (501, {'error': 'locating a face needs the AI; not available on this stand-in'})),
    (r'/api/v2/character/auto-fill', lambda u, b: (200, auto_fill(b))),
    (r'/oauth/register', lambda u, b: oauth_register(b)),
    (r'/api/frontend.*', lambda u, b: (200, {})),
    (r'/public/image/nearest-image', lambda u, b: nearest_images(b)),
    (r'/_toggles', lambda u, b: set_toggles(b)),
]
POST_USER = [
    (r'/api/v2/avatar/generate', generate_avatar),
    (r'/api/v2/character/create', create_character),
    (r'/api/v2/character/edit', edit_character),
    (r'/api/v2/character/delete', delete_character),
    (r'/api/v2/chat/delete', delete_chat),
    (r'/api/v2/message/reroll', reroll),
    (r'/api/v2/message/replace', replace),
    (r'/api/v2/user/delete', delete_user),
]


class Handler(BaseHTTPRequestHandler):
    def route(self, table, user, arg):
        for pattern, fn in table:
            m = re.fullmatch(pattern, self.path_only)
            if m:
                return fn(user, arg, [unquote(g) for g in m.groups()]) if table in (GET, GET_USER) else fn(user, arg)

    def handle_any(self, method):
        url = urlsplit(self.path)
        self.path_only = url.path.rstrip('/') or '/'
        q = {k: v[-1] for k, v in parse_qs(url.query).items()}
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode() if method == 'POST' else ''
        try:
            body = json.loads(raw) if raw.startswith(('{', '[')) else {k: v[-1] for k, v in parse_qs(raw).items()}
            result = self.answer(method, jwt_user(self.headers.get('Authorization') or ''), q, body)
        except (ValueError, KeyError, TypeError, AttributeError) as e:
            result = 400, {'error': 'bad request: %r' % e}
        if result is None:
            result = 404, {'error': 'no such endpoint: %s %s' % (method, self.path_only)}
        self.send(*(result if isinstance(result, tuple) else (200, result)))

    def answer(self, method, user, q, body):
        arg = q if method == 'GET' else body
        with lock:
            if self.path_only != '/_requests':
                log[:] = log[-499:] + [{'method': method, 'path': self.path, 'user': user, 'body': body or None}]
            if method == 'GET' and self.path_only.startswith('/img/') and self.path_only.endswith('.png'):
                return 200, png(self.path_only[5:-4]), 'image/png'
            if method == 'POST' and self.path_only.startswith('/services/'):
                data['slack'].append({'hook': self.path_only, 'text': body.get('text'), 'user': user})
                save()
                print('slack %s: %s' % (self.path_only, body.get('text')), flush=True)
                return 200, b'ok', 'text/plain'
            free, signed = (GET, GET_USER) if method == 'GET' else (POST, POST_USER)
            result = self.route(free, user, arg)
            if result is None and any(re.fullmatch(p, self.path_only) for p, _ in signed):
                if user is None:
                    return 401, {'error': 'sign in first: no valid Authorization Bearer JWT'}
                result = self.route(signed, user, arg)
            if method == 'POST' and result is not None:
                save()
            return result

    def send(self, code, out, kind='application/json'):
        if kind == 'application/json':
            host = 'http://%s/img/' % self.headers.get('Host', '%s:%d' % self.server.server_address)
            out = b'' if out is None else json.dumps(out).replace('"/img/', '"' + host).encode()
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def do_GET(self):
        self.handle_any('GET')

    def do_POST(self):
        self.handle_any('POST')


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get('API_PORT', '8080'))
    server = ThreadingHTTPServer((os.environ.get('API_HOST', '127.0.0.1'), port), Handler)
    print('api stand-in listening on %s:%d' % server.server_address, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
