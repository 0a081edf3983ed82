// Stand-in sign-in check for facebook/twitter/google/line: no provider is reached; it accepts only the app's stand-in identities ("standin-" tokens).
'use strict';

const Parse = require('parse/node').Parse;

const TOKEN_KEYS = ['access_token', 'id_token', 'auth_token'];

function validateAuthData(authData) {
  const id = authData && authData.id;
  const token = authData && TOKEN_KEYS.map(key => authData[key]).find(value => typeof value === 'string');
  if (typeof id !== 'string' && typeof id !== 'number' || String(id) === '' || !token || !token.startsWith('standin-')) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Stand-in auth: authData needs an id and a token that starts with "standin-".');
  }
  return Promise.resolve();
}

module.exports = {
  validateAuthData,
  validateAppId: () => Promise.resolve(),
  validateOptions: () => {},
};
