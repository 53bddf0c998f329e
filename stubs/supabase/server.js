#!/usr/bin/env node
// Stand-in for the app's Supabase project, which can't be had on these machines: the parts that
// the app's supabase-kt calls reach. GoTrue email/password auth (/auth/v1), PostgREST over the
// app's tables with rows kept per signed-in user (/rest/v1), and the "buy-airtime" edge function
// (/functions/v1), whose M-PESA STK push is itself a plain stand-in: it records the purchase and
// answers as the Daraja API does. Data lives in memory for the life of the process.
// Usage: node stubs/supabase/server.js [port]   (default 54321, on 127.0.0.1)
'use strict';
const http = require('http');
const crypto = require('crypto');

const port = Number(process.argv[2] || process.env.PORT || 54321);
const users = new Map();          // email -> { id, email, salt, hash, created_at }
const accessTokens = new Map();   // token -> user id
const refreshTokens = new Map();  // token -> user id
const tables = { airtime_transactions: [], profiles: [], notifications: [] };
// profiles are keyed by the user's id, the other tables carry user_id
const ownerColumn = { profiles: 'id', airtime_transactions: 'user_id', notifications: 'user_id' };

let lastTime = 0;
function now() { // strictly increasing, so "newest first" is well defined
  lastTime = Math.max(Date.now(), lastTime + 1);
  return new Date(lastTime).toISOString();
}

function hashPassword(password, salt) {
  return crypto.scryptSync(password, salt, 32).toString('hex');
}

function userJson(user) {
  return {
    id: user.id, aud: 'authenticated', role: 'authenticated', email: user.email,
    email_confirmed_at: user.created_at, created_at: user.created_at, updated_at: user.created_at,
    app_metadata: { provider: 'email', providers: ['email'] }, user_metadata: {}, identities: [],
  };
}

function userById(id) {
  for (const u of users.values()) if (u.id === id) return u;
  return null;
}

function newSession(user) {
  const access = crypto.randomBytes(24).toString('hex');
  const refresh = crypto.randomBytes(24).toString('hex');
  accessTokens.set(access, user.id);
  refreshTokens.set(refresh, user.id);
  return {
    access_token: access, token_type: 'bearer', expires_in: 3600,
    expires_at: Math.floor(Date.now() / 1000) + 3600, refresh_token: refresh, user: userJson(user),
  };
}

function send(res, status, body, headers = {}) {
  const text = body === undefined ? '' : JSON.stringify(body);
  res.writeHead(status, { 'Content-Type': 'application/json', ...headers });
  res.end(text);
}

function authError(res, status, code, msg) {
  send(res, status, { code: status, error_code: code, msg, error: code, error_description: msg });
}

function currentUserId(req) {
  const auth = req.headers.authorization || '';
  return accessTokens.get(auth.replace(/^Bearer\s+/i, '')) || null;
}

// ---------------------------------------------------------------- auth
function handleAuth(req, res, path, query, body) {
  if (req.method === 'POST' && path === '/signup') {
    const email = String(body.email || '').trim().toLowerCase();
    const password = String(body.password || '');
    if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) return authError(res, 400, 'validation_failed', 'Unable to validate email address: invalid format');
    if (password.length < 6) return authError(res, 422, 'weak_password', 'Password should be at least 6 characters.');
    if (users.has(email)) return authError(res, 422, 'user_already_exists', 'User already registered');
    const salt = crypto.randomBytes(8).toString('hex');
    const user = { id: crypto.randomUUID(), email, salt, hash: hashPassword(password, salt), created_at: now() };
    users.set(email, user);
    return send(res, 200, newSession(user)); // accounts are confirmed at once
  }
  if (req.method === 'POST' && path === '/token') {
    const grant = query.get('grant_type');
    if (grant === 'password') {
      const user = users.get(String(body.email || '').trim().toLowerCase());
      if (!user || hashPassword(String(body.password || ''), user.salt) !== user.hash) {
        return authError(res, 400, 'invalid_credentials', 'Invalid login credentials');
      }
      return send(res, 200, newSession(user));
    }
    if (grant === 'refresh_token') {
      const id = refreshTokens.get(String(body.refresh_token || ''));
      if (!id) return authError(res, 400, 'refresh_token_not_found', 'Invalid Refresh Token: Refresh Token Not Found');
      refreshTokens.delete(String(body.refresh_token));
      return send(res, 200, newSession(userById(id)));
    }
    return authError(res, 400, 'unsupported_grant_type', 'Unsupported grant type');
  }
  if (req.method === 'GET' && path === '/user') {
    const id = currentUserId(req);
    if (!id) return authError(res, 401, 'bad_jwt', 'invalid JWT: unable to parse or verify signature');
    return send(res, 200, userJson(userById(id)));
  }
  if (req.method === 'POST' && path === '/logout') {
    const id = currentUserId(req);
    if (id) {
      for (const [t, u] of accessTokens) if (u === id) accessTokens.delete(t);
      for (const [t, u] of refreshTokens) if (u === id) refreshTokens.delete(t);
    }
    return send(res, 204);
  }
  return authError(res, 404, 'not_found', 'Not found');
}

