/*
 * STAND-IN for the app's REST API server (the paths in Globals.API_*, ApiService and AuthService,
 * the Cepsa WebView login page, the Countly statistics host) and for the ACR (audio recognition)
 * service that ListenActivity's Dejavu posts to. Neither server can be had here, so this small
 * server plays their part on 127.0.0.1 for the app under Robolectric and for the start example.
 *
 *   node stubs/server/server.js [PORT]      (PORT 0 = any free port; default 8080)
 *
 * The first line it prints is "listening http://127.0.0.1:<port>/"; the app is pointed at it with
 * the system property oblemex.server set to that URL. The state is loaded from data.json next to
 * this file and kept in memory only (never written back). Every answer is computed from that
 * state and the request. Media (images) are served from the media/ folder beside this file.
 * Node's built-in modules only.
 */
'use strict';
const http = require('http');
const fs = require('fs');
const url = require('url');
const crypto = require('crypto');

const state = JSON.parse(fs.readFileSync(__dirname + '/data.json', 'utf8'));
const TOKEN_SECONDS = 3600;
state.tokens = {};   // access token -> {user, client_id, refresh, expires}
state.refresh = {};  // refresh token -> access token
state.outbox = [];   // mails the server would send (password reset, interactivity info)
state.statistics = [];
state.countly = [];
for (const u of state.users) { u.salt = crypto.randomBytes(8).toString('hex'); u.hash = hashPass(u.password, u.salt); delete u.password; }

function hashPass(password, salt) { return crypto.createHash('sha256').update(salt + ':' + String(password)).digest('hex'); }
function nextId(list) { return list.reduce((m, x) => Math.max(m, Number(x.id) || 0), 0) + 1; }
function now() { return new Date().toISOString(); }
function byId(list, id) { return list.find(x => String(x.id) === String(id)); }
function err(status, detail, extra) { return [status, Object.assign({ detail }, extra)]; }
const NOT_FOUND = () => err(404, 'Not found.');

// ---- Shapes the app parses (Gson field names of data/model/*) ----

