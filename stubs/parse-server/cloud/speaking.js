// Stand-in cloud functions of the speaking area (ordinary-day units, step lessons, my recipe), written from the app's callers.
'use strict';

const { MASTER, requireUser, requireString, fieldsOf, getPreference, getUserLog, weeklyRanking } = require('./lib/userLog');
const { articleMap } = require('./article');

const UNIT_PAGE_SIZE = 20;
const SKILLS = ['word', 'grammer', 'reading', 'listening', 'speaking', 'writing'];

function dateKey(date) {
  return date.toISOString().slice(0, 10).replace(/-/g, '');
}

async function unitQuery() {
  const query = new Parse.Query('OrdinaryDayUnit');
  if ((await fieldsOf('OrdinaryDayUnit')).disabled) {
    query.notEqualTo('disabled', true);
  }
  return query;
}

// The list/detail form of a unit, with the user's finish, score and bookmark state.
function unitMap(unit, log) {
  const name = unit.get('name');
  const finished = (log && log.get('ordinaryDayFinishList')) || [];
  const scores = (log && log.get('ordinaryDaySpeakingScores')) || {};
  const bookmarked = (log && log.get('bookmarkedOrdinaryUnits')) || [];
  const map = {
    name,
    title: unit.get('title'),
    subTitle: unit.get('subTitle'),
    imageUrl: unit.get('imageUrl') || '',
    description: unit.get('description') || '',
    publishAt: unit.get('publishAt'),
    free: !!unit.get('free'),
    hasAudio: !!unit.get('hasAudio'),
    difficulty: unit.get('difficulty') || 1,
    categoryNames: unit.get('categoryNames') || [],
    grammarCategoryNames: unit.get('grammarCategoryNames') || [],
    finished: finished.includes(name),
    bookmarked: bookmarked.includes(name),
    isVertical: !!unit.get('isVertical'),
  };
  if (scores[name] !== undefined) {
    map.speakingScore = scores[name];
  }
  for (const key of ['specifiedTextProns', 'requireProductList', 'requirePremiumType']) {
    if (unit.get(key) !== undefined) {
      map[key] = unit.get(key);
    }
  }
  return map;
}

// category: a category name, "all", "intro", "other#history" (studied) or "other#bookmarked";
// scope 1 = unfinished only, 2 = finished only; sort 1 = oldest first.
Parse.Cloud.define('getOrdinaryDayUnitList', async request => {
  const user = requireUser(request);
  const params = request.params;
  const category = requireString(params, 'category');
  const page = Number(params.verticalPageIndex) || 0;
  const log = await getUserLog(user, false);
  const finished = (log && log.get('ordinaryDayFinishList')) || [];
  const query = await unitQuery();
  if (category === 'other#history') {
    query.containedIn('name', (log && log.get('readOrdinaryUnits')) || []);
  } else if (category === 'other#bookmarked') {
    query.containedIn('name', (log && log.get('bookmarkedOrdinaryUnits')) || []);
  } else if (category !== 'all') {
    query.containsAll('categoryNames', [category]);
  }
  if (Number(params.scope) === 1) {
    query.notContainedIn('name', finished);
  } else if (Number(params.scope) === 2) {
    query.containedIn('name', finished);
  }
  if (Number(params.sort) === 1) {
    query.ascending('publishAt');
  } else {
    query.descending('publishAt');
  }
  const units = await query.skip(page * UNIT_PAGE_SIZE).limit(UNIT_PAGE_SIZE).find(MASTER);
  return units.map(unit => unitMap(unit, log));
});

Parse.Cloud.define('getOrdinaryDayUnit', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'unitName');
  const unit = await (await unitQuery()).equalTo('name', name).first(MASTER);
  if (!unit) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No unit ${name}.`);
  }
  return unitMap(unit, await getUserLog(user, false));
});

// The unit row itself: the app reads its "parts" / "partsHavingWriting" lists.
Parse.Cloud.define('getOrdinaryDayUnitParts', async request => {
  requireUser(request);
  const name = requireString(request.params, 'unitName');
  const unit = await (await unitQuery()).equalTo('name', name).select('name', 'parts', 'partsHavingWriting').first(MASTER);
  if (!unit) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No unit ${name}.`);
  }
  return unit;
});

