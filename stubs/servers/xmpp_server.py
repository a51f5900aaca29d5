#!/usr/bin/env python3
"""Stand-in XMPP server for the app (the maker's own server can't be had). Python 3 stdlib only.

Plain XMPP on 127.0.0.1 (no TLS offered; the app's TLS is optional): SASL PLAIN, resource binding,
in-band registration (phone code request/verify, guest "sc:" form, plain username+password), roster and
subscriptions (a subscribe granted at once; the app's publicjidrequest/publicjidresponse presences),
vCards (by JID or public token "pt_..."), message routing between accounts with offline storage and
delivery receipts (type='server' from the server, recipient receipts forwarded), presence, MUC basics
(create, join, invite, members, kick, leave, subject, history before a time, moderation, invite links,
bans and roles), read notices (a client's seenmessage passed on as the server's seentargetmessage),
private storage, privacy lists, last activity, ping, SMS invites (printed: "sms invite to <number> ...")
and suggested invites from the address books matched.
The app's other settings-like IQs are stored per account and read back; IQs needing work this server
can't do (AI bots, payments) get a service-unavailable error.
The API stand-in (API_URL, default http://127.0.0.1:8080) holds the bots and the server-side accounts
(e.g. support): a JID or public token no account here has is looked up there and kept as an account
no one signs in to, with its token and a vCard (name, subtitle as NOTE, avatar) made from that data;
an address unknown to both gets item-not-found. A chat state to a bot asking for its greeting
(getgreeting='true') is answered with the greeting held there, as the bot's message.
proximity:sidekick:forwarder IQs (bot creation, image search) go to the API stand-in as the asking
account; its answer comes back base64 in the query.
Uploads ("proximity:uploads") get S3 credentials for one key, which the S3 stand-in (s3_server.py)
checks.

Run:  python3 stubs/servers/xmpp_server.py [port]   (port also from XMPP_PORT; default 443)
Env:  XMPP_HOST (bind address, default 127.0.0.1), XMPP_STATE (JSON file to keep data across runs),
      XMPP_DOMAIN (domain before a client names one in its stream header; default x.chat.example, the app's),
      XMPP_ACCOUNTS (user:password[,user:password...] registered at start).
Phone verification codes can't be texted: each is printed on stdout ("code for <user>: <code>").
"""
import base64
import calendar
import hashlib
import hmac
import json
import os
import random
import socket
import socketserver
import sys
import threading
import time
import traceback
import urllib.error
import urllib.request
import uuid
import xml.etree.ElementTree as ET
from urllib.parse import quote
from xml.sax.saxutils import escape

CLIENT = 'jabber:client'
STREAMS = 'http://etherx.jabber.org/streams'
SASL = 'urn:ietf:params:xml:ns:xmpp-sasl'
BIND = 'urn:ietf:params:xml:ns:xmpp-bind'
STANZAS = 'urn:ietf:params:xml:ns:xmpp-stanzas'
RECEIPTS = 'urn:xmpp:receipts'
MUC_USER = 'http://jabber.org/protocol/muc#user'
XML_NS = '{http://www.w3.org/XML/1998/namespace}'
# Settings-like IQ namespaces: stored per account and read back. Any other namespace not handled below
# (AI bots, SMS invites, uploads, image search, teams and channels) gets service-unavailable.
STORED = {'proximity:user:muc:notifications', 'proximity:user:channel:notifications', 'proximity:geo', 'px:wifi',
          'proximity:networks:defaultnotifications', 'proximity:user:networks:notifications', 'proximity:contacts:fb:setid'}


def q(s):
    return escape(str(s), {"'": '&apos;', '"': '&quot;'})


def tag(name, attrs=None, inner=''):
    a = ''.join(" %s='%s'" % (k, q(v)) for k, v in (attrs or {}).items() if v is not None)
    return '<%s%s>%s</%s>' % (name, a, inner, name) if inner else '<%s%s/>' % (name, a)


def split(t):
    return (t[1:].split('}', 1) if t.startswith('{') else ('', t))


def ser(el, parent_ns=CLIENT):
    """Element back to XML text; xmlns written where the namespace changes."""
    ns, name = split(el.tag)
    attrs = {} if ns == parent_ns else {'xmlns': ns}
    for k, v in el.attrib.items():
        attrs[k.replace(XML_NS, 'xml:')] = v
    inner = escape(el.text or '') + ''.join(ser(c, ns) + escape(c.tail or '') for c in el)
    return tag(name, attrs, inner)


def sent_at(xml):
    """Seconds since the epoch of a stored message's delay stamp (0 without one)."""
    stamp = child(ET.fromstring(xml), 'delay', 'urn:xmpp:delay')
    if stamp is None:
        return 0
    whole, _, fraction = stamp.get('stamp').rstrip('Z').partition('.')
    return calendar.timegm(time.strptime(whole, '%Y-%m-%dT%H:%M:%S')) + float('0.' + (fraction or '0'))


def child(el, name, ns=None):
    for c in el:
        cns, cname = split(c.tag)
        if cname == name and (ns is None or cns == ns):
            return c
    return None


def text(el, name):
    c = child(el, name)
    return (c.text or '') if c is not None else None


def local(jid):
    return jid.split('@')[0] if jid and '@' in jid else None


def bare(jid):
    return jid.split('/')[0] if jid else jid


def digits(phone):
    return ''.join(ch for ch in phone or '' if ch.isdigit())


def now_stamp():
    """XEP-0082 time with milliseconds, which the app reads: messages sent within a second keep their order."""
    now = time.time()
    return time.strftime('%Y-%m-%dT%H:%M:%S', time.gmtime(now)) + '.%03dZ' % (int(now * 1000) % 1000)


def jwt_for(user):
    """An HS256 token (sub = account, exp = 1 day) signed with this server's secret."""
    b64 = lambda b: base64.urlsafe_b64encode(b).rstrip(b'=').decode()
    head = b64(json.dumps({'alg': 'HS256', 'typ': 'JWT'}).encode())
    body = b64(json.dumps({'sub': user, 'exp': int(time.time()) + 86400}).encode())
    secret = os.environ.get('XMPP_JWT_SECRET', 'stand-in').encode()
    return '%s.%s.%s' % (head, body, b64(hmac.new(secret, ('%s.%s' % (head, body)).encode(), 'sha256').digest()))