function abs(ctx, u) { return u && !/^[a-z]+:/i.test(u) ? 'http://' + ctx.host + '/' + u.replace(/^\//, '') : u; }
function file(ctx, f) { return f ? { name: f.name, media: abs(ctx, f.media) } : null; }

function platformOut(ctx, p) {
  const out = Object.assign({}, p);
  delete out.terms_text;
  for (const k of ['menu_image', 'background', 'background_admin', 'logo', 'logo_mono', 'terms_url']) out[k] = abs(ctx, p[k]);
  out.statistics_url = 'http://' + ctx.host + '/countly';
  return out;
}

function userOut(u) {
  const country2 = u.country2 ? byId(state.platforms[0].countries, u.country2) || null : null;
  const out = { id: u.id, username: u.username, first_name: u.first_name || '', last_name: u.last_name || '', email: u.email || '', country: u.country || '', country2 };
  for (const k of ['address', 'city', 'province', 'postal_code', 'nif']) out[k] = u[k] || '';
  return out;
}

function productOut(ctx, p) { return p && { id: p.id, name: p.name, description: p.description, image: abs(ctx, p.image), price: p.price, features: p.features }; }
function a2cProductOut(ctx, p) {
  return p && { id: p.id, name: p.name, description: p.description, short_description: p.short_description, price: p.price,
    avail_sale: p.avail_sale, avail_view: p.avail_view, categories_ids: p.categories_ids,
    images: p.images.map(i => ({ http_path: abs(ctx, i.http_path) })), product_options: p.product_options };
}
function a2cCategoryOut(ctx, c) {
  return { id: c.id, parent_id: c.parent_id, avail: c.avail, name: c.name, short_description: c.short_description, images: c.images.map(i => ({ http_path: abs(ctx, i.http_path) })) };
}

// A content or category is premium by its own flag or (content) by a premium category holding it;
// it is paid only when the user has bought it or that category (no purchase is ever added here).
function premiumCategoriesOf(ct) { return state.content_categories.filter(c => c.is_premium && (c.contents || []).includes(ct.id)); }
function contentAccess(ct, user) {
  const cats = premiumCategoriesOf(ct);
  const premium = !!ct.is_premium || cats.length > 0;
  const paid = premium && state.purchases.some(p => p.user === user.id && (p.content === ct.id || cats.some(c => c.id === p.category)));
  return { is_premium: premium, is_paid: paid, inapppurchase: ct.inapppurchase || (cats[0] && cats[0].inapppurchase) || null };
}
function categoryAccess(c, user) {
  return { is_premium: !!c.is_premium, is_paid: !!c.is_premium && state.purchases.some(p => p.user === user.id && p.category === c.id), inapppurchase: c.inapppurchase || null };
}

function childCategories(c) { return state.content_categories.filter(x => x.parent === c.id); }
function categorySummary(ctx, c) {
  return Object.assign({ id: c.id, name: c.name, description: c.description || '', image: abs(ctx, c.image), image_mobile: abs(ctx, c.image_mobile || c.image),
    alternative_image: abs(ctx, c.alternative_image || c.image), trailer: abs(ctx, c.trailer) || null, is_final: childCategories(c).length === 0 }, categoryAccess(c, ctx.user));
}
function categoryFull(ctx, c) {
  return Object.assign(categorySummary(ctx, c), { child_categories: childCategories(c).map(x => categorySummary(ctx, x)),
    category_content: (c.contents || []).map(id => contentItem(ctx, byId(state.contents, id))) });
}
function contentItem(ctx, ct) {
  return Object.assign({ id: ct.id, name: ct.name, description: ct.description || '', image: abs(ctx, ct.image), image_mobile: abs(ctx, ct.image),
    alternative_image: abs(ctx, ct.alternative_image || ct.image), trailer: abs(ctx, ct.trailer) || null, is_final: false }, contentAccess(ct, ctx.user));
}

function interactivityContent(ctx, i, contentId) {
  return { id: i.id, name: i.name, description: i.description || '', image: abs(ctx, i.image) || '', connect: i.connect, content: contentId,
    second: i.second, time: i.time, resource_end: i.resource_end || 0, type_push: i.type_push || '', url_push: i.url_push || '', url_reco: i.url_reco || '' };
}
function interactivityComplete(ctx, i) {
  return { id: i.id, name: i.name, description: i.description || '', image: abs(ctx, i.image) || '', message_reco: i.message_reco || i.description || '',
    connect: i.connect, type_reco: i.type_reco || '', url_reco: i.url_reco || '', type_push: i.type_push || '', url_push: i.url_push || '' };
}
function resourceOut(ctx, r, contentId) {
  return { id: r.id, type: r.type, name: r.name, description: r.description || '', is_initial: !!r.is_initial, file: file(ctx, r.file),
    direct_url: abs(ctx, r.direct_url) || null, url_app_web: r.url_app_web || null, plain: r.plain || 0, test: r.test || 0,
    product: r.product ? productOut(ctx, byId(state.products, r.product)) : null,
    remote_product: r.remote_product ? a2cProductOut(ctx, byId(state.a2c_products, r.remote_product)) : null,
    resource_interactivity: state.interactivities.filter(i => i.resource === r.id).map(i => interactivityContent(ctx, i, contentId)) };
}
function contentFull(ctx, ct) {
  const access = contentAccess(ct, ctx.user);
  const locked = access.is_premium && !access.is_paid;   // an unpaid premium content gives nothing to play
  const fav = state.favorites.find(f => f.user === ctx.user.id && f.content === ct.id);
  const sv = state.seconds_view.find(s => s.user === ctx.user.id && s.content === ct.id);
  return Object.assign({ id: ct.id, name: ct.name, description: ct.description || '', image: abs(ctx, ct.image), alternative_image: abs(ctx, ct.alternative_image || ct.image),
    background: abs(ctx, ct.background || ct.image), trailer: abs(ctx, ct.trailer) || null, static_url: locked ? null : abs(ctx, ct.static_url) || null,
    createdAt: ct.createdAt, hashtag: ct.hashtag || '', duration: ct.duration || 0 }, access, {
    is_favorite: fav ? fav.id : 0,
    second_view: sv ? { content: sv.content, resource: sv.resource, second: sv.second } : null,
    content_resources: locked ? [] : ct.resources.map(id => resourceOut(ctx, byId(state.resources, id), ct.id)),
    related_contents: ct.related.map(id => contentItem(ctx, byId(state.contents, id))),
    content_products: ct.products.map(id => productOut(ctx, byId(state.products, id))) });
}

function shopCategoryTree(ctx, c) {
  const children = state.shop_categories.filter(x => x.parent === c.id);
  return { id: c.id, name: c.name, description: c.description || '', image: abs(ctx, c.image), image_mobile: abs(ctx, c.image), parent: c.parent || null,
    is_final: children.length === 0, child_categories: children.map(x => shopCategoryTree(ctx, x)),
    category_product: c.products.map(id => productOut(ctx, byId(state.products, id))) };
}

function list(results) { return { count: results.length, next: null, previous: null, results }; }

// ---- Cart (two back ends: "api" = the app's products, "a2c" = the Api2Cart proxy's) ----

function cartOf(kind, user) { const key = kind + ':' + user.id; return state.carts[key] || (state.carts[key] = []); }
function findProduct(kind, id) { return kind === 'api' ? byId(state.products, id) : byId(state.a2c_products, id); }
function unitPrice(kind, p) { return kind === 'api' ? Number(p.price) : p.price; }
function available(kind, p) { return kind === 'api' ? p.available !== false : p.avail_sale !== false; }
function round2(x) { return Math.round(x * 100) / 100; }
function cartOut(ctx, kind) {
  const products = [], alerts = [];
  let total = 0, quantity = 0;
  for (const line of cartOf(kind, ctx.user)) {
    const p = findProduct(kind, line.product);
    if (!p || !available(kind, p)) { alerts.push({ message: (p ? p.name : 'A product') + ' is no longer available and is not counted.' }); continue; }
    const price = round2(unitPrice(kind, p) * line.quantity);
    total += price; quantity += line.quantity;
    if (kind === 'api') {
      const features = p.features.filter(f => line.features[f.id]).map(f => ({ id: f.id, name: f.name, values: f.values.filter(v => v.id === line.features[f.id]) }));
      products.push({ id: line.id, product: productOut(ctx, p), features, quantity: line.quantity, price });
    } else {
      const options = p.product_options.filter(o => line.features[o.id]).map(o => ({ id: o.id, name: o.name, option_items: o.option_items.filter(i => i.id === line.features[o.id]) }));
      products.push({ id: line.id, product: a2cProductOut(ctx, p), options, quantity: line.quantity, price });
    }
  }
  return { products, total: round2(total), quantity, alerts };
}
function cartAdd(ctx, kind) {
  const b = ctx.body, p = findProduct(kind, b.product);
  if (!p) return err(400, 'Unknown product.');
  if (!available(kind, p)) return err(400, 'This product is not available.');
  const qty = Number(b.quantity);
  if (!Number.isInteger(qty) || qty < 1) return err(400, 'The quantity must be a whole number above zero.');
  const chosen = {};
  const options = kind === 'api' ? p.features.map(f => [f.id, f.values]) : p.product_options.map(o => [o.id, o.option_items]);
  for (const [id, values] of options) {
    const v = b.features && b.features[id] !== undefined ? String(b.features[id]) : null;
    if (v === null || !values.some(x => x.id === v)) return err(400, 'Choose a valid value for every option of the product.');
    chosen[id] = v;
  }
  const cart = cartOf(kind, ctx.user);
  let line = cart.find(l => l.product === p.id && JSON.stringify(l.features) === JSON.stringify(chosen));
  if (line) line.quantity += qty;
  else cart.push(line = { id: String(state.cart_seq = (state.cart_seq || 0) + 1), product: p.id, features: chosen, quantity: qty });
  return [201, { id: line.id, product: p.id, features: chosen, quantity: line.quantity }];
}
function cartDelete(ctx, kind, id) {
  const cart = cartOf(kind, ctx.user), i = cart.findIndex(l => l.id === String(id));
  if (i < 0) return NOT_FOUND();
  cart.splice(i, 1);
  return [204, null];
}
// The payment itself is taken by the app's card payment service, never here: the server only
// records the order with the payment reference the app sends, and empties the cart.
function checkout(ctx, kind) {
  const b = ctx.body, cart = cartOut(ctx, kind);
  if (cart.products.length === 0) return err(400, 'The cart is empty.');
  const card = state.credit_cards.find(c => c.id === String(b.card) && c.user === ctx.user.id);
  if (!card) return err(400, 'Unknown card.');
  if (!b.payment) return err(400, 'No payment reference.');
  if (Math.abs(Number(b.total) - cart.total) > 0.005) return err(409, 'The cart total has changed.', { total: cart.total });
  const order = { id: nextId(state.orders), user: ctx.user.id, shop: kind, lines: cart.products.map(l => ({ product: l.product.id, quantity: l.quantity, price: l.price })),
    total: cart.total, currency: b.currency || state.platforms[0].currency, card: card.id, payment: String(b.payment), date: now() };
  state.orders.push(order);
  state.carts[kind + ':' + ctx.user.id] = [];
  return [201, { id: order.id, total: order.total, currency: order.currency, payment: order.payment, date: order.date }];
}

// ---- Tokens ----

function issueToken(user, clientId) {
  const access = crypto.randomBytes(20).toString('hex'), refresh = crypto.randomBytes(20).toString('hex');
  state.tokens[access] = { user: user.id, client_id: clientId, refresh, expires: Date.now() + TOKEN_SECONDS * 1000 };
  state.refresh[refresh] = access;
  return { access_token: access, token_type: 'Bearer', expires_in: TOKEN_SECONDS, refresh_token: refresh, scope: 'read write' };
}
function revoke(access) {
  const t = state.tokens[access];
  if (t) { delete state.refresh[t.refresh]; delete state.tokens[access]; }
}
function findUser(name) {
  const n = String(name || '').trim().toLowerCase();
  return n ? state.users.find(u => u.username.toLowerCase() === n || (u.email || '').toLowerCase() === n) : undefined;
}
function tokenGrant(ctx) {
  const b = ctx.body;
  if (!state.platforms.some(p => p.client_id === b.client_id)) return [401, { error: 'invalid_client', error_description: 'Unknown client.' }];
  if (b.grant_type === 'password') {
    const u = findUser(b.username);
    if (!u || u.hash !== hashPass(b.password, u.salt)) return [400, { error: 'invalid_grant', error_description: 'Invalid credentials given.' }];
    return [200, issueToken(u, b.client_id)];
  }
  if (b.grant_type === 'refresh_token') {
    const old = state.refresh[b.refresh_token], t = old && state.tokens[old];
    if (!t || t.client_id !== b.client_id) return [400, { error: 'invalid_grant', error_description: 'Invalid refresh token.' }];
    revoke(old);
    return [200, issueToken(byId(state.users, t.user), b.client_id)];
  }
  return [400, { error: 'unsupported_grant_type', error_description: 'Use the password or refresh_token grant.' }];
}

// ---- Users ----

const USERNAME = /^[\w.@+-]{3,150}$/, EMAIL = /^[^@\s]+@[^@\s]+\.[^@\s]+$/;
function register(ctx) {
  const b = ctx.body;
  const username = String(b.username || '').trim(), email = String(b.email || '').trim();
  if (!USERNAME.test(username)) return [400, { error: 'invalid_username', error_description: 'The username must have 3 to 150 letters, digits or . @ + - _' }];
  if (!EMAIL.test(email)) return [400, { error: 'invalid_email', error_description: 'Enter a valid email address.' }];
  if (String(b.password || '').length < 6) return [400, { error: 'invalid_password', error_description: 'The password must have at least 6 characters.' }];
  if (findUser(username)) return [409, { error: 'user_exists', error_description: 'A user with that username already exists.' }];
  if (state.users.some(u => (u.email || '').toLowerCase() === email.toLowerCase())) return [409, { error: 'email_exists', error_description: 'A user with that email already exists.' }];
  const country = b.country ? byId(state.platforms[0].countries, b.country) : null;
  if (b.country && !country) return [400, { error: 'invalid_country', error_description: 'Unknown country.' }];
  const salt = crypto.randomBytes(8).toString('hex');
  const u = { id: nextId(state.users), username, email, salt, hash: hashPass(b.password, salt), first_name: b.first_name || '', last_name: b.last_name || '',
    country: country ? country.country : '', country2: country ? country.id : null };
  for (const k of ['gender', 'age', 'province', 'city', 'postal_code', 'attendance', 'address', 'phone', 'ads']) if (b[k] !== undefined) u[k] = b[k];
  state.users.push(u);
  if (b.device) state.devices.push({ user: u.id, device_id: String(b.device), name: String(b.device) });
  return [201, Object.assign(userOut(u), { detail: 'The account ' + username + ' has been created.' })];
}
function updateUser(ctx) {
  const u = ctx.user, b = ctx.body;
  if (b.email !== undefined) {
    const email = String(b.email).trim();
    if (!EMAIL.test(email)) return err(400, 'Enter a valid email address.');
    if (state.users.some(x => x !== u && (x.email || '').toLowerCase() === email.toLowerCase())) return err(400, 'A user with that email already exists.');
    u.email = email;
  }
  for (const k of ['first_name', 'last_name', 'country', 'address', 'city', 'province', 'postal_code', 'nif', 'phone']) if (b[k] !== undefined) u[k] = String(b[k]);
  return [200, userOut(u)];
}
function changePassword(ctx) {
  const u = ctx.user, b = ctx.body;
  if (u.hash !== hashPass(b.old_password, u.salt)) return err(400, 'The current password is not correct.');
  if (String(b.new_password || '').length < 6) return err(400, 'The new password must have at least 6 characters.');
  u.salt = crypto.randomBytes(8).toString('hex');
  u.hash = hashPass(b.new_password, u.salt);
  return [200, { detail: 'Your password has been changed.' }];
}
function forgotPassword(ctx) {
  if (!String(ctx.body.username || '').trim()) return err(400, 'Enter your username or email.');
  const u = findUser(ctx.body.username);
  if (!u || !u.email) return err(404, 'There is no account with that username or email.');
  state.outbox.push({ to: u.email, subject: 'Reset your password', date: now() });
  return [200, { detail: 'We have sent an email to ' + u.email.replace(/^(.).*@/, '$1***@') + ' to reset your password.' }];
}
function saveDevice(ctx) {
  const b = ctx.body;
  if (!b.device_id) return err(400, 'device_id is required.');
  let d = state.devices.find(x => x.user === ctx.user.id && x.device_id === String(b.device_id));
  const created = !d;
  if (created) state.devices.push(d = { user: ctx.user.id, device_id: String(b.device_id) });
  d.name = b.name || d.name || d.device_id;
  if (b.latitude !== undefined) { d.latitude = b.latitude; d.longitude = b.longitude; }
  return [created ? 201 : 200, { device_id: d.device_id, name: d.name }];
}
function logout(ctx) {
  const b = ctx.body;
  if (b.token && state.tokens[b.token] && state.tokens[b.token].user === ctx.user.id) revoke(b.token);
  if (b.device_id) state.devices = state.devices.filter(d => !(d.user === ctx.user.id && d.device_id === String(b.device_id)));
  return [200, {}];
}

// ---- Contents ----

function contentCategories(ctx) {
  const q = ctx.query;
  if (q.search !== undefined) {
    const s = String(q.search).toLowerCase();
    const hit = x => (x.name || '').toLowerCase().includes(s) || (x.description || '').toLowerCase().includes(s);
    // Search gives contents and final (leaf) categories: the app opens a result that is not final as a content.
    const finals = state.content_categories.filter(c => hit(c) && childCategories(c).length === 0);
    return [200, list(finals.map(c => categorySummary(ctx, c)).concat(state.contents.filter(hit).map(ct => contentItem(ctx, ct))))];
  }
  const cats = q.root === 'true' ? state.content_categories.filter(c => !c.parent) : state.content_categories;
  return [200, list(cats.map(c => categoryFull(ctx, c)))];
}
function ads(ctx, id) {
  id = Number(id);
  const ct = byId(state.contents, id);
  const cats = ct ? state.content_categories.filter(c => (c.contents || []).includes(id)).map(c => c.id) : byId(state.content_categories, id) ? [id] : null;
  if (!cats) return NOT_FOUND();
  return [200, state.ads.filter(a => cats.includes(a.category)).map(a => ({ type: a.type, external: !!a.external, external_ads_url: a.external_ads_url || null, file: file(ctx, a.file), second: a.second || 0 }))];
}
function addFavorite(ctx) {
  const id = Number(ctx.body.content);
  if (!byId(state.contents, id)) return [400, { content: ['Invalid content.'] }];
  if (state.favorites.some(f => f.user === ctx.user.id && f.content === id)) return err(400, 'This content is already a favourite.');
  const f = { id: nextId(state.favorites), user: ctx.user.id, content: id };
  state.favorites.push(f);
  return [201, { id: f.id, content: f.content }];
}
function deleteFavorite(ctx, id) {
  const i = state.favorites.findIndex(f => f.id === Number(id) && f.user === ctx.user.id);
  if (i < 0) return NOT_FOUND();
  state.favorites.splice(i, 1);
  return [204, null];
}
function lastSeen(ctx) {
  const id = Number(ctx.body.content);
  if (!byId(state.contents, id)) return [400, { content: ['Invalid content.'] }];
  state.last_seen = state.last_seen.filter(l => !(l.user === ctx.user.id && l.content === id));
  const l = { id: nextId(state.last_seen), user: ctx.user.id, content: id, date: now() };
  state.last_seen.unshift(l);
  return [201, { id: l.id, content: id, date: l.date }];
}
function secondsView(ctx) {
  const b = ctx.body, ct = byId(state.contents, b.content), resource = Number(b.resource) || 0, second = Number(b.second);
  if (!ct) return [400, { content: ['Invalid content.'] }];
  if (resource && !ct.resources.includes(resource)) return [400, { resource: ['This resource is not part of the content.'] }];
  if (!Number.isFinite(second) || second < 0) return [400, { second: ['Invalid second.'] }];
  let s = state.seconds_view.find(x => x.user === ctx.user.id && x.content === ct.id);
  const created = !s;
  if (created) state.seconds_view.push(s = { user: ctx.user.id, content: ct.id });
  s.resource = resource; s.second = Math.floor(second);
  return [created ? 201 : 200, { content: s.content, resource: s.resource, second: s.second }];
}

// ---- Interactivities, link, push ----

function interactivityEmail(ctx, id) {
  const i = byId(state.interactivities, id);
  if (!i) return NOT_FOUND();
  if (!ctx.user.email) return err(400, 'Your account has no email address.');
  state.outbox.push({ to: ctx.user.email, subject: i.name, interactivity: i.id, date: now() });
  return [200, { detail: 'Sent to ' + ctx.user.email + '.' }];
}
function interactivityStatistic(ctx) {
  const b = ctx.body, i = byId(state.interactivities, b.interactivity_id);
  if (!i) return [400, { interactivity_id: ['Unknown interactivity.'] }];
  const s = { id: state.statistics.length + 1, user: ctx.user.id, device: b.device || '', type: b.type || '', use: b.use || '', interactivity: i.id, date: now() };
  state.statistics.push(s);
  // A recognised (ACR) or pushed interactivity joins the user's "my interactivities" list.
  if ((i.connect === 'ACR' || i.connect === 'PUS') && !state.pushacr.some(p => p.user === ctx.user.id && p.interactivity === i.id))
    state.pushacr.push({ id: nextId(state.pushacr), user: ctx.user.id, interactivity: i.id, date: s.date });
  return [200, { id: s.id, device: s.device, type: s.type, use: s.use, interactivity_id: s.interactivity, date: s.date }];
}
function pushAcr(ctx) {
  const mine = state.pushacr.filter(p => p.user === ctx.user.id).sort((a, b) => b.date.localeCompare(a.date) || b.id - a.id);
  return [200, list(mine.map(p => ({ id: p.id, date: p.date, interactivity_id: interactivityComplete(ctx, byId(state.interactivities, p.interactivity)) })))];
}
function link(ctx, code) {
  const l = state.links.find(x => x.code === code);
  if (!l) return NOT_FOUND();
  const want = ctx.body.is_link !== false;
  if (want && l.is_link && l.user !== ctx.user.id) return err(409, 'This code is already linked to another account.');
  if (!want && l.is_link && l.user !== ctx.user.id) return err(403, 'This code is linked to another account.');
  l.is_link = want;
  if (want) { l.user = ctx.user.id; l.date = now(); if (ctx.body.latitude !== undefined) { l.latitude = ctx.body.latitude; l.longitude = ctx.body.longitude; } } else delete l.user;
  return [200, { code: l.code, is_link: l.is_link }];
}
function gcmRegister(ctx) {
  const b = ctx.body;
  if (!b.device_id || !b.registration_id) return err(400, 'device_id and registration_id are required.');
  if (state.gcm_devices.some(d => d.device_id === String(b.device_id))) return [400, { device_id: ['A device with this device_id is already registered.'] }];
  const d = { id: nextId(state.gcm_devices), user: ctx.user.id, name: b.name || '', device_id: String(b.device_id), registration_id: String(b.registration_id), active: true };
  state.gcm_devices.push(d);
  return [201, { id: d.id, name: d.name, device_id: d.device_id, registration_id: d.registration_id, active: true }];
}
function gcmUpdate(ctx, uid) {
  const d = state.gcm_devices.find(x => x.device_id === uid);
  if (!d) return NOT_FOUND();
  if (!ctx.body.registration_id) return err(400, 'registration_id is required.');
  d.registration_id = String(ctx.body.registration_id); d.user = ctx.user.id;
  return [200, { id: d.id, name: d.name, device_id: d.device_id, registration_id: d.registration_id, active: d.active }];
}

// ---- Shop (Api2Cart proxy) and cards ----

function a2cCategories(ctx) {
  const q = ctx.query;
  if (q.id !== undefined) { const c = byId(state.a2c_categories, q.id); return c ? [200, a2cCategoryOut(ctx, c)] : NOT_FOUND(); }
  let cats = q.parent_id !== undefined ? state.a2c_categories.filter(c => c.parent_id === q.parent_id) : state.a2c_categories;
  if (q.count) cats = cats.slice(0, Number(q.count));
  return [200, { categories_count: cats.length, category: cats.map(c => a2cCategoryOut(ctx, c)) }];
}
function a2cProducts(ctx) {
  const q = ctx.query;
  if (q.id !== undefined) { const p = byId(state.a2c_products, q.id); return p ? [200, a2cProductOut(ctx, p)] : NOT_FOUND(); }
  let ps = state.a2c_products;
  if (q.category_id !== undefined) ps = ps.filter(p => p.categories_ids.includes(q.category_id));
  if (q.avail_sale === 'true') ps = ps.filter(p => p.avail_sale);
  if (q.avail_view === 'true') ps = ps.filter(p => p.avail_view);
  if (q.count) ps = ps.slice(0, Number(q.count));
  return [200, { products_count: ps.length, product: ps.map(p => a2cProductOut(ctx, p)) }];
}
function cardOut(c) { return { id: c.id, brand: c.brand, last4: c.last4, exp_month: c.exp_month, exp_year: c.exp_year }; }
function addCard(ctx) {
  const b = ctx.body, month = Number(b.exp_month), year = Number(b.exp_year);
  if (!b.token) return err(400, 'token is required.');
  if (!/^\d{4}$/.test(String(b.last4 || ''))) return err(400, 'last4 must be four digits.');
  if (!(month >= 1 && month <= 12) || !(year >= 2000)) return err(400, 'Invalid expiry date.');
  const c = { id: 'card_' + (state.credit_cards.reduce((m, x) => Math.max(m, Number(x.id.slice(5)) || 0), 0) + 1), user: ctx.user.id, token: String(b.token),
    brand: b.brand || 'Unknown', last4: String(b.last4), exp_month: month, exp_year: year };
  state.credit_cards.push(c);
  return [201, cardOut(c)];
}

// ---- ACR check: the dominant frequency of the posted WAV against the reference clips ----

function multipart(buf, type) {
  const m = /boundary=(?:"([^"]+)"|([^;\s]+))/i.exec(type || '');
  if (!m) return null;
  const sep = Buffer.from('--' + (m[1] || m[2])), parts = {};
  let pos = buf.indexOf(sep);
  while (pos >= 0) {
    const start = pos + sep.length;
    if (buf.slice(start, start + 2).toString() === '--') break;
    const next = buf.indexOf(sep, start);
    if (next < 0) break;
    const part = buf.slice(start + 2, next - 2), split = part.indexOf('\r\n\r\n');
    const head = part.slice(0, split).toString(), name = /[;\s]name="([^"]*)"/i.exec(head);
    if (name && split >= 0) parts[name[1]] = /filename=/i.test(head) ? part.slice(split + 4) : part.slice(split + 4).toString();
    pos = next;
  }
  return parts;
}
function wavSamples(buf) {
  if (!Buffer.isBuffer(buf) || buf.length < 12 || buf.toString('ascii', 0, 4) !== 'RIFF' || buf.toString('ascii', 8, 12) !== 'WAVE') return null;
  let p = 12, rate = 0, bits = 0, channels = 1, data = null;
  while (p + 8 <= buf.length) {
    const id = buf.toString('ascii', p, p + 4), size = buf.readUInt32LE(p + 4);
    if (id === 'fmt ') { channels = buf.readUInt16LE(p + 10); rate = buf.readUInt32LE(p + 12); bits = buf.readUInt16LE(p + 22); }
    if (id === 'data') { data = buf.slice(p + 8, Math.min(buf.length, p + 8 + size)); break; }
    p += 8 + size + (size & 1);
  }
  if (!data || bits !== 16 || !rate) return null;
  const n = Math.floor(data.length / (2 * channels)), s = new Float64Array(n);
  for (let i = 0; i < n; i++) s[i] = data.readInt16LE(i * 2 * channels) / 32768;
  return { rate, s };
}
function fft(re, im) {
  const n = re.length;
  for (let i = 1, j = 0; i < n; i++) {
    let bit = n >> 1;
    for (; j & bit; bit >>= 1) j ^= bit;
    j ^= bit;
    if (i < j) { [re[i], re[j]] = [re[j], re[i]]; [im[i], im[j]] = [im[j], im[i]]; }
  }
  for (let len = 2; len <= n; len <<= 1) {
    const ang = -2 * Math.PI / len, wr = Math.cos(ang), wi = Math.sin(ang);
    for (let i = 0; i < n; i += len) {
      let cr = 1, ci = 0;
      for (let k = 0; k < len / 2; k++) {
        const a = i + k, b = a + len / 2, tr = re[b] * cr - im[b] * ci, ti = re[b] * ci + im[b] * cr;
        re[b] = re[a] - tr; im[b] = im[a] - ti; re[a] += tr; im[a] += ti;
        const t = cr * wr - ci * wi; ci = cr * wi + ci * wr; cr = t;
      }
    }
  }
}
// Averages the power spectrum of up to 16 Hann-windowed frames of 8192 samples; null for silence.
function dominantFrequency({ rate, s }) {
  let energy = 0;
  for (const x of s) energy += x * x;
  if (s.length < 256 || Math.sqrt(energy / s.length) < 0.01) return null;
  const N = 8192, frames = Math.max(1, Math.min(16, Math.floor(s.length / N))), hop = s.length > N ? Math.floor((s.length - N) / Math.max(1, frames - 1)) : 0;
  const power = new Float64Array(N / 2);
  for (let f = 0; f < frames; f++) {
    const re = new Float64Array(N), im = new Float64Array(N);
    for (let i = 0; i < N && f * hop + i < s.length; i++) re[i] = s[f * hop + i] * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (N - 1)));
    fft(re, im);
    for (let k = 0; k < N / 2; k++) power[k] += re[k] * re[k] + im[k] * im[k];
  }
  let best = Math.ceil(20 * N / rate);
  for (let k = best; k < N / 2 - 1; k++) if (power[k] > power[best]) best = k;
  const [a, b, c] = [power[best - 1], power[best], power[best + 1]].map(x => Math.log(x + 1e-12));
  const shift = a - 2 * b + c === 0 ? 0 : 0.5 * (a - c) / (a - 2 * b + c);
  return (best + shift) * rate / N;
}
function acrCheck(ctx) {
  const parts = multipart(ctx.raw, ctx.req.headers['content-type']);
  if (!parts) return err(400, 'Send multipart/form-data with api_key and audio.');
  if (!parts.api_key || !state.platforms.some(p => p.acr_api_key === parts.api_key)) return err(401, 'Invalid API key.');
  const audio = wavSamples(parts.audio);
  if (!audio) return err(400, 'audio must be a 16-bit PCM WAV file.');
  const freq = dominantFrequency(audio);
  let match = null;
  for (const c of freq === null ? [] : state.acr_clips) {
    const d = Math.abs(freq - c.frequency);
    if (d <= c.tolerance && (!match || d < Math.abs(freq - match.frequency))) match = c;
  }
  if (!match) return err(404, 'No match.', { frequency: freq === null ? null : Math.round(freq) });
  return [200, { param_type: match.param_type, param_id: match.param_id, param_url: match.param_url, param_imagen: match.param_imagen }];
}