// For each grammar category: its display name and the units (rows) tagged with it.
Parse.Cloud.define('getOrdinaryDayMapForGrammarCarousel', async request => {
  requireUser(request);
  const names = request.params.grammarCategoryList || [];
  const result = [];
  for (const name of names) {
    const category = await new Parse.Query('OrdinaryCategory').equalTo('name', name).first(MASTER);
    const cells = await (await unitQuery()).containsAll('grammarCategoryNames', [name]).descending('publishAt').limit(10).find(MASTER);
    // Rows nested in a plain result need their full form to reach the app as objects
    result.push({ displayName: category ? category.get('displayName') : name, cellArray: cells.map(cell => cell._toFullJSON()) });
  }
  return result;
});

// Speaking categories (plain maps: name, displayName, shortDisplayName, unitCount, ...), in order.
Parse.Cloud.define('getSpeakingCategoryList', async request => {
  requireUser(request);
  const categories = await new Parse.Query('OrdinaryCategory').equalTo('speaking', true).ascending('order').limit(1000).find(MASTER);
  const result = [];
  for (const category of categories) {
    const name = category.get('name');
    const map = {
      name,
      displayName: category.get('displayName'),
      shortDisplayName: category.get('shortDisplayName') || category.get('displayName'),
      imageUrl: category.get('imageUrl') || '',
      order: category.get('order'),
      unitCount: await (await unitQuery()).containsAll('categoryNames', [name]).count(MASTER),
    };
    // Only paid categories carry these; the app shows the others to everyone
    for (const key of ['requirePremiumType', 'productIdList']) {
      if (category.get(key) !== undefined) {
        map[key] = category.get(key);
      }
    }
    result.push(map);
  }
  return result;
});

// Marks the unit as studied (history list) and keeps when (readOrdinaryUnitDays, for the learning log).
Parse.Cloud.define('readOrdinaryUnit', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'name');
  const log = await getUserLog(user, true);
  log.addUnique('readOrdinaryUnits', name);
  log.set('readOrdinaryUnitDays', Object.assign({}, log.get('readOrdinaryUnitDays'), { [name]: new Date().toISOString() }));
  await log.save(null, MASTER);
  return name;
});

// putOperation true adds the bookmark, false removes it; answers the bookmarked names.
Parse.Cloud.define('toggleBookmarkOrdinaryUnit', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'ordinaryName');
  const log = await getUserLog(user, true);
  if (request.params.putOperation) {
    log.addUnique('bookmarkedOrdinaryUnits', name);
  } else {
    log.remove('bookmarkedOrdinaryUnits', name);
  }
  await log.save(null, MASTER);
  return log.get('bookmarkedOrdinaryUnits') || [];
});

// Recipe progress of contents (step lessons and others): the highest score per content id, and per recipe day
// (targetDate, yyyyMMdd) the contents reported for that day with their highest score (recipeDayProgress).
Parse.Cloud.define('updateUserRecipeFinishFlag', async request => {
  const user = requireUser(request);
  const ids = request.params.contentIds;
  if (!Array.isArray(ids) || ids.length === 0) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'Parameter "contentIds" must be a non-empty list.');
  }
  const score = Number(request.params.score) || 0;
  const targetDate = /^\d{8}$/.test(String(request.params.targetDate)) ? String(request.params.targetDate) : dateKey(new Date());
  const log = await getUserLog(user, true);
  const progress = Object.assign({}, log.get('recipeProgress') || {});
  const days = Object.assign({}, log.get('recipeDayProgress') || {});
  const day = Object.assign({}, days[targetDate] || {});
  for (const id of ids) {
    progress[id] = Math.max(progress[id] || 0, score);
    day[id] = Math.max(day[id] || 0, score);
  }
  days[targetDate] = day;
  log.set('recipeProgress', progress);
  log.set('recipeDayProgress', days);
  await log.save(null, MASTER);
  return { progress };
});

