// Stand-in seed loader: puts the small data set of seed/*.json into the stand-in server with the master key; skips when already loaded.
'use strict';

const { execFileSync } = require('child_process');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const Parse = require('parse/node');

const env = process.env;
const MASTER = { useMasterKey: true };
// Classes only the master key may touch: the billing stand-in's store records and this loader's marker.
const MASTER_ONLY_CLASSES = {
  GooglePlayPurchase: {
    purchaseToken: 'String', productId: 'String', username: 'String', orderId: 'String', expiryTimeMillis: 'Number',
    paymentState: 'Number', autoRenewing: 'Boolean', acknowledgementState: 'Number', purchaseState: 'Number',
  },
  StandInSeed: { name: 'String', hash: 'String' },
};

Parse.initialize(env.PARSE_APP_ID || 'torberia', undefined, env.PARSE_MASTER_KEY || 'torberia-master-key');
Parse.serverURL = `http://127.0.0.1:${env.PARSE_PORT || 1337}/parse`;

function readJson(name) {
  return JSON.parse(fs.readFileSync(path.join(__dirname, name), 'utf8'));
}

function seedHash() {
  const hash = crypto.createHash('sha256');
  for (const name of fs.readdirSync(__dirname).sort()) {
    hash.update(name).update(fs.readFileSync(path.join(__dirname, name)));
  }
  return hash.digest('hex');
}

function revive(value) {
  if (Array.isArray(value)) {
    return value.map(revive);
  }
  if (value && typeof value === 'object') {
    if (value.__type === 'Date') {
      return new Date(value.iso);
    }
    return Object.fromEntries(Object.entries(value).map(([key, item]) => [key, revive(item)]));
  }
  return value;
}

// A seed value {"__type": "Speech", "text": ...} becomes the URL of a Parse file holding the text spoken by espeak-ng.
async function speak(value) {
  if (Array.isArray(value)) {
    return Promise.all(value.map(speak));
  }
  if (value && typeof value === 'object') {
    if (value.__type === 'Speech') {
      const wav = execFileSync('espeak-ng', ['--stdout', value.text]);
      const file = new Parse.File('speech.wav', { base64: wav.toString('base64') }, 'audio/wav');
      await file.save(MASTER);
      return file.url();
    }
    return Object.fromEntries(await Promise.all(Object.entries(value).map(async ([key, item]) => [key, await speak(item)])));
  }
  return value;
}

function publicReadAcl() {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  return acl;
}

async function ensureMasterOnly([className, fields]) {
  const schema = new Parse.Schema(className);
  schema.setCLP({ find: {}, count: {}, get: {}, create: {}, update: {}, delete: {}, addField: {}, protectedFields: {} });
  let existing;
  try {
    existing = (await schema.get()).fields;
  } catch (error) {
    if (error.code !== Parse.Error.INVALID_CLASS_NAME) {
      throw error;
    }
  }
  for (const [name, type] of Object.entries(fields)) {
    if (!existing || !existing[name]) {
      schema.addField(name, type);
    }
  }
  await (existing ? schema.update() : schema.save());
}

async function replaceRows(className, key, rows, acl) {
  const old = await new Parse.Query(className).containedIn(key, rows.map(row => row[key])).limit(1000).find(MASTER);
  await Parse.Object.destroyAll(old, MASTER);
  const objects = (await speak(rows)).map(row => {
    const object = new Parse.Object(className);
    object.set(revive(row));
    object.setACL(acl);
    return object;
  });
  await Parse.Object.saveAll(objects, MASTER);
}

async function loadUser(spec) {
  let user = await new Parse.Query(Parse.User).equalTo('username', spec.username).first(MASTER);
  if (!user) {
    user = new Parse.User();
    user.set('username', spec.username);
  }
  user.set('email', spec.email);
  user.set('password', spec.password);
  user.set(revive(spec.fields || {}));
  await user.save(null, MASTER);
  const acl = new Parse.ACL(user);
  await replaceRows('UserPreference', 'username', [Object.assign({ username: spec.username }, spec.preference)], acl);
  await replaceRows('UserLog', 'username', [Object.assign({ username: spec.username }, spec.userLog)], acl);
}

async function main() {
  const hash = seedHash();
  await Promise.all(Object.entries(MASTER_ONLY_CLASSES).map(ensureMasterOnly));
  const marker = await new Parse.Query('StandInSeed').equalTo('name', 'seed').first(MASTER);
  if (marker && marker.get('hash') === hash) {
    console.log('seed: already loaded');
    return;
  }
  // classes.json, then each area's classes_<area>.json
  for (const file of fs.readdirSync(__dirname).filter(name => /^classes(_\w+)?\.json$/.test(name)).sort()) {
    for (const [className, spec] of Object.entries(readJson(file))) {
      await replaceRows(className, spec.key, spec.rows, publicReadAcl());
    }
  }
  for (const spec of readJson('users.json')) {
    await loadUser(spec);
  }
  await Parse.Config.save(revive(readJson('config.json')));
  const record = marker || new Parse.Object('StandInSeed');
  record.set({ name: 'seed', hash });
  await record.save(null, MASTER);
  console.log('seed: loaded');
}

main().catch(error => {
  console.error('seed: failed', error);
  process.exit(1);
});