// ---- Pages outside the API: Cepsa WebView login, terms page, Countly, media ----

function html(status, title, body) { return [status, '<!DOCTYPE html><html><head><meta charset="utf-8"><title>' + title + '</title></head><body>' + body + '</body></html>', 'text/html; charset=utf-8']; }
function esc(s) { return String(s).replace(/[&<>"]/g, c => ({ '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;' })[c]); }
function azureForm(message) {
  return '<h1>Sign in</h1>' + (message ? '<p class="error">' + esc(message) + '</p>' : '') +
    '<form method="post" action="/azure/login/"><input name="username" placeholder="User"><input name="password" type="password" placeholder="Password"><button type="submit">Sign in</button></form>';
}
function azureLogin(ctx) {
  if (ctx.method === 'GET') return html(200, 'Sign in', azureForm(''));
  const u = findUser(ctx.body.username);
  if (!u || u.hash !== hashPass(ctx.body.password, u.salt)) return html(401, 'Sign in', azureForm('Wrong user or password.'));
  const t = issueToken(u, state.platforms[0].client_id);
  const credentials = { access_token: t.access_token, token_type: t.token_type, expires_on: String(t.expires_in), refresh_token: t.refresh_token };
  return html(200, 'Signed in', '<p>Signed in as ' + esc(u.username) + '.</p><script>window.azure_credentials = ' + JSON.stringify(credentials) + ';</script>');
}
function countly(ctx) {
  const params = Object.assign({}, ctx.query, typeof ctx.body === 'object' ? ctx.body : {});
  if (!state.platforms.some(p => p.statistics_api_key === params.app_key)) return [400, { result: 'App does not exist' }];
  state.countly.push({ path: ctx.path, params, date: now() });
  return [200, { result: 'Success' }];
}
const MEDIA_TYPES = { png: 'image/png', jpg: 'image/jpeg', mp4: 'video/mp4', m3u8: 'application/vnd.apple.mpegurl', wav: 'audio/wav' };
function media(ctx, name) {
  const f = __dirname + '/media/' + name;
  if (!fs.existsSync(f)) return NOT_FOUND();
  return [200, fs.readFileSync(f), MEDIA_TYPES[name.split('.').pop()] || 'application/octet-stream'];
}

// ---- Route table: method, path pattern, handler, whether a Bearer token is needed ----

const AUTH = true, OPEN = false;
const routes = [
  ['POST', /^\/o\/token\/$/, tokenGrant, OPEN],
  ['POST', /^\/o\/revoke_token\/$/, logout, AUTH],
  ['GET', /^\/api\/platforms\/$/, ctx => [200, list(state.platforms.map(p => platformOut(ctx, p)))], OPEN],
  ['GET', /^\/api\/platform\/$/, ctx => [200, platformOut(ctx, state.platforms.find(p => p.client_id === ctx.token.client_id))], AUTH],
  ['GET', /^\/api\/subscriptions\/$/, ctx => [200, list(state.subscriptions.filter(s => s.client_id === ctx.query.client_id &&
    (!ctx.query.country || s.countries.length === 0 || s.countries.includes(Number(ctx.query.country))))
    .map(s => ({ id: s.id, name: s.name, description: s.description, price: s.price, product_id: s.product_id })))], AUTH],
  ['POST', /^\/api\/users\/$/, register, OPEN],
  ['POST', /^\/api\/forgotpassword\/$/, forgotPassword, OPEN],
  ['GET', /^\/api\/user\/$/, ctx => [200, userOut(ctx.user)], AUTH],
  ['PUT', /^\/api\/user\/$/, updateUser, AUTH],
  ['PUT', /^\/api\/user\/password\/$/, changePassword, AUTH],
  ['GET', /^\/api\/devices\/$/, ctx => [200, list(state.devices.filter(d => d.user === ctx.user.id).map(d => ({ device_id: d.device_id, name: d.name })))], AUTH],
  ['POST', /^\/api\/devices\/$/, saveDevice, AUTH],
  ['PUT', /^\/api\/devices\/([^/]+)\/gcm\/$/, gcmUpdate, AUTH],
  ['POST', /^\/api\/device\/gcm\/$/, gcmRegister, AUTH],
  ['GET', /^\/api\/contentcategories\/$/, contentCategories, AUTH],
  ['GET', /^\/api\/contentcategories\/(\d+)\/$/, (ctx, id) => { const c = byId(state.content_categories, id); return c ? [200, categoryFull(ctx, c)] : NOT_FOUND(); }, AUTH],
  ['GET', /^\/api\/contents\/(\d+)\/$/, (ctx, id) => { const c = byId(state.contents, id); return c ? [200, contentFull(ctx, c)] : NOT_FOUND(); }, AUTH],
  ['GET', /^\/api\/ads\/(\d+)\/?$/, ads, AUTH],
  ['POST', /^\/api\/favorites\/$/, addFavorite, AUTH],
  ['DELETE', /^\/api\/favorites\/(\d+)\/$/, deleteFavorite, AUTH],
  ['POST', /^\/api\/lastseen\/$/, lastSeen, AUTH],
  ['POST', /^\/api\/secondsview\/$/, secondsView, AUTH],
  ['GET', /^\/api\/plains\/(\d+)\/$/, (ctx, id) => { const p = byId(state.plains, id); return p ? [200, { title: p.title, text: p.text }] : NOT_FOUND(); }, AUTH],
  ['GET', /^\/api\/tests\/(\d+)\/$/, (ctx, id) => { const t = byId(state.tests, id); return t ? [200, t] : NOT_FOUND(); }, AUTH],
  ['GET', /^\/api\/interactivities\/(\d+)\/$/, (ctx, id) => { const i = byId(state.interactivities, id); return i ? [200, interactivityComplete(ctx, i)] : NOT_FOUND(); }, AUTH],
  ['POST', /^\/api\/interactivities\/(\d+)\/email\/$/, interactivityEmail, AUTH],
  ['POST', /^\/api\/interactivitystatistics\/$/, interactivityStatistic, AUTH],
  ['GET', /^\/api\/pushacr\/$/, pushAcr, AUTH],
  ['PUT', /^\/api\/links\/([^/]+)\/$/, link, AUTH],
  ['GET', /^\/api\/resources\/(\d+)\/$/, (ctx, id) => {
    const r = byId(state.resources, id);
    return r ? [200, { id: r.id, type: r.type, name: r.name, product: r.product ? productOut(ctx, byId(state.products, r.product)) : null }] : NOT_FOUND();
  }, AUTH],
  ['GET', /^\/api\/products\/([^/]+)\/$/, (ctx, id) => { const p = byId(state.products, id); return p ? [200, productOut(ctx, p)] : NOT_FOUND(); }, AUTH],
  ['GET', /^\/api\/categories\/$/, ctx => [200, list((ctx.query.root === 'true' ? state.shop_categories.filter(c => !c.parent) : state.shop_categories).map(c => shopCategoryTree(ctx, c)))], AUTH],
  ['GET', /^\/api\/categories\/([^/]+)\/$/, (ctx, id) => { const c = byId(state.shop_categories, id); return c ? [200, shopCategoryTree(ctx, c)] : NOT_FOUND(); }, AUTH],
  ['GET', /^\/api\/a2c\/categories\/$/, a2cCategories, AUTH],
  ['GET', /^\/api\/a2c\/products\/$/, a2cProducts, AUTH],
  ['GET', /^\/api\/cart\/$/, ctx => [200, cartOut(ctx, 'api')], AUTH],
  ['POST', /^\/api\/cart\/$/, ctx => cartAdd(ctx, 'api'), AUTH],
  ['DELETE', /^\/api\/cart\/([^/]+)\/$/, (ctx, id) => cartDelete(ctx, 'api', id), AUTH],
  ['POST', /^\/api\/cart\/checkout\/$/, ctx => checkout(ctx, 'api'), AUTH],
  ['GET', /^\/api\/a2c\/cart\/$/, ctx => [200, cartOut(ctx, 'a2c')], AUTH],
  ['POST', /^\/api\/a2c\/cart\/$/, ctx => cartAdd(ctx, 'a2c'), AUTH],
  ['DELETE', /^\/api\/a2c\/cart\/$/, ctx => cartDelete(ctx, 'a2c', ctx.query.id), AUTH],
  ['POST', /^\/api\/a2c\/orders\/$/, ctx => checkout(ctx, 'a2c'), AUTH],
  ['GET', /^\/api\/creditcards\/$/, ctx => [200, list(state.credit_cards.filter(c => c.user === ctx.user.id).map(cardOut))], AUTH],
  ['POST', /^\/api\/creditcards\/$/, addCard, AUTH],
  ['POST', /^\/api\/huellas\/check\/?$/, acrCheck, OPEN],
  ['GET', /^\/azure\/login\/$/, azureLogin, OPEN],
  ['POST', /^\/azure\/login\/$/, azureLogin, OPEN],
  ['GET', /^\/legal\/terms\/$/, () => html(200, 'Terms of use', '<p>' + esc(state.platforms[0].terms_text) + '</p>'), OPEN],
  ['GET', /^\/countly\/.+$/, countly, OPEN],
  ['POST', /^\/countly\/.+$/, countly, OPEN],
  ['GET', /^\/media\/(\w[\w.-]*)$/, media, OPEN],
];

function parseBody(raw, type) {
  if (!raw.length) return {};
  if (/json/i.test(type)) return JSON.parse(raw.toString('utf8'));
  if (/x-www-form-urlencoded/i.test(type)) return Object.fromEntries(new URLSearchParams(raw.toString('utf8')));
  return {};
}

function handle(req, res, raw) {
  const u = new url.URL(req.url, 'http://127.0.0.1');
  const ctx = { req, raw, method: req.method, path: u.pathname, query: Object.fromEntries(u.searchParams), host: req.headers.host || '127.0.0.1:' + server.address().port };
  let result;
  const matching = routes.filter(r => r[1].test(ctx.path));
  const route = matching.find(r => r[0] === req.method);
  if (!matching.length) result = NOT_FOUND();
  else if (!route) result = err(405, 'Method not allowed.');
  else {
    try { ctx.body = parseBody(raw, req.headers['content-type'] || ''); } catch (e) { ctx.body = null; }
    if (ctx.body === null) result = err(400, 'The body is not valid JSON.');
    else if (route[3] === AUTH) {
      const m = /^Bearer\s+(\S+)$/i.exec(req.headers.authorization || '');
      const t = m && state.tokens[m[1]];
      if (!t || t.expires < Date.now()) result = [401, { detail: 'Authentication credentials were not provided or are not valid.' }];
      else { ctx.token = t; ctx.user = byId(state.users, t.user); }
    }
    if (!result) {
      if (!ctx.user) ctx.user = { id: 0 };
      try { result = route[2](ctx, ...route[1].exec(ctx.path).slice(1).map(decodeURIComponent)); } catch (e) { console.log(e.stack); result = err(500, 'Server error.'); }
    }
  }
  const [status, body, type] = result;
  if (status === 204 || body === null) res.writeHead(status).end();
  else if (type) res.writeHead(status, { 'Content-Type': type }).end(body);
  else res.writeHead(status, { 'Content-Type': 'application/json' }).end(JSON.stringify(body));
  console.log(req.method + ' ' + req.url + ' -> ' + status);
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => handle(req, res, Buffer.concat(chunks)));
});
const port = process.argv[2] !== undefined ? Number(process.argv[2]) : 8080;
server.listen(port, '127.0.0.1', () => console.log('listening http://127.0.0.1:' + server.address().port + '/'));