// The sent keys are the profile; the rest of a stored profile (word list, step settings) stays.
Parse.Cloud.define('saveRecipeProfile', async request => {
  const user = requireUser(request);
  const profile = Object.assign({}, request.params);
  const preference = await getPreference(user.getUsername());
  if (!preference) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No preference for the user.');
  }
  preference.set('recipeProfile', Object.assign({}, preference.get('recipeProfile') || {}, profile));
  await preference.save(null, MASTER);
  if (!user.get('recipeStartAt')) {
    user.set('recipeStartAt', new Date());
  }
  user.set('recipeExpired', false);
  await user.save(null, MASTER);
  return profile;
});

// Placement test questions around level10 (1-10), in their order (testCount is how many times the user took
// the test, not a number of questions).
Parse.Cloud.define('getRecipeTests', async request => {
  requireUser(request);
  const level = Number(request.params.level10) || 5;
  const tests = await new Parse.Query('RecipeTest').ascending('order').limit(1000).find(MASTER);
  const picked = tests.filter(test => Math.abs((test.get('difficulty') || level) - level) <= 3);
  const result = [];
  for (const test of picked) {
    result.push({
      name: test.get('name'),
      contentType: test.get('contentType'),
      targetSkill: test.get('targetSkill'),
      difficulty: test.get('difficulty'),
      testData: test.get('testData') || {},
      questions: test.get('questions') || [],
      contentData: test.get('contentData') || await testContent(test),
    });
  }
  return result;
});

// The content a word or article test is about (contentName): the Word object, or the Article's fields.
async function testContent(test) {
  const name = test.get('contentName');
  if (test.get('contentType') === 'word') {
    return new Parse.Query('Word').equalTo('word', name).first(MASTER);
  }
  if (test.get('contentType') === 'article') {
    const article = await new Parse.Query('Article').equalTo('name', name).first(MASTER);
    const fields = article && article.toJSON();
    delete (fields || {}).ACL;
    return fields;
  }
  return undefined;
}

