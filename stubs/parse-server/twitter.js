// Stand-in for the Twitter status-update API (the service can't be reached here): checks the OAuth 1.0a header and writes each post as a JSON file under run/tweets/.
'use strict';

const express = require('express');
const fs = require('fs');
const path = require('path');

const REQUIRED_OAUTH = ['oauth_consumer_key', 'oauth_token', 'oauth_signature_method', 'oauth_timestamp', 'oauth_nonce', 'oauth_signature'];
const MAX_LENGTH = 280;

function oauthParams(header) {
  if (typeof header !== 'string' || !header.startsWith('OAuth ')) {
    return null;
  }
  const params = {};
  for (const part of header.slice(6).split(',')) {
    const match = part.trim().match(/^([\w]+)="([^"]*)"$/);
    if (match) {
      params[match[1]] = decodeURIComponent(match[2]);
    }
  }
  return params;
}

module.exports = function twitterStandIn(dir) {
  const router = express.Router();
  router.post('/1.1/statuses/update.json', express.json(), (req, res) => {
    const oauth = oauthParams(req.get('Authorization'));
    if (!oauth || REQUIRED_OAUTH.some(key => !oauth[key])) {
      return res.status(401).json({ errors: [{ code: 32, message: 'Could not authenticate you.' }] });
    }
    const status = String(req.query.status || (req.body && req.body.status) || '');
    if (status === '' || [...status].length > MAX_LENGTH) {
      return res.status(403).json({ errors: [{ code: 186, message: 'Status is empty or over the length limit.' }] });
    }
    const postedAt = new Date();
    const id = `${postedAt.getTime()}${process.hrtime.bigint() % 1000n}`;
    fs.mkdirSync(dir, { recursive: true });
    fs.writeFileSync(path.join(dir, `${id}.json`), JSON.stringify({ id, status, token: oauth.oauth_token, postedAt: postedAt.toISOString() }, null, 2));
    return res.json({ id_str: id, text: status, created_at: postedAt.toUTCString() });
  });
  return router;
};