// ---------------------------------------------------------------- rest
const RESERVED = new Set(['select', 'order', 'limit', 'offset', 'on_conflict', 'columns']);

function parseFilters(query) {
  const filters = [];
  for (const [column, expr] of query) {
    if (RESERVED.has(column)) continue;
    const m = /^(not\.)?(eq|neq|gt|gte|lt|lte|is|in)\.(.*)$/s.exec(expr);
    if (!m) throw new Error(`unsupported filter ${column}=${expr}`);
    filters.push({ column, negate: !!m[1], op: m[2], value: m[3] });
  }
  return filters;
}

function matches(row, f) {
  const v = row[f.column];
  const s = v === null || v === undefined ? null : String(v);
  let ok;
  switch (f.op) {
    case 'eq': ok = s === f.value; break;
    case 'neq': ok = s !== f.value; break;
    case 'is': ok = f.value === 'null' ? s === null : s === f.value; break;
    case 'in': ok = f.value.replace(/^\(|\)$/g, '').split(',').map((x) => x.replace(/^"|"$/g, '')).includes(s); break;
    default: {
      const a = typeof v === 'number' ? v : s;
      const b = typeof v === 'number' ? Number(f.value) : f.value;
      ok = { gt: a > b, gte: a >= b, lt: a < b, lte: a <= b }[f.op];
    }
  }
  return f.negate ? !ok : ok;
}

function ordered(rows, order) {
  if (!order) return rows;
  const keys = order.split(',').map((part) => {
    const [column, dir] = part.split('.');
    return { column, sign: dir === 'desc' ? -1 : 1 };
  });
  return [...rows].sort((x, y) => {
    for (const { column, sign } of keys) {
      if (x[column] < y[column]) return -sign;
      if (x[column] > y[column]) return sign;
    }
    return 0;
  });
}

function handleRest(req, res, table, query, body, userId) {
  if (!(table in tables)) return send(res, 404, { code: '42P01', message: `relation "public.${table}" does not exist` });
  if (!userId) return send(res, 401, { code: '42501', message: 'permission denied: sign in first' });
  const owner = ownerColumn[table];
  let filters;
  try { filters = parseFilters(query); } catch (e) { return send(res, 400, { code: 'PGRST100', message: e.message }); }
  const own = (row) => row[owner] === userId && filters.every((f) => matches(row, f));
  const prefer = String(req.headers.prefer || '');
  const representation = prefer.includes('return=representation');
  const rows = tables[table];

  if (req.method === 'GET') {
    let result = ordered(rows.filter(own), query.get('order'));
    if (query.get('offset')) result = result.slice(Number(query.get('offset')));
    if (query.get('limit')) result = result.slice(0, Number(query.get('limit')));
    return send(res, 200, result);
  }
  if (req.method === 'POST') {
    const input = Array.isArray(body) ? body : [body];
    const merge = prefer.includes('resolution=merge-duplicates');
    const conflictColumn = query.get('on_conflict') || 'id';
    const written = [];
    for (const item of input) {
      if (item[owner] !== undefined && item[owner] !== '' && item[owner] !== userId) {
        return send(res, 403, { code: '42501', message: `new row violates row-level security policy for table "${table}"` });
      }
      const row = { ...item, [owner]: userId };
      if (!row.id) row.id = crypto.randomUUID();
      const existing = rows.find((r) => r[conflictColumn] === row[conflictColumn]);
      if (existing) {
        if (!merge) return send(res, 409, { code: '23505', message: `duplicate key value violates unique constraint "${table}_pkey"` });
        if (existing[owner] !== userId) return send(res, 403, { code: '42501', message: 'row-level security' });
        Object.assign(existing, row, { updated_at: now() });
        written.push(existing);
      } else {
        row.created_at = row.created_at || now();
        rows.push(row);
        written.push(row);
      }
    }
    return representation ? send(res, 201, written) : send(res, 201);
  }
  if (req.method === 'PATCH') {
    const changes = { ...body };
    delete changes[owner];
    const updated = rows.filter(own);
    for (const row of updated) Object.assign(row, changes);
    return representation ? send(res, 200, updated) : send(res, 204);
  }
  if (req.method === 'DELETE') {
    const removed = rows.filter(own);
    tables[table] = rows.filter((r) => !removed.includes(r));
    return representation ? send(res, 200, removed) : send(res, 204);
  }
  return send(res, 405, { message: 'method not allowed' });
}