// One day's recipe (targetDate yyyyMMdd): one content per skill the profile weights, picked by
// the day so each day differs; finished/score come from the user's logs, or, with byDay, from what was reported
// for that recipe day alone (recipeDayProgress: a content reported is finished, a step or TOEIC unit at 100).
async function recipeForDay(user, targetDate, profile, byDay) {
  const log = await getUserLog(user, false);
  const record = byDay ? ((log && log.get('recipeDayProgress')) || {})[targetDate] || {} : undefined;
  const finished = record ? Object.keys(record) : (log && log.get('ordinaryDayFinishList')) || [];
  const scores = (log && log.get('ordinaryDaySpeakingScores')) || {};
  const progress = record || (log && log.get('recipeProgress')) || {};
  const skills = (profile && profile.weightSkills && profile.weightSkills.length) ? profile.weightSkills : ['speaking', 'writing'];
  const day = Number(targetDate) || 0;
  const units = await (await unitQuery()).ascending('publishAt').limit(1000).find(MASTER);
  const result = [];
  if (skills.includes('speaking') || skills.includes('writing')) {
    for (const skill of ['speaking', 'writing'].filter(s => skills.includes(s))) {
      if (units.length === 0) {
        break;
      }
      const unit = units[(day + result.length) % units.length];
      const data = unitMap(unit, log);
      result.push({ contentId: data.name, contentType: 'ordinary', targetSkill: skill, imageUrl: data.imageUrl,
        finished: finished.includes(data.name), score: scores[data.name] || 0, freeTrial: !!data.free, contentData: data });
    }
  }
  const stepRow = async (className, skill, contentType) => {
    const steps = await rowsOf(className, 'name');
    if (steps.length > 0) {
      const step = steps[day % steps.length];
      const score = progress[step.get('name')] || 0;
      result.push({ contentId: step.get('name'), contentType, targetSkill: skill, imageUrl: step.get('imageUrl'),
        finished: score >= 100, score, freeTrial: true, contentData: step._toFullJSON() });
    }
  };
  if (skills.includes('speaking') && (!profile || profile.speakingStep !== 0)) {
    await stepRow('SpeakingStep', 'speaking', 'speakingStep');
  }
  // The other skills: the words of the profile's word lists (about five a 10 minutes of study time), a grammar unit,
  // an article to read (TOEIC parts 5 and 7 by turns in TOEIC L/R mode) and to listen to, and an article step.
  const done = id => finished.includes(id) || (progress[id] || 0) >= 100;
  if (skills.includes('word')) {
    const chosen = (profile && profile.wordList) || [];
    const lists = (await rowsOf('WordList', 'displayOrder')).filter(list => chosen.length === 0 || chosen.includes(list.get('name')));
    const pairs = lists.flatMap(list => (list.get('words') || []).map(word => ({ list, word })));
    const count = Math.min(pairs.length, 5 * Math.max(1, Math.round((Number(profile && profile.timeInDay) || 10) / 10)));
    const picked = [...Array(count).keys()].map(i => pairs[(day * count + i) % pairs.length]);
    const words = await new Parse.Query('Word').containedIn('word', picked.map(pair => pair.word)).limit(1000).find(MASTER);
    for (const { list, word } of picked) {
      const row = words.find(other => other.get('word') === word);
      if (row) {
        result.push({ contentId: word, contentType: 'word', targetSkill: 'word', wordListName: list.get('name'),
          wordListDisplayName: list.get('displayName'), dataSource: list.get('dataSource') || '', finished: done(word),
          score: progress[word] || 0, contentData: row._toFullJSON(), additionalData: row._toFullJSON() });
      }
    }
  }
  if (skills.includes('grammer')) {
    const grammar = units.filter(unit => (unit.get('grammarCategoryNames') || []).length > 0);
    if (grammar.length > 0) {
      const data = unitMap(grammar[day % grammar.length], log);
      result.push({ contentId: data.name, contentType: 'ordinary', targetSkill: 'grammer', imageUrl: data.imageUrl,
        finished: done(data.name), score: scores[data.name] || 0, freeTrial: !!data.free, contentData: data });
    }
  }
  const articles = (await rowsOf('Article', 'formattedPubDate')).filter(article => article.get('type') !== 'ad');
  const articleRow = (skill, rows) => {
    if (rows.length > 0) {
      const article = rows[day % rows.length];
      result.push({ contentId: article.get('name'), contentType: 'article', targetSkill: skill, imageUrl: article.get('imageUrl'),
        finished: done(article.get('name')), score: progress[article.get('name')] || 0, freeTrial: !article.get('premium'),
        contentData: articleMap(article, (log && log.get('bookmarkedArticles')) || []) });
    }
  };
  if (skills.includes('reading') && profile && profile.toeicLRMode === 1) {
    const part = day % 2 === 0 ? 5 : 7;
    const toeic = await rowsOf('ToeicPart' + part + 'Unit', 'name');
    if (toeic.length > 0) {
      const unit = toeic[day % toeic.length];
      const results = (log && log.get('toeicPart5Result')) || {};
      const name = unit.get('name');
      result.push({ contentId: name, contentType: 'toeic' + part, targetSkill: 'reading', imageUrl: unit.get('imageUrl'),
        finished: record ? (record[name] || 0) >= 100 : done(name), score: (results[name] && results[name].score) || progress[name] || 0,
        progress: (results[name] && results[name].progress) || [], freeTrial: part === 5 ? !!unit.get('free') : !unit.get('isPremium'),
        contentData: unit._toFullJSON() });
    }
  } else if (skills.includes('reading')) {
    articleRow('reading', articles);
  }
  if (skills.includes('listening')) {
    articleRow('listening', articles.filter(article => article.get('listening')));
  }
  if (profile && profile.stepLearning === 1 && (skills.includes('reading') || skills.includes('listening'))) {
    await stepRow('ArticleStep', skills.includes('reading') ? 'reading' : 'listening', 'articleStep');
  }
  return result;
}

async function rowsOf(className, order) {
  const fields = await fieldsOf(className);
  if (Object.keys(fields).length === 0) {
    return [];
  }
  const query = new Parse.Query(className).limit(1000);
  if (fields.disabled) {
    query.notEqualTo('disabled', true);
  }
  return (fields[order] ? query.ascending(order) : query).find(MASTER);
}