def api(method, path, body=None, user=None):
    """(status, body) of a request to the API stand-in (path or full URL), as account user if given; status None if unreachable."""
    url = path if path.startswith('http') else os.environ.get('API_URL', 'http://127.0.0.1:8080') + path
    req = urllib.request.Request(url, data=body, method=method, headers={'Content-Type': 'application/json'})
    if user:
        req.add_header('Authorization', 'Bearer ' + jwt_for(user))
    try:
        with urllib.request.urlopen(req, timeout=10) as r:
            return r.status, r.read()
    except urllib.error.HTTPError as e:
        return e.code, e.read()
    except (OSError, ValueError):
        return None, b''


class State:
    """Accounts, rooms and queued messages; kept in memory and, with XMPP_STATE, in a JSON file."""

    def __init__(self, path):
        self.path = path
        self.lock = threading.RLock()
        self.data = {'accounts': {}, 'rooms': {}, 'offline': {}, 'codes': {}}
        if path and os.path.exists(path):
            with open(path) as f:
                self.data.update(json.load(f))
        for entry in filter(None, os.environ.get('XMPP_ACCOUNTS', '').split(',')):
            self.create(*entry.split(':', 1))

    def save(self):
        if self.path:
            with open(self.path, 'w') as f:
                json.dump(self.data, f)

    def account(self, user):
        return self.data['accounts'].get(user) if user else None

    def create(self, user, password, phone=None):
        acc = self.data['accounts'].get(user)
        if acc is None:
            acc = self.data['accounts'][user] = {'token': 'pt_' + uuid.uuid4().hex[:16], 'roster': {}, 'private': {},
                                                 'privacy': {}, 'store': {}, 'created': time.time()}
        acc['password'] = password
        if phone:
            acc['phone'] = phone
        self.save()
        return acc

    def user_for(self, address):
        """Account name for a JID or public token (any domain)."""
        loc = local(bare(address)) or bare(address)
        if loc and loc.startswith('pt_'):
            for user, acc in self.data['accounts'].items():
                if acc['token'] == loc:
                    return user
        return loc if loc in self.data['accounts'] else self.server_account(loc)

    def server_account(self, key):
        """The API stand-in's bot or server-side account for key, kept (or refreshed) as an account without password."""
        status, out = api('GET', '/_accounts/' + quote(key or '', safe=''))
        if status != 200:
            return None
        info = json.loads(out)
        card = ET.Element('{vcard-temp}vCard')
        names = ET.SubElement(card, '{vcard-temp}N')
        ET.SubElement(names, '{vcard-temp}GIVEN').text = info.get('display_name') or info['username']
        if info.get('subtitle'):
            ET.SubElement(card, '{vcard-temp}NOTE').text = info['subtitle']
        status, image = api('GET', info['full_size_avatar_url']) if info.get('full_size_avatar_url') else (None, b'')
        if status == 200:
            photo = ET.SubElement(card, '{vcard-temp}PHOTO')
            ET.SubElement(photo, '{vcard-temp}TYPE').text = 'image/png'
            ET.SubElement(photo, '{vcard-temp}BINVAL').text = base64.b64encode(image).decode()
        with self.lock:
            acc = self.data['accounts'].setdefault(info['username'], {'password': None, 'roster': {}, 'private': {}, 'privacy': {},
                                                                      'store': {}, 'created': time.time()})
            acc.update(token=info['publictoken'], vcard=ser(card, ''), server=True)
            self.save()
        return info['username']


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True

    def __init__(self, addr, state):
        super().__init__(addr, Session)
        self.state = state
        self.sessions = {}  # full JID -> Session
        self.lock = threading.RLock()

    def sessions_of(self, user):
        with self.lock:
            return [s for j, s in self.sessions.items() if s.user == user]

    def deliver(self, user, xml, store=True):
        """Sends to every online resource of user; queued (with a delay stamp) when none is online."""
        online = [s for s in self.sessions_of(user) if s.available]
        for s in online:
            s.send(xml)
        if not online and store:
            if xml.startswith('<message') and 'urn:xmpp:delay' not in xml:
                end = xml.rfind('</message>')
                xml = xml[:end] + tag('delay', {'xmlns': 'urn:xmpp:delay', 'stamp': now_stamp()}) + xml[end:]
            with self.state.lock:
                self.state.data['offline'].setdefault(user, []).append(xml)
                self.state.save()
        return bool(online)


