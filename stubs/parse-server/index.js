// Stand-in for the app's Parse backend: parse-server (npm) on a local PostgreSQL, with the app's cloud functions in cloud/.
'use strict';

const fs = require('fs');
const http = require('http');
const path = require('path');

const env = process.env;
const RUN_DIR = path.resolve(env.PARSE_RUN_DIR || path.join(__dirname, 'run'));
// parse-server opens its log folder when loaded.
env.PARSE_SERVER_LOGS_FOLDER = path.join(RUN_DIR, 'logs');

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const FileMailAdapter = require('./mail');

const HOST = '127.0.0.1';
const PORT = Number(env.PARSE_PORT || 1337);
const MOUNT = '/parse';
const SERVER_URL = `http://${HOST}:${PORT}${MOUNT}`;
// Sign-in providers can't be reached here: "oauth2" keeps parse-server's own provider code (which calls the
// provider) out of the way, and the stand-in module does the whole check.
const STANDIN_AUTH = { oauth2: true, module: path.join(__dirname, 'auth', 'standin.js') };

const config = {
  appId: env.PARSE_APP_ID || 'torberia',
  clientKey: env.PARSE_CLIENT_KEY || 'torberia-client-key',
  masterKey: env.PARSE_MASTER_KEY || 'torberia-master-key',
  databaseURI: env.PARSE_DATABASE_URI || `postgres://postgres@${HOST}:${env.PGPORT || 54329}/torberia`,
  serverURL: SERVER_URL,
  publicServerURL: env.PARSE_PUBLIC_URL || SERVER_URL,
  appName: 'Torberia',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  allowClientClassCreation: true,
  enableAnonymousUsers: true,
  encodeParseObjectInCloudFunction: true,
  enableInsecureAuthAdapters: true,
  auth: Object.assign(Object.fromEntries(['facebook', 'twitter', 'google', 'line'].map(provider => [provider, STANDIN_AUTH])),
    { worldfamily: { module: path.join(__dirname, 'auth', 'worldfamily.js') } }),
  emailAdapter: new FileMailAdapter(path.join(RUN_DIR, 'mail')),
  liveQuery: { classNames: ['HandShakeMessage'] },
};

async function main() {
  fs.mkdirSync(RUN_DIR, { recursive: true });
  // The files adapter keeps uploads under ./files of the working directory.
  process.chdir(RUN_DIR);
  const server = new ParseServer({ ...config, filesAdapter: new FSFilesAdapter() });
  await server.start();
  const app = express();
  app.use(MOUNT, server.app);
  app.use('/twitter', require('./twitter')(path.join(RUN_DIR, 'tweets')));
  const httpServer = http.createServer(app);
  await new Promise(resolve => httpServer.listen(PORT, HOST, resolve));
  await ParseServer.createLiveQueryServer(httpServer);
  console.log(`parse-server stand-in at ${SERVER_URL} (live query ws://${HOST}:${PORT}${MOUNT})`);
}

main().catch(error => {
  console.error(error);
  process.exit(1);
});