Parse.Cloud.define('getMyRecipe', async request => {
  const user = requireUser(request);
  const targetDate = requireString(request.params, 'targetDate');
  let profile = request.params.recipeProfile;
  if (!profile) {
    const preference = await getPreference(user.getUsername());
    profile = preference && preference.get('recipeProfile');
  }
  return recipeForDay(user, targetDate, profile);
});

// {today (yyyyMMdd)}: this week's recipe finish rates (Monday to Sunday, % of each day's recipe done on that day's
// recipe, the days up to today), their average, and last week's ranking of the users with a recipe profile.
Parse.Cloud.define('getRecipeFinishRateLog', async request => {
  const user = requireUser(request);
  const today = /^\d{8}$/.test(String(request.params.today)) ? String(request.params.today) : dateKey(new Date());
  const end = new Date(Date.UTC(+today.slice(0, 4), +today.slice(4, 6) - 1, +today.slice(6, 8)));
  const monday = new Date(end.getTime() - ((end.getUTCDay() + 6) % 7) * 86400000);
  const weekOf = start => [0, 1, 2, 3, 4, 5, 6].map(i => dateKey(new Date(start.getTime() + i * 86400000)));
  const rates = async (owner, profile, days) => {
    const result = {};
    for (const day of days.filter(day => day <= today)) {
      const contents = await recipeForDay(owner, day, profile, true);
      if (contents.length > 0) {
        result[day] = { isTarget: true, value: 100 * contents.filter(content => content.finished).length / contents.length };
      }
    }
    return result;
  };
  const average = logs => {
    const values = Object.values(logs).map(log => log.value);
    return values.length ? values.reduce((a, b) => a + b, 0) / values.length : 0;
  };
  const preference = await getPreference(user.getUsername());
  const logs = await rates(user, preference && preference.get('recipeProfile'), weekOf(monday));

  const lastMonday = new Date(monday.getTime() - 7 * 86400000);
  const profiles = (await fieldsOf('UserPreference')).recipeProfile
    ? await new Parse.Query('UserPreference').exists('recipeProfile').limit(1000).find(MASTER) : [];
  // Only the learners with progress reported for a day of last week rate above 0: the others are left out of the ranking.
  const learners = (await fieldsOf('UserLog')).recipeDayProgress ? (await new Parse.Query('UserLog')
    .containedIn('username', profiles.map(row => row.get('username'))).select('username', 'recipeDayProgress').limit(1000).find(MASTER))
    .filter(log => weekOf(lastMonday).some(day => (log.get('recipeDayProgress') || {})[day])).map(log => log.get('username')) : [];
  const users = await new Parse.Query(Parse.User).containedIn('username', learners).limit(1000).find(MASTER);
  const ranked = [];
  for (const owner of users) {
    const profile = profiles.find(row => row.get('username') === owner.getUsername()).get('recipeProfile');
    ranked.push({ username: owner.getUsername(), displayName: owner.get('displayName'), value: average(await rates(owner, profile, weekOf(lastMonday))) });
  }
  return {
    logs,
    summary: { value: average(logs) },
    rankerInfo: weeklyRanking(ranked, user, lastMonday, new Date(monday.getTime() - 86400000)),
  };
});

// Today's recipe state for the settings screen: its date, TOEIC L/R flag and whether all is done.
Parse.Cloud.define('getMyRecipeStatusForHome', async request => {
  const user = requireUser(request);
  const targetDate = request.params.targetDate || dateKey(new Date());
  const preference = await getPreference(user.getUsername());
  const profile = preference && preference.get('recipeProfile');
  const contents = await recipeForDay(user, targetDate, profile);
  const skillStatus = {};
  for (const skill of SKILLS) {
    const own = contents.filter(content => content.targetSkill === skill);
    if (own.length > 0) {
      skillStatus[skill] = own.every(content => content.finished);
    }
  }
  return {
    targetDate,
    isToeicLR: !!(profile && profile.toeicLRMode === 1),
    finished: contents.length > 0 && contents.every(content => content.finished),
    skillStatus,
  };
});
