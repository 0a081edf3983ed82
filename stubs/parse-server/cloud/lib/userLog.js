// Stand-in cloud helpers shared by the area files: the signed-in user and the per-user rows (UserLog, UserPreference) the app keys by username.
'use strict';

const MASTER = { useMasterKey: true };

function requireUser(request) {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.SESSION_MISSING, 'A signed-in user is required.');
  }
  return request.user;
}

function requireString(params, key) {
  const value = params[key];
  if (typeof value !== 'string' || value === '') {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, `Parameter "${key}" must be a non-empty string.`);
  }
  return value;
}

// On PostgreSQL a query on a field the class has never had fails, so callers check first.
async function fieldsOf(className) {
  try {
    return (await new Parse.Schema(className).get()).fields;
  } catch (error) {
    if (error.code === Parse.Error.INVALID_CLASS_NAME) {
      return {};
    }
    throw error;
  }
}

async function getPreference(username) {
  if (!(await fieldsOf('UserPreference')).username) {
    return undefined;
  }
  return new Parse.Query('UserPreference').equalTo('username', username).first(MASTER);
}

// UserLog holds one row per user (username). Fields used by the stand-in's functions:
//   bookmarkedArticles / bookmarkedEvents / bookmarkedOrdinaryUnits: arrays of names
//   readingLog: { yyyyMMdd: { readWordsCount, readingTime (s), readingStudyTime (s) } }
//   lastWeekReadingLog: the days of last week that the app's cut (underLimitDateString) took from readingLog
//   wordBankDaily: { yyyyMMdd: counts }, reproUserProfile: the analytics profile last set up
// Find-or-create runs one call at a time per user and saves a new row at once: one row per user.
const creatingLogs = new Map();

function getUserLog(user, create) {
  if (!create) {
    return findUserLog(user);
  }
  const username = user.getUsername();
  const found = (creatingLogs.get(username) || Promise.resolve()).then(() => findUserLog(user)).then(log => {
    if (log) {
      return log;
    }
    const created = new Parse.Object('UserLog');
    created.set('username', username);
    created.setACL(new Parse.ACL(user));
    return created.save(null, MASTER);
  });
  const settled = found.catch(() => undefined);
  creatingLogs.set(username, settled);
  settled.then(() => creatingLogs.get(username) === settled && creatingLogs.delete(username));
  return found;
}

async function findUserLog(user) {
  return (await fieldsOf('UserLog')).username
    ? new Parse.Query('UserLog').equalTo('username', user.getUsername()).first(MASTER)
    : undefined;
}

// The row is made with the account, so the screens that only read it (the series reader's
// bookmark) find it from the user's first reading on.
Parse.Cloud.afterSave(Parse.User, async request => {
  if (!request.original) {
    await (await getUserLog(request.object, true)).save(null, MASTER);
  }
});

// A week's ranking as the learning log's pages read it, from entries {username, displayName, value}: the users with
// something to rank (value above 0), best first, the top ranker (row 0) apart from the rest of the list, and the
// user's own row (self) when the user has a rank. The pages always show a top ranker: with no one to rank, that row is
// the user's own, at 0 and with no rank.
function weeklyRanking(entries, me, periodFrom, periodTo) {
  const ranked = entries.filter(item => item.value > 0).sort((a, b) => b.value - a.value);
  const rankerList = ranked.map(item => ({
    rank: ranked.findIndex(other => other.value === item.value) + 1,
    sameRankCount: ranked.filter(other => other.value === item.value).length,
    displayName: item.displayName || item.username,
    profileImageUrl: '',
    selfRank: item.username === me.getUsername(),
    value: item.value,
  }));
  return {
    self: rankerList.find(item => item.selfRank) || null,
    topRanker: rankerList[0] || { displayName: me.get('displayName') || me.getUsername(), profileImageUrl: '', selfRank: true, value: 0 },
    rankerList: rankerList.slice(1, 10),
    periodFrom: periodFrom.toISOString(),
    periodTo: periodTo.toISOString(),
  };
}

module.exports = { MASTER, requireUser, requireString, fieldsOf, getPreference, getUserLog, weeklyRanking };
