// Stand-in cloud functions of the way in (boot, sign-in, home start, account, purchase), written from the app's callers.
'use strict';

const { MASTER, requireUser, requireString, fieldsOf, getPreference, getUserLog } = require('./lib/userLog');

const EMAIL_PATTERN = /^[^\s@]+@[^\s@]+\.[^\s@]+$/;
const DATE_KEY_PATTERN = /^\d{8}$/;
const DEFAULT_LEVEL = 4;
const WORD_BANK_DAYS_KEPT = 60;

function withoutAcl(object) {
  const json = object.toJSON();
  delete json.ACL;
  return json;
}

// A query on className, or null where the class lacks one of the fields (nothing can match then).
async function queryWithFields(className, ...fields) {
  const known = await fieldsOf(className);
  return fields.every(field => known[field]) ? new Parse.Query(className) : null;
}

function emailQuery(email) {
  return new Parse.Query(Parse.User).equalTo('email', email);
}

// Average reading speed (words per minute) over the reading logs of the users at a level; null without logs.
async function averageWpmAtLevel(level) {
  const preferenceQuery = await queryWithFields('UserPreference', 'level', 'username');
  const logQuery = await queryWithFields('UserLog', 'username', 'readingLog');
  if (!preferenceQuery || !logQuery) {
    return null;
  }
  const preferences = await preferenceQuery.equalTo('level', level).select('username').limit(1000).find(MASTER);
  const usernames = preferences.map(preference => preference.get('username')).filter(Boolean);
  if (usernames.length === 0) {
    return null;
  }
  const logs = await logQuery.containedIn('username', usernames).select('readingLog').limit(1000).find(MASTER);
  let words = 0;
  let seconds = 0;
  for (const log of logs) {
    for (const day of Object.values(log.get('readingLog') || {})) {
      const dayWords = Number(day && day.readWordsCount) || 0;
      const daySeconds = Number(day && day.readingTime) || 0;
      if (dayWords > 0 && daySeconds > 0) {
        words += dayWords;
        seconds += daySeconds;
      }
    }
  }
  return seconds > 0 ? Math.round(words / (seconds / 60)) : null;
}

Parse.Cloud.define('checkHealth', async () => {
  await new Parse.Query('_User').limit(1).find(MASTER);
  return 'ok';
});

Parse.Cloud.define('getBookmarkedNames', async request => {
  const log = request.user ? await getUserLog(request.user, false) : null;
  return {
    bookmarkedArticles: (log && log.get('bookmarkedArticles')) || [],
    bookmarkedEvents: (log && log.get('bookmarkedEvents')) || [],
    bookmarkedOrdinaryUnits: (log && log.get('bookmarkedOrdinaryUnits')) || [],
  };
});

Parse.Cloud.define('getLevelAverage', async request => {
  let requested = request.params.level ?? request.params.level5;
  if (requested === undefined && request.user) {
    const preference = await getPreference(request.user.getUsername());
    requested = preference && preference.get('level');
  }
  const level = requested !== null && requested !== '' && Number.isInteger(Number(requested)) ? Number(requested) : DEFAULT_LEVEL;
  const result = {};
  const same = await averageWpmAtLevel(level);
  if (same !== null) {
    result.same_level = { level, wpm: same };
  }
  const upper = await averageWpmAtLevel(level + 1);
  if (upper !== null) {
    result.upper_level = { level: level + 1, wpm: upper };
  }
  return result;
});