class Session(socketserver.BaseRequestHandler):
    def setup(self):
        self.srv, self.state = self.server, self.server.state
        self.wlock = threading.Lock()
        self.user = self.jid = None
        self.domain = os.environ.get('XMPP_DOMAIN', 'x.chat.example')
        self.available = False
        self.presence_attrs = {}
        self.ids = 0

    # ---- stream -------------------------------------------------------------------------------
    def send(self, xml):
        with self.wlock:
            try:
                self.request.sendall(xml.encode('utf-8'))
            except OSError:
                pass

    def handle(self):
        self.reset()
        try:
            while True:
                data = self.request.recv(65536)
                if not data:
                    break
                self.parser.feed(data)
                for ev, el in self.parser.read_events():
                    if ev == 'start':
                        self.depth += 1
                        if self.depth == 1:
                            self.root = el
                            self.open_stream(el)
                    else:
                        self.depth -= 1
                        if self.depth == 0:
                            return
                        if self.depth == 1:
                            self.root.remove(el)
                            try:
                                if self.element(el) == 'restart':
                                    break
                            except Exception:  # a bad stanza must not end the session
                                traceback.print_exc()
                                if split(el.tag)[1] == 'iq':
                                    self.error(el, 'internal-server-error', 'wait')
        except (ET.ParseError, OSError, ConnectionError):
            pass
        finally:
            self.close()

    def reset(self):
        self.parser = ET.XMLPullParser(events=('start', 'end'))
        self.depth = 0

    def open_stream(self, el):
        self.domain = el.get('to') or self.domain
        feats = (tag('bind', {'xmlns': BIND}) if self.user else
                 tag('mechanisms', {'xmlns': SASL}, tag('mechanism', None, 'PLAIN'))
                 + tag('register', {'xmlns': 'http://jabber.org/features/iq-register'}))
        self.send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='%s' id='%s' from='%s' "
                  "version='1.0'><stream:features>%s</stream:features>" % (STREAMS, uuid.uuid4().hex, q(self.domain), feats))

    def close(self):
        with self.srv.lock:
            if self.jid and self.srv.sessions.get(self.jid) is self:
                del self.srv.sessions[self.jid]
        if self.user and self.available:
            self.available = False
            self.broadcast_presence(tag('presence', {'type': 'unavailable', 'from': self.jid}))
        if self.user:
            with self.state.lock:
                acc = self.state.account(self.user)
                if acc:
                    acc['last'] = time.time()
                    self.state.save()
        try:
            self.request.close()
        except OSError:
            pass

    def element(self, el):
        ns, name = split(el.tag)
        if ns == SASL and name == 'auth':
            return self.auth(el)
        if name == 'iq':
            self.iq(el)
        elif name == 'message' and self.user:
            self.message(el)
        elif name == 'presence' and self.user:
            self.presence(el)

    def auth(self, el):
        try:
            _, user, password = base64.b64decode(el.text or '').decode('utf-8').split('\0')
        except ValueError:
            user = password = None
        acc = self.state.account(user)
        if el.get('mechanism') != 'PLAIN' or acc is None or acc['password'] != password:
            self.send(tag('failure', {'xmlns': SASL}, tag('not-authorized')))
            return None
        self.user = user
        self.send(tag('success', {'xmlns': SASL}))
        self.reset()
        return 'restart'

    # ---- helpers --------------------------------------------------------------------------------
    def bare_of(self, user):
        return '%s@%s' % (user, self.domain)

    def token_of(self, user):
        return '%s@%s' % (self.state.account(user)['token'], self.domain)

    def reply(self, iq, inner='', frm=None):
        self.send(tag('iq', {'type': 'result', 'id': iq.get('id'), 'to': self.jid, 'from': frm or iq.get('to')}, inner))

    def error(self, stanza, condition, kind='cancel', frm=None):
        ns, name = split(stanza.tag)
        body = ''.join(ser(c) for c in stanza if split(c.tag)[1] != 'error')
        err = tag('error', {'type': kind}, tag(condition, {'xmlns': STANZAS}))
        self.send(tag(name, {'type': 'error', 'id': stanza.get('id'), 'to': self.jid, 'from': frm or stanza.get('to')}, body + err))

    def push_roster(self, user, contact):
        item = self.roster_item(user, contact)
        for s in self.srv.sessions_of(user):
            s.ids += 1
            s.send(tag('iq', {'type': 'set', 'id': 'push%d' % s.ids, 'to': s.jid},
                       tag('query', {'xmlns': 'jabber:iq:roster'}, item)))

    def roster_item(self, user, contact):
        entry = self.state.account(user)['roster'].get(contact) or {'subscription': 'remove'}
        cacc = self.state.account(contact) or {}
        return tag('item', {'jid': self.bare_of(contact), 'name': entry.get('name'), 'subscription': entry['subscription'],
                            'ask': entry.get('ask'), 'publictoken': cacc.get('token') and self.token_of(contact),
                            'phone': entry.get('phone') or cacc.get('phone')})

    def set_sub(self, user, contact, sub):
        with self.state.lock:
            roster = self.state.account(user)['roster']
            roster.setdefault(contact, {})['subscription'] = sub
            roster[contact].pop('ask', None)
            self.state.save()
        self.push_roster(user, contact)

    def sub_of(self, user, contact):
        return (self.state.account(user)['roster'].get(contact) or {}).get('subscription', 'none')

    def blocked(self, user, sender_bare):
        acc = self.state.account(user)
        for items in acc['privacy'].values():
            if any(i.get('value') == sender_bare and i.get('action') == 'deny' for i in items):
                return True
        return False

    # ---- presence -------------------------------------------------------------------------------
    def broadcast_presence(self, xml):
        for contact, entry in list(self.state.account(self.user)['roster'].items()):
            if entry.get('subscription') in ('from', 'both'):
                for s in self.srv.sessions_of(contact):
                    if s.available:
                        s.send(xml.replace("<presence", "<presence to='%s'" % q(s.jid), 1))

    def presence(self, el):
        typ, to = el.get('type'), el.get('to')
        if to and '@conference.' in to:
            return self.muc_presence(el)
        if not to:
            first = not self.available
            self.available = typ != 'unavailable'
            attrs = self.presence_attrs = {k: v for k, v in el.attrib.items() if k not in ('to', 'from', 'id')}
            out = tag('presence', dict(attrs, **{'from': self.jid}), ''.join(ser(c) for c in el))
            self.broadcast_presence(out)
            if self.available and first:
                self.probe()
            return
        contact = self.state.user_for(to)
        if contact is None:
            return self.error(el, 'item-not-found')
        me = self.bare_of(self.user)
        if typ == 'subscribe':
            # Granted at once: the app sends no 'subscribed' and counts an added friend as 'to' straight away.
            mine, theirs = self.sub_of(self.user, contact), self.sub_of(contact, self.user)
            self.set_sub(self.user, contact, 'both' if mine in ('from', 'both') else 'to')
            self.set_sub(contact, self.user, 'both' if theirs in ('to', 'both') else 'from')
            self.srv.deliver(contact, tag('presence', {'type': 'subscribe', 'from': me}))
        elif typ == 'subscribed':
            mine, theirs = self.sub_of(self.user, contact), self.sub_of(contact, self.user)
            self.set_sub(self.user, contact, 'both' if mine in ('to', 'both') else 'from')
            self.set_sub(contact, self.user, 'both' if theirs in ('from', 'both') else 'to')
            self.srv.deliver(contact, tag('presence', {'type': 'subscribed', 'from': me}))
        elif typ in ('unsubscribe', 'unsubscribed'):
            mine, theirs = self.sub_of(self.user, contact), self.sub_of(contact, self.user)
            if typ == 'unsubscribe':
                self.set_sub(self.user, contact, 'from' if mine == 'both' else 'none')
                self.set_sub(contact, self.user, 'to' if theirs == 'both' else 'none')
            else:
                self.set_sub(self.user, contact, 'to' if mine == 'both' else 'none')
                self.set_sub(contact, self.user, 'from' if theirs == 'both' else 'none')
            self.srv.deliver(contact, tag('presence', {'type': typ, 'from': me}))
        elif typ == 'publicjidresponse':
            accepted = el.get('response') is None
            with self.state.lock:
                requests = self.state.account(self.user).get('requests', [])
                if contact in requests:
                    requests.remove(contact)
            if accepted:
                self.set_sub(self.user, contact, 'both')
                self.set_sub(contact, self.user, 'both')
            attrs = {'type': typ, 'from': self.jid, 'id': el.get('id'), 'response': el.get('response'),
                     'publictoken': self.token_of(self.user) if accepted else None}
            self.srv.deliver(contact, tag('presence', attrs, ''.join(ser(c) for c in el)))
        else:
            attrs = {k: v for k, v in el.attrib.items() if k not in ('to', 'from')}
            self.srv.deliver(contact, tag('presence', dict(attrs, **{'from': self.jid}), ''.join(ser(c) for c in el)), store=False)

    def probe(self):
        """Contacts' presence and queued messages for a session that just became available."""
        for contact, entry in list(self.state.account(self.user)['roster'].items()):
            if entry.get('subscription') in ('to', 'both'):
                for s in self.srv.sessions_of(contact):
                    if s.available:
                        self.send(tag('presence', dict(s.presence_attrs, **{'from': s.jid, 'to': self.jid})))
        with self.state.lock:
            queued = self.state.data['offline'].pop(self.user, [])
            self.state.save()
        for xml in queued:
            self.send(xml)

    # ---- messages -------------------------------------------------------------------------------
    def message(self, el):
        to = el.get('to') or ''
        received = child(el, 'received', RECEIPTS)
        if received is not None and received.get('noforward') == 'true':
            return
        if '@conference.' in to:
            return self.muc_message(el)
        target = self.state.user_for(to)
        if target is None:
            return self.error(el, 'item-not-found')
        me = self.bare_of(self.user)
        if self.blocked(target, me):
            return self.error(el, 'not-acceptable')
        el.set('from', self.jid)
        el.set('to', bare(to) if to.startswith('pt_') else to)
        self.seen_as_read_notice(el)
        if el.get('type') == 'publicchat' and self.sub_of(target, self.user) not in ('from', 'both'):
            with self.state.lock:
                requests = self.state.account(target).setdefault('requests', [])
                first = self.user not in requests
                if first:
                    requests.append(self.user)
                    self.state.save()
            if first:
                body = text(el, 'body') or ''
                self.srv.deliver(target, tag('presence', {'type': 'publicjidrequest', 'from': me, 'fromjid': me,
                                                          'publictoken': self.token_of(self.user)},
                                             tag('requestbody', None, q(body))))
        self.srv.deliver(target, ser(el), store=child(el, 'body') is not None or received is not None)
        if child(el, 'request', RECEIPTS) is not None and el.get('id'):
            self.server_receipt(el.get('id'), self.bare_of(target), self.token_of(target))
        if any(c.get('getgreeting') == 'true' for c in el) and self.state.account(target).get('server'):
            self.greet(target)

    def greet(self, bot):
        """A chat state asking for the greeting (getgreeting='true') is answered with the bot's greeting as its message."""
        status, out = api('GET', '/_accounts/' + quote(bot, safe=''))
        greeting = json.loads(out).get('greeting') if status == 200 else None
        if greeting:
            self.send(tag('message', {'from': self.bare_of(bot), 'to': self.jid, 'type': 'chat', 'id': uuid.uuid4().hex},
                          tag('body', None, q(greeting))))

    @staticmethod
    def seen_as_read_notice(el):
        """A client's <seenmessage seenid> (it has shown that message) reaches the other side as the server's
        read notice <seentargetmessage targetid>, which the app shows as "Read"; True if el was one."""
        seen = child(el, 'seenmessage')
        if seen is None:
            return False
        el.remove(seen)
        ET.SubElement(el, '{%s}seentargetmessage' % CLIENT, {'targetid': seen.get('seenid') or ''})
        return True

    def server_receipt(self, msg_id, frm, token=None):
        inner = tag('received', {'xmlns': RECEIPTS, 'id': msg_id, 'type': 'server'})
        if token:
            inner += tag('publictoken', {'xmlns': 'proximity:publictoken'}, q(token))
        self.send(tag('message', {'from': frm, 'to': self.jid, 'id': uuid.uuid4().hex}, inner))

    # ---- MUC ------------------------------------------------------------------------------------
    def room(self, jid, create=False):
        name = local(bare(jid))
        with self.state.lock:
            rooms = self.state.data['rooms']
            if name not in rooms and create:
                rooms[name] = {'members': {self.user: 'owner'}, 'subject': None, 'history': []}
                self.state.save()
                return rooms[name], True
            return rooms.get(name), False

    def muc_item(self, user, affiliation):
        role = 'none' if affiliation == 'none' else 'moderator' if affiliation == 'owner' else 'participant'
        return tag('item', {'affiliation': affiliation, 'role': role, 'jid': self.bare_of(user)})

    def to_members(self, room, xml, skip=None, store=True):
        for member in list(room['members']):
            if member != skip:
                self.srv.deliver(member, xml, store=store)

    def muc_presence(self, el):
        rjid = bare(el.get('to'))
        typ = el.get('type')
        if typ in ('exit', 'unavailable'):
            room, _ = self.room(rjid)
            if room is None or self.user not in room['members']:
                return
            if typ == 'exit':
                with self.state.lock:
                    del room['members'][self.user]
                    self.state.save()
            x = tag('x', {'xmlns': MUC_USER}, self.muc_item(self.user, 'none' if typ == 'exit' else room['members'].get(self.user, 'none')))
            out = tag('presence', {'from': '%s/%s' % (rjid, self.user), 'type': 'unavailable'}, x)
            self.to_members(room, out, store=False)
            self.send(out)
            return
        if self.user in (self.room(rjid)[0] or {}).get('banned', []):
            return self.error(el, 'forbidden')
        room, created = self.room(rjid, create=True)
        with self.state.lock:
            room['members'].setdefault(self.user, 'member')
            self.state.save()
        aff = room['members'][self.user]
        status = tag('status', {'code': '110'}) + (tag('status', {'code': '201'}) if created else '')
        self.send(tag('presence', {'from': '%s/%s' % (rjid, self.user), 'to': self.jid},
                      tag('x', {'xmlns': MUC_USER}, self.muc_item(self.user, aff) + status)))
        if not created:
            self.to_members(room, tag('presence', {'from': '%s/%s' % (rjid, self.user)},
                                      tag('x', {'xmlns': MUC_USER}, self.muc_item(self.user, aff))), skip=self.user, store=False)

    def muc_message(self, el):
        rjid = bare(el.get('to'))
        room, _ = self.room(rjid)
        if room is None:
            return self.error(el, 'item-not-found')
        x = child(el, 'x', MUC_USER)
        invite = child(x, 'invite') if x is not None else None
        if invite is not None:
            return self.muc_invite(el, rjid, room, invite)
        if self.user not in room['members']:
            return self.error(el, 'forbidden')
        subject = text(el, 'subject')
        if subject is not None:
            room['subject'] = subject
        if self.seen_as_read_notice(el):
            el.set('from', '%s/%s' % (rjid, self.user))
            el.attrib.pop('to', None)
            return self.to_members(room, ser(el), skip=self.user, store=False)
        el.set('from', '%s/%s' % (rjid, self.user))
        el.set('type', el.get('type') or 'groupchat')
        el.attrib.pop('to', None)
        has_body = child(el, 'body') is not None
        if has_body and child(el, 'delay') is None:
            ET.SubElement(el, '{urn:xmpp:delay}delay', {'stamp': now_stamp(), 'from': rjid})
        xml = ser(el)
        if has_body:
            with self.state.lock:
                room['history'] = (room['history'] + [xml])[-50:]
                self.state.save()
        self.to_members(room, xml, skip=self.user, store=has_body)
        if child(el, 'request', RECEIPTS) is not None and el.get('id'):
            self.server_receipt(el.get('id'), rjid)

    def muc_invite(self, el, rjid, room, invite):
        if room['members'].get(self.user) is None:
            return self.error(el, 'forbidden')
        nick = child(el, 'nick')
        for address in (invite.get('to') or '').split(','):
            user = self.state.user_for(address.strip())
            if user is None:
                continue
            with self.state.lock:
                room['members'].setdefault(user, 'member')
                self.state.save()
            self.srv.deliver(user, tag('message', {'from': rjid, 'id': uuid.uuid4().hex},
                                       tag('x', {'xmlns': MUC_USER}, tag('invite', {'from': self.bare_of(self.user)}))
                                       + (ser(nick) if nick is not None else '')
                                       + (tag('subject', None, q(room['subject'])) if room['subject'] else '')))
            self.to_members(room, tag('presence', {'from': '%s/%s' % (rjid, user)},
                                      tag('x', {'xmlns': MUC_USER}, self.muc_item(user, 'member'))), skip=user, store=False)

    # ---- IQ -------------------------------------------------------------------------------------
    def iq(self, el):
        typ, to = el.get('type'), el.get('to')
        payload = next((c for c in el if split(c.tag)[1] != 'error'), None)
        ns, name = split(payload.tag) if payload is not None else ('', '')
        if ns == 'jabber:iq:register':
            return self.register(el, payload)
        if self.user is None:
            return self.error(el, 'not-authorized', 'auth')
        if ns == BIND:
            res = text(payload, 'resource') or uuid.uuid4().hex[:8]
            self.jid = '%s@%s/%s' % (self.user, self.domain, res)
            with self.srv.lock:
                old = self.srv.sessions.get(self.jid)
                self.srv.sessions[self.jid] = self
            if old is not None and old is not self:
                old.jid, old.available = None, False
                old.request.close()
            return self.send(tag('iq', {'type': 'result', 'id': el.get('id')}, tag('bind', {'xmlns': BIND}, tag('jid', None, q(self.jid)))))
        if typ in ('result', 'error'):
            target = self.state.user_for(to or '')
            for s in self.srv.sessions_of(target) if target else []:
                if s.jid == to or '/' not in (to or ''):
                    el.set('from', self.jid)
                    s.send(ser(el))
            return
        if to and '@conference.' in to:
            return self.muc_iq(el, payload, ns)
        addressed = to and ('@' in to or to.startswith('pt_'))  # a JID, or a public token alone
        target = self.state.user_for(to) if addressed else None
        if addressed and target is None:
            return self.error(el, 'item-not-found')
        if ns == 'vcard-temp':
            return self.vcard(el, payload, target)
        if ns == 'jabber:iq:last':
            return self.last(el, target)
        if ns == 'proximity:roster:subscription':
            return self.reply(el, tag('query', {'xmlns': ns}, tag('subscription', None, self.sub_of(self.user, target))))
        if target and '/' in to:
            for s in self.srv.sessions_of(target):
                if s.jid == to:
                    el.set('from', self.jid)
                    return s.send(ser(el))
            return self.error(el, 'service-unavailable')
        if ns in ('proximity:networks:ban', 'proximity:networks:roles:assign', 'proximity:invites'):
            return {'proximity:networks:ban': self.network_ban, 'proximity:networks:roles:assign': self.assign_role,
                    'proximity:invites': self.invites}[ns](el, payload)
        handler = {'jabber:iq:roster': self.roster, 'jabber:iq:private': self.private, 'jabber:iq:privacy': self.privacy,
                   'urn:xmpp:ping': lambda e, p: self.reply(e), 'proximity:vcardlookup': self.vcardlookup,
                   'proximity:users:lookup': self.users_lookup, 'proximity:customusernames:set': self.set_username,
                   'proximity:jwt:token': self.jwt, 'proximity:contacts': self.contacts,
                   'proximity:uploads': self.uploads,
                   'proximity:muchistory': self.muc_history, 'proximity:sidekick:forwarder': self.forward,
                   'proximity:muc:shortname': self.muc_shortname, 'proximity:muc:shortname:join': self.muc_shortname_join}.get(ns)
        if handler:
            return handler(el, payload)
        if ns not in STORED:
            return self.error(el, 'service-unavailable')
        self.stored(el, payload, ns)

    def stored(self, el, payload, ns):
        """Settings-like IQs: a set keeps the payload's children per account, namespace and key; a get reads them."""
        key = '%s|%s|%s' % (ns, el.get('to') or '', text(payload, 'network') or '')
        with self.state.lock:
            store = self.state.account(self.user)['store']
            if el.get('type') == 'set':
                kept = {split(c.tag)[1]: ser(c, ns) for c in payload}
                store[key] = dict(store.get(key, {}), **kept)
                self.state.save()
                return self.reply(el)
            inner = ''.join(store.get(key, {}).values())
        self.reply(el, tag(split(payload.tag)[1], {'xmlns': ns}, inner))

    def register(self, el, payload):
        fields = {split(c.tag)[1]: (c.text or '') for c in payload}
        if el.get('type') == 'get':
            return self.reply(el, tag('query', {'xmlns': 'jabber:iq:register'}, tag('username') + tag('password')))
        if 'remove' in fields and self.user:
            with self.state.lock:
                self.state.data['accounts'].pop(self.user, None)
                self.state.save()
            return self.reply(el)
        user, code = fields.get('username'), fields.get('verificationcode')
        echo = tag('query', {'xmlns': 'jabber:iq:register'}, ''.join(ser(c, 'jabber:iq:register') for c in payload))
        if not user:
            return self.error(el, 'bad-request', 'modify')
        if 'verificationrequest' in fields:
            sms = '%04d' % random.randint(0, 9999)
            with self.state.lock:
                self.state.data['codes'][user] = sms
                self.state.save()
            print('code for %s: %s' % (user, sms), flush=True)
            return self.reply(el, tag('query', {'xmlns': 'jabber:iq:register'}, tag('username', None, q(user))))
        if code is not None and not code.startswith('sc:'):
            if self.state.data['codes'].get(user) != code:
                return self.error(el, 'not-acceptable', 'modify')
            self.state.data['codes'].pop(user, None)
        elif code is None and self.state.account(user) and self.state.account(user)['password'] != fields.get('password'):
            return self.error(el, 'conflict')
        if not fields.get('password'):
            return self.error(el, 'bad-request', 'modify')
        self.state.create(user, fields['password'], fields.get('phone'))
        self.reply(el, echo)

    def roster(self, el, payload):
        acc = self.state.account(self.user)
        if el.get('type') == 'get':
            items = ''.join(self.roster_item(self.user, c) for c in acc['roster'] if acc['roster'][c].get('subscription'))
            return self.reply(el, tag('query', {'xmlns': 'jabber:iq:roster'}, items))
        for item in payload:
            contact = self.state.user_for(item.get('jid') or '')
            if contact is None:
                continue
            with self.state.lock:
                if item.get('subscription') == 'remove':
                    acc['roster'].pop(contact, None)
                else:
                    entry = acc['roster'].setdefault(contact, {'subscription': 'none'})
                    if item.get('name'):
                        entry['name'] = item.get('name')
                self.state.save()
            self.push_roster(self.user, contact)
        self.reply(el)

    def vcard_xml(self, user):
        acc = self.state.account(user)
        card = ET.fromstring(acc['vcard']) if acc.get('vcard') else ET.Element('{vcard-temp}vCard')
        fixed = {'JABBERID': self.bare_of(user), 'PUBLICTOKEN': self.token_of(user), 'USERNAME': acc.get('username')}
        for name, value in fixed.items():
            for old in card.findall('{vcard-temp}' + name):
                card.remove(old)
            if value:
                ET.SubElement(card, '{vcard-temp}' + name).text = value
        return ser(card, '')

    def vcard(self, el, payload, target):
        if el.get('type') == 'set':
            with self.state.lock:
                self.state.account(self.user)['vcard'] = ser(payload, '')
                self.state.save()
            self.reply(el)
            photo = child(payload, 'PHOTO')
            binval = text(photo, 'BINVAL') if photo is not None else None
            digest = hashlib.sha1(base64.b64decode(binval)).hexdigest() if binval else ''
            pres = tag('presence', dict(self.presence_attrs, **{'from': self.jid}),
                       tag('x', {'xmlns': 'vcard-temp:x:update'}, tag('photo', None, digest)))
            return self.broadcast_presence(pres)
        user = target or self.user
        if self.state.account(user).get('server'):
            self.state.server_account(user)
        self.reply(el, self.vcard_xml(user), frm=self.bare_of(user))

    def vcardlookup(self, el, payload):
        token = (text(payload, 'temptoken') or '').upper()
        for user, acc in list(self.state.data['accounts'].items()):
            if token and (acc['private'].get('{proximity:temptoken}temptoken') or '').upper().find('>' + token + '<') >= 0:
                return self.reply(el, self.vcard_xml(user), frm=self.bare_of(user))
        self.error(el, 'item-not-found')

    def users_lookup(self, el, payload):
        needle = (text(payload, 'item') or '').lower()
        hits = []
        for user, acc in list(self.state.data['accounts'].items()):
            card = (acc.get('vcard') or '').lower()
            if needle and not acc.get('server') and (needle in (acc.get('username') or '').lower() or needle in user.lower() or needle in card):
                hits.append(tag('item', {'jid': self.bare_of(user)}))
        self.reply(el, tag('query', {'xmlns': 'proximity:users:lookup'}, ''.join(hits)))

    def set_username(self, el, payload):
        name = text(payload, 'item')
        with self.state.lock:
            taken = any(a.get('username') == name for u, a in self.state.data['accounts'].items() if u != self.user)
            if taken or not name:
                return self.error(el, 'conflict')
            self.state.account(self.user)['username'] = name
            self.state.save()
        self.reply(el)

    def jwt(self, el, payload):
        self.reply(el, tag('jwt', {'xmlns': 'proximity:jwt:token'}, jwt_for(self.user)))

    def forward(self, el, payload):
        """The HTTP request in the query (uri, method, base64 JSON payload) made to the API stand-in as this account."""
        method = (payload.get('method') or 'get').upper()
        body = base64.b64decode(text(payload, 'payload') or '') if method == 'POST' else None
        status, out = api(method, '/' + quote(payload.get('uri') or '', safe='/?=&'), body, self.user)
        errors = {400: ('bad-request', 'modify'), 401: ('not-authorized', 'auth'), 403: ('forbidden', 'auth'),
                  404: ('item-not-found', 'cancel'), 501: ('feature-not-implemented', 'cancel'), None: ('service-unavailable', 'wait')}
        if status != 200:
            return self.error(el, *errors.get(status, ('internal-server-error', 'wait')))
        self.reply(el, tag('query', {'xmlns': 'proximity:sidekick:forwarder'}, base64.b64encode(out).decode()))

    def uploads(self, el, payload):
        """Short-lived S3 credentials for one item key (as ParseHelper reads them): the S3 stand-in
        (s3_server.py) takes a PUT of that key whose x-amz-security-token is this security token."""
        key = text(payload, 'token') or ''
        secret = os.environ.get('XMPP_JWT_SECRET', 'stand-in').encode()
        token = hmac.new(secret, key.encode(), 'sha256').hexdigest()
        self.reply(el, tag('query', {'xmlns': 'proximity:uploads', 'token': key, 'access_key_id': 'AKID' + self.user.upper(),
                                     'secret_access_key': uuid.uuid4().hex, 'security_token': token}))

    def contacts(self, el, payload):
        """Address-book matching: accounts registered with one of the given phone numbers (compared by digits)
        join the roster, with the number as the address book wrote it; the numbers stay with the account."""
        phones = {digits(c.get('phone')): c.get('phone') for c in payload if c.get('phone')}
        with self.state.lock:
            book = self.state.account(self.user).setdefault('addressbook', [])
            book.extend(p for p in phones.values() if p not in book)
            self.state.save()
        for user, acc in list(self.state.data['accounts'].items()):
            phone = phones.get(digits(acc.get('phone'))) if acc.get('phone') else None
            if user != self.user and phone and self.sub_of(self.user, user) == 'none':
                with self.state.lock:
                    self.state.account(self.user)['roster'].setdefault(user, {})['phone'] = phone
                self.set_sub(self.user, user, 'to')
                self.set_sub(user, self.user, 'from' if self.sub_of(user, self.user) == 'none' else 'both')
        self.reply(el)

    # ---- group bans and roles, SMS invites ------------------------------------------------------
    def network(self, el, payload, owner_only=False):
        """(room, room JID) of the group named by <network>; None after an error reply when the asker may not moderate it."""
        name = text(payload, 'network') or ''
        room = self.state.data['rooms'].get(name)
        rjid = '%s@conference.%s' % (name, self.domain)
        allowed = ('owner',) if owner_only else ('owner', 'admin')
        if room is None or self.user not in room['members']:
            return self.error(el, 'item-not-found')
        if el.get('type') == 'set' and room['members'][self.user] not in allowed:
            return self.error(el, 'forbidden')
        return room, rjid

    def network_ban(self, el, payload):
        """A group's ban list: get lists it, set bans <username> (out of the group, can't join again) or unbans it (unban='1')."""
        found = self.network(el, payload)
        if found is None:
            return
        room, rjid = found
        banned = room.setdefault('banned', [])
        if el.get('type') == 'get':
            users = ''.join(tag('user', None, tag('username', None, q(u))) for u in banned)
            return self.reply(el, tag('query', {'xmlns': 'proximity:networks:ban'}, tag('users', None, users)))
        name = child(payload, 'username')
        user = self.state.user_for(name.text or '') if name is not None else None
        if user is None or user == self.user:
            return self.error(el, 'item-not-found')
        with self.state.lock:
            if name.get('unban') == '1':
                if user in banned:
                    banned.remove(user)
            else:
                if user not in banned:
                    banned.append(user)
                was_member = room['members'].pop(user, None) is not None
            self.state.save()
        if name.get('unban') != '1' and was_member:
            out = tag('presence', {'from': '%s/%s' % (rjid, user), 'type': 'unavailable'},
                      tag('x', {'xmlns': MUC_USER}, self.muc_item(user, 'outcast')))
            self.to_members(room, out, store=False)
            self.srv.deliver(user, out, store=False)
        self.reply(el)

    def assign_role(self, el, payload):
        """The owner makes a member owner (and becomes a member), moderator or member again."""
        found = self.network(el, payload, owner_only=True)
        if found is None:
            return
        room, rjid = found
        assign = child(payload, 'assign_role')
        user = self.state.user_for(assign.get('username') or '') if assign is not None else None
        affiliation = {'owner': 'owner', 'moderator': 'admin', 'member': 'member'}.get(assign.get('role') if assign is not None else None)
        if user not in room['members'] or affiliation is None:
            return self.error(el, 'bad-request', 'modify')
        changed = {user: affiliation}
        if affiliation == 'owner':
            changed[self.user] = 'member'
        with self.state.lock:
            room['members'].update(changed)
            self.state.save()
        for member, aff in changed.items():
            self.to_members(room, tag('presence', {'from': '%s/%s' % (rjid, member)},
                                      tag('x', {'xmlns': MUC_USER}, self.muc_item(member, aff))), store=False)
        self.reply(el)

    def invites(self, el, payload):
        """SMS invites: a set texts each <item> number (printed, as no SMS can be sent: "sms invite to <number> ...");
        a get suggests the given numbers no account has, with how many accounts hold each in their address book."""
        if el.get('type') == 'set':
            nick = text(payload, 'nick') or self.user
            for item in payload:
                if split(item.tag)[1] == 'item' and item.text:
                    print('sms invite to %s (%s) from %s (%s)' % (item.text, item.get('name') or '', self.user, nick), flush=True)
            return self.reply(el)
        registered = {digits(a.get('phone')) for a in self.state.data['accounts'].values() if a.get('phone')}
        items = ''
        for contact in payload:
            phone = contact.get('phone')
            if not phone or digits(phone) in registered:
                continue
            friends = sum(1 for u, a in list(self.state.data['accounts'].items())
                          if u != self.user and digits(phone) in {digits(p) for p in a.get('addressbook', [])})
            if friends:
                items += tag('item', None, tag('phone', None, q(phone)) + tag('friends', None, str(friends)))
        self.reply(el, tag('query', {'xmlns': 'proximity:invites'}, items))

    def private(self, el, payload):
        acc = self.state.account(self.user)
        with self.state.lock:
            if el.get('type') == 'set':
                for c in payload:
                    acc['private'][c.tag] = ser(c, 'jabber:iq:private')
                self.state.save()
                return self.reply(el)
            inner = ''.join(acc['private'].get(c.tag) or ser(c, 'jabber:iq:private') for c in payload)
        self.reply(el, tag('query', {'xmlns': 'jabber:iq:private'}, inner))

    def privacy(self, el, payload):
        acc = self.state.account(self.user)
        with self.state.lock:
            if el.get('type') == 'set':
                for c in payload:
                    if split(c.tag)[1] == 'list':
                        acc['privacy'][c.get('name')] = [dict(i.attrib) for i in c]
                self.state.save()
                return self.reply(el)
            wanted = [c.get('name') for c in payload if split(c.tag)[1] == 'list'] or list(acc['privacy'])
            if any(n not in acc['privacy'] for n in wanted):
                return self.error(el, 'item-not-found')
            inner = ''.join(tag('list', {'name': n}, ''.join(tag('item', i) for i in acc['privacy'][n])) for n in wanted)
        self.reply(el, tag('query', {'xmlns': 'jabber:iq:privacy'}, inner))

    def last(self, el, target):
        if target is None:
            return self.reply(el, tag('query', {'xmlns': 'jabber:iq:last', 'seconds': '0'}))
        acc = self.state.account(target)
        online = any(s.available for s in self.srv.sessions_of(target))
        seconds = 0 if online else int(time.time() - acc.get('last', acc['created']))
        self.reply(el, tag('query', {'xmlns': 'jabber:iq:last', 'seconds': str(seconds)}), frm=self.bare_of(target))

    def muc_iq(self, el, payload, ns):
        rjid = bare(el.get('to'))
        room, _ = self.room(rjid)
        if room is None:
            return self.error(el, 'item-not-found')
        if ns == 'http://jabber.org/protocol/muc#admin' and el.get('type') == 'get':
            items = ''.join(self.muc_item(u, a) for u, a in room['members'].items())
            return self.reply(el, tag('query', {'xmlns': ns}, items), frm=rjid)
        if ns == 'proximity:muc:members' and text(payload, 'type') == 'kick':
            if room['members'].get(self.user) not in ('owner', 'admin'):
                return self.error(el, 'forbidden', frm=rjid)
            user = self.state.user_for(text(payload, 'member') or '')
            if user in room['members']:
                with self.state.lock:
                    del room['members'][user]
                    self.state.save()
                out = tag('presence', {'from': '%s/%s' % (rjid, user), 'type': 'unavailable'},
                          tag('x', {'xmlns': MUC_USER}, self.muc_item(user, 'none')))
                self.to_members(room, out, store=False)
                self.srv.deliver(user, out, store=False)
            return self.reply(el, frm=rjid)
        if self.user not in room['members']:
            return self.error(el, 'forbidden', frm=rjid)
        if ns == 'proximity:muc:moderate':
            return self.muc_moderate(el, payload, room, rjid)
        if ns not in STORED:
            return self.error(el, 'service-unavailable', frm=rjid)
        self.stored(el, payload, ns)

    def muc_history(self, el, payload):
        """The room's stored messages sent at or before <oldtimestamp> (seconds), oldest first."""
        room, _ = self.room((text(payload, 'room') or '') + '@conference.')
        if room is None or self.user not in room['members']:
            return self.error(el, 'item-not-found')
        before = float(text(payload, 'oldtimestamp') or time.time())
        older = [m for m in room['history'] if sent_at(m) <= before]
        self.reply(el, tag('query', {'xmlns': 'proximity:muchistory'}, ''.join(older)))

    def muc_moderate(self, el, payload, room, rjid):
        """An owner or admin deletes one message (delete_message, message_id) or all of a member's messages
        (delete_history, user) from the room's stored history."""
        if room['members'].get(self.user) not in ('owner', 'admin'):
            return self.error(el, 'forbidden', frm=rjid)
        action, user = payload.get('action'), payload.get('user')
        sender = "from='%s/%s'" % (q(rjid), q(user))
        if action == 'delete_message':
            keep = lambda m: "id='%s'" % q(payload.get('message_id') or '') not in m
        elif action == 'delete_history':
            keep = lambda m: sender not in m
        else:
            return self.error(el, 'bad-request', 'modify', frm=rjid)
        with self.state.lock:
            room['history'] = [m for m in room['history'] if keep(m)]
            self.state.save()
        self.reply(el, frm=rjid)

    def muc_shortname(self, el, payload):
        """What a group invite link (.../g/<room>) names: the room's name and subject."""
        name = text(payload, 'shortname') or ''
        room = self.state.data['rooms'].get(name)
        if room is None:
            return self.error(el, 'item-not-found')
        info = tag('name', None, q(name)) + (tag('subject', None, q(room['subject'])) if room['subject'] else '')
        self.reply(el, tag('query', {'xmlns': 'proximity:muc:shortname'}, info))

    def muc_shortname_join(self, el, payload):
        """Joining by an invite link: the asker becomes a member and is told of the room as an invitee is."""
        name = text(payload, 'name') or ''
        room = self.state.data['rooms'].get(name)
        if room is None:
            return self.error(el, 'item-not-found')
        if self.user in room.get('banned', []):
            return self.error(el, 'forbidden')
        rjid = '%s@conference.%s' % (name, self.domain)
        with self.state.lock:
            room['members'].setdefault(self.user, 'member')
            self.state.save()
        self.reply(el)
        self.srv.deliver(self.user, tag('message', {'from': rjid, 'id': uuid.uuid4().hex},
                                        tag('x', {'xmlns': MUC_USER}, tag('invite', {'from': rjid}))
                                        + (tag('subject', None, q(room['subject'])) if room['subject'] else '')))
        self.to_members(room, tag('presence', {'from': '%s/%s' % (rjid, self.user)},
                                  tag('x', {'xmlns': MUC_USER}, self.muc_item(self.user, 'member'))), skip=self.user, store=False)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get('XMPP_PORT', '443'))
    server = Server((os.environ.get('XMPP_HOST', '127.0.0.1'), port), State(os.environ.get('XMPP_STATE')))
    print('xmpp stand-in listening on %s:%d' % server.server_address, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
