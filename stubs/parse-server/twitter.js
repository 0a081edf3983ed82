// Stand-in for the Twitter status-update and credentials APIs (the service can't be reached here): checks the OAuth 1.0a header,
// writes each post as a JSON file under run/tweets/ and answers the account of the token from the linked identity.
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
  // The account of the OAuth token: the Twitter identity linked to a user (authData.twitter of the sign-in stand-in).
  router.get('/1.1/account/verify_credentials.json', async (req, res) => {
    const oauth = oauthParams(req.get('Authorization'));
    const users = oauth && !REQUIRED_OAUTH.some(key => !oauth[key])
      ? await new Parse.Query(Parse.User).limit(10000).find({ useMasterKey: true }) : [];
    const linked = users.map(user => (user.get('authData') || {}).twitter).find(data => data && data.auth_token === oauth.oauth_token);
    if (!linked) {
      return res.status(401).json({ errors: [{ code: 89, message: 'Invalid or expired token.' }] });
    }
    return res.json({
      id_str: String(linked.id), screen_name: linked.screen_name, name: linked.screen_name,
      profile_image_url_https: `${req.protocol}://${req.get('host')}${req.baseUrl}/profile_images/${linked.id}.png`,
    });
  });
  return router;
};