Parse.Cloud.define('getArticleForMessage', async request => {
  const name = requireString(request.params, 'articleName');
  const fields = await fieldsOf('Article');
  const query = fields.name ? new Parse.Query('Article').equalTo('name', name) : null;
  if (query && fields.disabled) {
    query.notEqualTo('disabled', true);
  }
  const article = query && (await query.first(MASTER));
  if (!article) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No article named ${name}.`);
  }
  return withoutAcl(article);
});

Parse.Cloud.define('countUserWithEmail', async request => {
  return emailQuery(requireString(request.params, 'email')).count(MASTER);
});

Parse.Cloud.define('countOthersWithEmail', async request => {
  const user = requireUser(request);
  return emailQuery(requireString(request.params, 'email')).notEqualTo('objectId', user.id).count(MASTER);
});

Parse.Cloud.define('getExistingUser', async request => {
  const user = await emailQuery(requireString(request.params, 'email')).select('username').first(MASTER);
  return user || null;
});

Parse.Cloud.define('checkEmail', async request => {
  const user = requireUser(request);
  const email = requireString(request.params, 'email');
  if (!EMAIL_PATTERN.test(email)) {
    throw new Parse.Error(Parse.Error.INVALID_EMAIL_ADDRESS, 'Emailの入力が正しくありません');
  }
  const others = await emailQuery(email).notEqualTo('objectId', user.id).count(MASTER);
  if (others > 0) {
    throw new Parse.Error(Parse.Error.EMAIL_TAKEN, 'このメールアドレスは既に登録されています');
  }
  return true;
});

Parse.Cloud.define('removeUserAccount', async request => {
  const user = requireUser(request);
  const username = user.getUsername();
  const preference = await getPreference(username);
  const wordBanks = ['WordBank'];
  if (preference && preference.get('shardKey')) {
    wordBanks.push('WordBank' + preference.get('shardKey'));
  }
  const removed = {};
  for (const className of ['UserPreference', 'UserLog', ...wordBanks]) {
    const query = await queryWithFields(className, 'username');
    const rows = query ? await query.equalTo('username', username).limit(10000).find(MASTER) : [];
    await Parse.Object.destroyAll(rows, MASTER);
    removed[className] = rows.length;
  }
  const installationQuery = await queryWithFields('_Installation', 'username');
  const installations = installationQuery ? await installationQuery.equalTo('username', username).find(MASTER) : [];
  installations.forEach(installation => installation.unset('username'));
  await Parse.Object.saveAll(installations, MASTER);
  const sessions = await new Parse.Query(Parse.Session).equalTo('user', user).find(MASTER);
  await Parse.Object.destroyAll(sessions, MASTER);
  await user.destroy(MASTER);
  return { username, removed };
});

Parse.Cloud.define('getProductIdMapForPlanSet', async request => {
  const planSetName = requireString(request.params, 'planSet');
  const osType = request.params.osType || 'android';
  const query = await queryWithFields('PlanSet', 'name', 'osType');
  const planSet = query && (await query.equalTo('name', planSetName).equalTo('osType', osType).first(MASTER));
  if (!planSet) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No plan set ${planSetName} for ${osType}.`);
  }
  const studentMap = planSet.get('studentProductIdMap');
  return request.params.showStudentPrice === true && studentMap ? studentMap : planSet.get('productIdMap') || {};
});

// Billing stand-in: no store is reached. A purchase counts only where a GooglePlayPurchase row (master key
// only, which a test's own call writes) holds the same token and product for this user; all else answers unverified.
Parse.Cloud.define('verifyGooglePurchases', async request => {
  const user = requireUser(request);
  const items = request.params.purchasedItemList;
  if (!Array.isArray(items)) {
    throw new Parse.Error(Parse.Error.INVALID_JSON, 'purchasedItemList must be a list.');
  }
  const canMatch = (await queryWithFields('GooglePlayPurchase', 'purchaseToken', 'productId', 'username')) !== null;
  const results = [];
  for (const item of items) {
    const productId = requireString(item || {}, 'googleProductId');
    const token = requireString(item, 'purchaseToken');
    const record = canMatch && await new Parse.Query('GooglePlayPurchase')
      .equalTo('purchaseToken', token)
      .equalTo('productId', productId)
      .equalTo('username', user.getUsername())
      .first(MASTER);
    if (!record) {
      results.push({ productId, data: { acknowledgementState: 0 } });
      continue;
    }
    const data = {
      orderId: record.get('orderId'),
      acknowledgementState: record.get('acknowledgementState') || 0,
      purchaseState: record.get('purchaseState') || 0,
    };
    if (record.get('expiryTimeMillis') !== undefined) {
      data.expiryTimeMillis = String(record.get('expiryTimeMillis'));
      data.paymentState = record.get('paymentState');
      data.autoRenewing = record.get('autoRenewing') === true;
    }
    results.push({ productId, data });
  }
  return results;
});

