// Stand-in mail adapter: sends nothing, writes each mail as a JSON file under run/mail/ for a person or a test to read.
'use strict';

const fs = require('fs');
const path = require('path');

class FileMailAdapter {
  constructor(dir) {
    this.dir = dir;
  }

  sendMail({ to, subject, text }) {
    fs.mkdirSync(this.dir, { recursive: true });
    const sentAt = new Date();
    const file = path.join(this.dir, `${sentAt.getTime()}-${process.hrtime.bigint()}.json`);
    fs.writeFileSync(file, JSON.stringify({ to, subject, text, sentAt: sentAt.toISOString() }, null, 2));
    return Promise.resolve();
  }
}

module.exports = FileMailAdapter;