// ---------------------------------------------------------------- functions
const MSISDN = /^254[71]\d{8}$/;

// Kenyan operators by the number's prefix (digits 4-6 of 2547XXXXXXXX)
function providerOf(msisdn) {
  const p = Number(msisdn.slice(3, 6));
  const within = (ranges) => ranges.some((r) => (Array.isArray(r) ? p >= r[0] && p <= r[1] : p === r));
  if (within([[700, 729], [740, 743], 745, 746, 748, [757, 759], 768, 769, [790, 799], [110, 115]])) return 'Safaricom';
  if (within([[730, 739], [750, 756], 762, [780, 789], [100, 102]])) return 'Airtel';
  if (within([[770, 779]])) return 'Telkom';
  if (p === 747) return 'Faiba';
  if (within([[763, 766]])) return 'Equitel';
  return null;
}

function buyAirtime(res, body, userId) {
  if (!userId) return send(res, 401, { error: 'Sign in to buy airtime' });
  const payer = String(body.payer_number || '');
  const recipient = String(body.recipient_number || '');
  const amount = body.amount;
  if (!MSISDN.test(payer)) return send(res, 400, { error: `Invalid payer number: ${payer}` });
  if (!MSISDN.test(recipient)) return send(res, 400, { error: `Invalid recipient number: ${recipient}` });
  if (!Number.isInteger(amount) || amount < 5 || amount > 150000) {
    return send(res, 400, { error: `Invalid amount: ${amount} (KSh 5 to 150,000)` });
  }
  const createdAt = now();
  const transaction = {
    id: crypto.randomUUID(), created_at: createdAt, user_id: userId, transaction_type: 'airtime',
    amount, payer_number: payer, recipient_number: recipient, status: 'pending', is_favorite: false,
    provider: providerOf(recipient),
  };
  tables.airtime_transactions.push(transaction);
  // the stand-in M-PESA STK push: accepted for processing, as Daraja answers
  const stk = {
    MerchantRequestID: `${crypto.randomInt(10000, 99999)}-${crypto.randomInt(1e6, 9e6)}-1`,
    CheckoutRequestID: `ws_CO_${createdAt.replace(/\D/g, '').slice(0, 14)}${payer}`,
    ResponseCode: '0',
    ResponseDescription: 'Success. Request accepted for processing',
    CustomerMessage: `Success. Request accepted for processing: enter your M-PESA PIN on +${payer} to pay KSh ${amount}`,
  };
  tables.notifications.push({
    id: crypto.randomUUID(), created_at: now(), user_id: userId, title: 'Airtime purchase',
    message: `KSh ${amount} airtime for +${recipient}: check +${payer} for the M-PESA prompt`, is_read: false,
  });
  return send(res, 200, { transaction_id: transaction.id, stk_response: stk });
}

// ---------------------------------------------------------------- server
const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    console.log(req.method, req.url);
    const url = new URL(req.url, 'http://localhost');
    let body = {};
    const raw = Buffer.concat(chunks).toString('utf8');
    if (raw) {
      try { body = JSON.parse(raw); } catch { return send(res, 400, { message: 'invalid JSON body' }); }
    }
    const userId = currentUserId(req);
    const path = url.pathname;
    try {
      if (path.startsWith('/auth/v1')) return handleAuth(req, res, path.slice(8), url.searchParams, body);
      if (path.startsWith('/rest/v1/')) return handleRest(req, res, path.slice(9), url.searchParams, body, userId);
      if (req.method === 'POST' && path === '/functions/v1/buy-airtime') return buyAirtime(res, body, userId);
      return send(res, 404, { message: `no route for ${req.method} ${path}` });
    } catch (e) {
      return send(res, 500, { message: String(e) });
    }
  });
});

server.listen(port, '127.0.0.1', () => console.log(`supabase stand-in listening on http://127.0.0.1:${port}`));