Parse.Cloud.define('setupReproUserProfile', async request => {
  const user = requireUser(request);
  const preference = await getPreference(user.getUsername());
  const profile = {
    userId: user.getUsername(),
    level: preference && preference.get('level') !== undefined ? preference.get('level') : DEFAULT_LEVEL,
    premiumType: user.get('premiumType') || 0,
    registeredAt: user.createdAt.toISOString(),
    demographicProfile: user.get('demographicProfile') || {},
    subscriptionThemes: (preference && preference.get('subscriptionThemes')) || [],
  };
  const log = await getUserLog(user, true);
  log.set('reproUserProfile', profile);
  await log.save(null, MASTER);
  return profile;
});

Parse.Cloud.define('updateWordBankDaily', async request => {
  const user = requireUser(request);
  const today = requireString(request.params, 'today');
  if (!DATE_KEY_PATTERN.test(today)) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'today must be yyyyMMdd.');
  }
  const className = 'WordBank' + (request.params.shardKey || '');
  const fields = await fieldsOf(className);
  const count = (field, value) => {
    if (!fields.username || (field && !fields[field])) {
      return 0;
    }
    const query = new Parse.Query(className).equalTo('username', user.getUsername());
    return (field ? query.equalTo(field, value) : query).count(MASTER);
  };
  const counts = {
    total: await count(),
    searched: await count('searched', true),
    bookmarked: await count('bookmarked', true),
    learningStatus: {},
  };
  for (let status = 0; status <= 4; status++) {
    counts.learningStatus[status] = await count('learningStatus', status);
  }
  const log = await getUserLog(user, true);
  const daily = Object.assign({}, log.get('wordBankDaily'), { [today]: counts });
  Object.keys(daily).sort().slice(0, -WORD_BANK_DAYS_KEPT).forEach(day => delete daily[day]);
  log.set('wordBankDaily', daily);
  await log.save(null, MASTER);
  return Object.assign({ date: today }, counts);
});

// The Group rows named in the user's groupNames (UserObject.fetchGroups).
Parse.Cloud.define('getUserGroups', async request => {
  const user = requireUser(request);
  await user.fetch(MASTER);
  const names = user.get('groupNames') || [];
  const query = names.length > 0 ? await queryWithFields('Group', 'name') : null;
  return query ? query.containedIn('name', names).find(MASTER) : [];
});

// Joins the user to the groups whose offerCodes hold the user's saved offerCode (TorberiaUtils.registerOfferCodeAndLoad).
Parse.Cloud.define('registerOfferCode', async request => {
  const user = requireUser(request);
  await user.fetch(MASTER);
  const code = user.get('offerCode');
  const query = code ? await queryWithFields('Group', 'name', 'offerCodes') : null;
  const groups = query ? await query.containsAll('offerCodes', [code]).find(MASTER) : [];
  groups.forEach(group => user.addUnique('groupNames', group.get('name')));
  await user.save(null, MASTER);
  return groups.map(group => group.get('name'));
});

// Marks an article (and its media tag) as not interesting for the user's recipes: UserLog.notInterestedArticles
// holds the names, notInterestedMediaTags the tags; duplicate tells whether the article was already there.
Parse.Cloud.define('saveNotInterestedArticle', async request => {
  const user = requireUser(request);
  const articleName = requireString(request.params, 'articleName');
  const mediaTag = request.params.mediaTag;
  const log = await getUserLog(user, true);
  const names = log.get('notInterestedArticles') || [];
  const duplicate = names.includes(articleName);
  log.addUnique('notInterestedArticles', articleName);
  if (typeof mediaTag === 'string' && mediaTag !== '') {
    log.addUnique('notInterestedMediaTags', mediaTag);
  }
  await log.save(null, MASTER);
  return { duplicate };
});
