// Stand-in cloud code entry: loads every area file in this folder (start.js, word.js, article.js, ...); drop a new *.js here to add functions.
'use strict';

const fs = require('fs');
const path = require('path');

fs.readdirSync(__dirname)
  .filter(name => name.endsWith('.js') && name !== 'main.js')
  .sort()
  .forEach(name => require(path.join(__dirname, name)));
