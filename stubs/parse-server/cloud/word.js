// Stand-in cloud functions of the word area (word lists, dictionary, word bank, grammar units, TOEIC parts 5 and 7), written from the app's callers.
'use strict';

const { MASTER, requireUser, requireString, fieldsOf, getUserLog } = require('./lib/userLog');

const PAGE_SIZE = 20;
const NO_DATA_SOURCE = '__NO_DATA_SOURCE__';
const DICTIONARY_CLASSES = ['Word', 'PremiumWord'];

// The word bank class of the user: "WordBank" plus the preference's shardKey (see getWordBankName).
function wordBankClass(name) {
  return typeof name === 'string' && /^WordBank[A-Za-z0-9]*$/.test(name) ? name : 'WordBank';
}

async function wordListQuery() {
  const query = new Parse.Query('WordList');
  if ((await fieldsOf('WordList')).disabled) {
    query.notEqualTo('disabled', true);
  }
  return query.ascending('displayOrder').limit(1000);
}

// A query on the user's rows of a word bank class, or undefined while the class has no rows.
async function userBankQuery(className, user) {
  if (!(await fieldsOf(className)).username) {
    return undefined;
  }
  return new Parse.Query(className).equalTo('username', user.getUsername()).notEqualTo('excludedFromQuestion', true);
}

function applyScope(query, scope) {
  switch (Number(scope) || 0) {
    case 1: query.equalTo('passedChoiceCount', 0).equalTo('passedSpellingCount', 0); break;
    case 2: query.equalTo('passedChoiceCount', 0); break;
    case 3: query.greaterThan('passedChoiceCount', 0); break;
    case 4: query.equalTo('passedSpellingCount', 0); break;
    case 5: query.greaterThan('passedSpellingCount', 0); break;
    case 6: query.equalTo('bookmarked', true); break;
  }
  return query;
}

// ---- word lists ----

Parse.Cloud.define('getWordList', async () => (await wordListQuery()).find(MASTER));

Parse.Cloud.define('getWordListDetail', async request => {
  const name = requireString(request.params, 'wordListName');
  const list = await (await wordListQuery()).equalTo('name', name).first(MASTER);
  if (!list) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No word list ${name}.`);
  }
  return list;
});

// {series: [series rows], seriesListMap: {series name: [its word lists]}}
Parse.Cloud.define('getWordListSeries', async () => {
  const series = await new Parse.Query('WordListSeries').ascending('displayOrder').limit(1000).find(MASTER);
  const lists = await (await wordListQuery()).find(MASTER);
  const seriesListMap = {};
  for (const item of series) {
    seriesListMap[item.get('name')] = lists.filter(list => list.get('series') === item.get('name'));
  }
  return { series, seriesListMap };
});

// ---- dictionary ----

// wordMap: {dictionary class: {dataSource or "__NO_DATA_SOURCE__": [words]}} -> {word: dictionary row}
Parse.Cloud.define('execQueryWord', async request => {
  requireUser(request);
  const wordMap = request.params.wordMap || {};
  const found = {};
  for (const [type, sources] of Object.entries(wordMap)) {
    const className = DICTIONARY_CLASSES.includes(type) ? type : 'Word';
    for (const [source, words] of Object.entries(sources || {})) {
      const query = new Parse.Query(className).containedIn('word', words || []).limit(1000);
      if (source !== NO_DATA_SOURCE) {
        query.equalTo('dataSource', source);
      }
      for (const row of await query.find(MASTER)) {
        found[row.get('word')] = row;
      }
    }
  }
  return found;
});

// The dictionary form of a word: the word itself, lower-cased, or with a plural/past/-ing ending removed.
function lemmaCandidates(word) {
  const lower = word.trim().toLowerCase();
  const candidates = [word.trim(), lower];
  const rules = [[/ies$/, 'y'], [/es$/, ''], [/s$/, ''], [/ied$/, 'y'], [/ed$/, ''], [/ed$/, 'e'], [/ing$/, ''], [/ing$/, 'e']];
  for (const [ending, replacement] of rules) {
    if (ending.test(lower)) {
      candidates.push(lower.replace(ending, replacement));
    }
  }
  return [...new Set(candidates.filter(candidate => candidate.length > 0))];
}

// {word, sentence, tags} -> {word: dictionary form, description, pronounce, pronounceOrigin, defined}
Parse.Cloud.define('searchWordAndLemmatize', async request => {
  requireUser(request);
  const word = requireString(request.params, 'word');
  const candidates = lemmaCandidates(word);
  for (const className of DICTIONARY_CLASSES) {
    if (!(await fieldsOf(className)).word) {
      continue;
    }
    const rows = await new Parse.Query(className).containedIn('word', candidates).find(MASTER);
    const row = candidates.map(candidate => rows.find(item => item.get('word') === candidate)).find(Boolean);
    if (row) {
      const result = { word: row.get('word'), description: row.get('description') || '', pronounce: row.get('pronounce') || '', defined: true };
      if (row.get('pronounceOrigin')) {
        result.pronounceOrigin = row.get('pronounceOrigin');
      }
      return result;
    }
  }
  return { word, description: '', defined: false };
});

// {word, pronounce: [[symbols]]}: stores the pronunciation list on the word's dictionary rows.
Parse.Cloud.define('savePronounceOrigin', async request => {
  requireUser(request);
  const word = requireString(request.params, 'word');
  const pronounce = request.params.pronounce;
  if (!Array.isArray(pronounce)) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'Parameter "pronounce" must be a list.');
  }
  const rows = await new Parse.Query('Word').equalTo('word', word).find(MASTER);
  rows.forEach(row => row.set('pronounceOrigin', pronounce));
  await Parse.Object.saveAll(rows, MASTER);
  return { updated: rows.length };
});

// {parseClassName, questionLang (0 English, 1 Japanese)} -> {choice: answer} for four random words
Parse.Cloud.define('getChoicesForMultipleChoiceWordTest', async request => {
  requireUser(request);
  const className = DICTIONARY_CLASSES.includes(request.params.parseClassName) ? request.params.parseClassName : 'Word';
  const rows = await new Parse.Query(className).limit(1000).find(MASTER);
  const picked = rows.sort(() => Math.random() - 0.5).slice(0, 4);
  const english = Number(request.params.questionLang || 0) === 0;
  const choices = {};
  for (const row of picked) {
    const description = row.get('description') || '';
    if (english) {
      choices[description] = row.get('word');
    } else {
      choices[row.get('word')] = description;
    }
  }
  return choices;
});

// ---- word bank ----

// {wordBankShardName, wordScope, searched, bookmarked} -> {count}
Parse.Cloud.define('getCountWordBank', async request => {
  const user = requireUser(request);
  const params = request.params;
  const query = await userBankQuery(wordBankClass(params.wordBankShardName), user);
  if (!query) {
    return { count: 0 };
  }
  applyScope(query, params.wordScope);
  if (params.searched) {
    query.equalTo('searched', true);
  } else if (params.bookmarked) {
    query.equalTo('bookmarked', true);
  }
  return { count: await query.count(MASTER) };
});

// {denominatorKey: "searched"|"bookmarked", denominatorValue, shardKey} -> {totalCount, clearedChoice, clearedSpelling}
Parse.Cloud.define('getWordLearningProgress', async request => {
  const user = requireUser(request);
  const params = request.params;
  const key = requireString(params, 'denominatorKey');
  const className = wordBankClass('WordBank' + (params.shardKey || ''));
  const base = async () => {
    const query = await userBankQuery(className, user);
    return query && query.equalTo(key, params.denominatorValue === undefined ? true : params.denominatorValue);
  };
  if (!(await base())) {
    return { totalCount: 0, clearedChoice: 0, clearedSpelling: 0 };
  }
  return {
    totalCount: await (await base()).count(MASTER),
    clearedChoice: await (await base()).greaterThan('passedChoiceCount', 0).count(MASTER),
    clearedSpelling: await (await base()).greaterThan('passedSpellingCount', 0).count(MASTER),
  };
});

function progressStatus(progress) {
  // TorberiaWordLearningStatus: 0 not started, 1 doing choice, 2 cleared choice, 3 doing spelling, 4 cleared spelling
  if (progress.passedSpellingCount > 0) {
    return 4;
  }
  if (progress.madeQuestionCount > 0) {
    return 3;
  }
  if (progress.passedChoiceCount > 0) {
    return 2;
  }
  return progress.madeChoiceCount > 0 ? 1 : 0;
}

function countAnswer(progress, testType, correct) {
  if (testType === 0) {
    progress.madeChoiceCount = (progress.madeChoiceCount || 0) + 1;
    progress.passedChoiceCount = (progress.passedChoiceCount || 0) + (correct ? 1 : 0);
  } else {
    progress.madeQuestionCount = (progress.madeQuestionCount || 0) + 1;
    progress.passedSpellingCount = (progress.passedSpellingCount || 0) + (correct ? 1 : 0);
  }
  progress.learningStatus = progressStatus(progress);
  return progress;
}

// {word, wordBankClassName, wordBookKeyName, testType (0 choice, 1 spelling), correct} -> the updated word bank row
Parse.Cloud.define('updateWordBankLearningProgress', async request => {
  const user = requireUser(request);
  const params = request.params;
  const word = requireString(params, 'word');
  const className = wordBankClass(params.wordBankClassName);
  const testType = Number(params.testType) === 0 ? 0 : 1;
  const correct = params.correct === true;
  let row = (await fieldsOf(className)).username
    ? await new Parse.Query(className).equalTo('username', user.getUsername()).equalTo('word', word).first(MASTER)
    : undefined;
  if (!row) {
    row = new Parse.Object(className);
    row.set({
      username: user.getUsername(), word, searched: false, bookmarked: false, excludedFromQuestion: false,
      madeChoiceCount: 0, passedChoiceCount: 0, madeQuestionCount: 0, passedSpellingCount: 0, learningStatus: 0,
      passedChoiceInWordList: false, passedSpellingInWordList: false, learningProgress: {},
    });
    row.setACL(new Parse.ACL(user));
  }
  const totals = countAnswer({
    madeChoiceCount: row.get('madeChoiceCount'), passedChoiceCount: row.get('passedChoiceCount'),
    madeQuestionCount: row.get('madeQuestionCount'), passedSpellingCount: row.get('passedSpellingCount'),
  }, testType, correct);
  row.set(totals);
  const key = params.wordBookKeyName;
  if (typeof key === 'string' && key !== '' && key !== 'searched' && key !== 'bookmarked') {
    const learningProgress = Object.assign({}, row.get('learningProgress'));
    learningProgress[key] = countAnswer(Object.assign({}, learningProgress[key]), testType, correct);
    row.set('learningProgress', learningProgress);
    const names = row.get('wordListNameArray') || [];
    if (!names.includes(key)) {
      row.set('wordListNameArray', names.concat([key]));
    }
  }
  if (correct) {
    row.set(testType === 0 ? 'passedChoiceInWordList' : 'passedSpellingInWordList', true);
  }
  return row.save(null, MASTER);
});

// {username, wordBankShardKey, testType, wordBookKeyName} -> {count}: clears the counts of that test in that word book
Parse.Cloud.define('resetWordBankLearningProgress', async request => {
  const user = requireUser(request);
  const params = request.params;
  const key = requireString(params, 'wordBookKeyName');
  const query = await userBankQuery(wordBankClass('WordBank' + (params.wordBankShardKey || '')), user);
  if (!query) {
    return { count: 0 };
  }
  // testType is the learning type code: 0 choice test, 1 spelling test; anything else resets both.
  const testType = Number(params.testType);
  const fields = testType === 0 ? ['madeChoiceCount', 'passedChoiceCount'] : testType === 1
    ? ['madeQuestionCount', 'passedSpellingCount'] : ['madeChoiceCount', 'passedChoiceCount', 'madeQuestionCount', 'passedSpellingCount'];
  const rows = key === 'searched' || key === 'bookmarked'
    ? await query.equalTo(key, true).limit(10000).find(MASTER)
    : await query.containsAll('wordListNameArray', [key]).limit(10000).find(MASTER);
  for (const row of rows) {
    fields.forEach(field => row.set(field, 0));
    const learningProgress = Object.assign({}, row.get('learningProgress'));
    if (learningProgress[key]) {
      learningProgress[key] = Object.assign({}, learningProgress[key]);
      fields.forEach(field => { learningProgress[key][field] = 0; });
      learningProgress[key].learningStatus = progressStatus(learningProgress[key]);
      row.set('learningProgress', learningProgress);
    }
    if (fields.includes('passedChoiceCount')) {
      row.set('passedChoiceInWordList', false);
    }
    if (fields.includes('passedSpellingCount')) {
      row.set('passedSpellingInWordList', false);
    }
    row.set('learningStatus', progressStatus({
      madeChoiceCount: row.get('madeChoiceCount'), passedChoiceCount: row.get('passedChoiceCount'),
      madeQuestionCount: row.get('madeQuestionCount'), passedSpellingCount: row.get('passedSpellingCount'),
    }));
  }
  await Parse.Object.saveAll(rows, MASTER);
  return { count: rows.length };
});

// {todayString: yyyyMMdd, type, studyTime (s)} -> {studyTime: the day's total of that type}
Parse.Cloud.define('saveStudyLog', async request => {
  const user = requireUser(request);
  const params = request.params;
  const day = requireString(params, 'todayString');
  const type = requireString(params, 'type');
  const seconds = Number(params.studyTime) || 0;
  const log = await getUserLog(user, true);
  const studyLog = Object.assign({}, log.get('studyLog'));
  studyLog[day] = Object.assign({}, studyLog[day]);
  studyLog[day][type] = (studyLog[day][type] || 0) + seconds;
  log.set('studyLog', studyLog);
  await log.save(null, MASTER);
  return { studyTime: studyLog[day][type] };
});

// ---- grammar ----

// The grammar categories: OrdinaryCategory rows that are not speaking categories, by section and order.
Parse.Cloud.define('getGrammarCategoryList', async () => {
  const query = new Parse.Query('OrdinaryCategory').notEqualTo('speaking', true);
  return query.ascending('section').addAscending('order').limit(1000).find(MASTER);
});

// {category (grammar category, "other#history" or "other#bookmarked"), verticalPageIndex} -> unit maps
Parse.Cloud.define('getGrammarUnitList', async request => {
  const user = requireUser(request);
  const params = request.params;
  const category = requireString(params, 'category');
  const page = Number(params.verticalPageIndex) || 0;
  const log = await getUserLog(user, false);
  const finished = (log && log.get('ordinaryDayFinishList')) || [];
  const bookmarked = (log && log.get('bookmarkedOrdinaryUnits')) || [];
  const query = new Parse.Query('OrdinaryDayUnit');
  if ((await fieldsOf('OrdinaryDayUnit')).disabled) {
    query.notEqualTo('disabled', true);
  }
  if (category === 'other#history') {
    query.containedIn('name', (log && log.get('readOrdinaryUnits')) || []);
  } else if (category === 'other#bookmarked') {
    query.containedIn('name', bookmarked);
  } else {
    query.containsAll('grammarCategoryNames', [category]);
  }
  const units = await query.descending('publishAt').skip(page * PAGE_SIZE).limit(PAGE_SIZE).find(MASTER);
  return units.map(unit => ({
    isOrdinary: true,
    name: unit.get('name'),
    title: unit.get('title'),
    subTitle: unit.get('subTitle') || '',
    imageUrl: unit.get('imageUrl') || '',
    description: unit.get('description') || '',
    publishAt: unit.get('publishAt'),
    publisherName: unit.get('publisherName') || '',
    free: !!unit.get('free'),
    hasAudio: !!unit.get('hasAudio'),
    finished: finished.includes(unit.get('name')),
    bookmarked: bookmarked.includes(unit.get('name')),
    categoryNames: unit.get('categoryNames') || [],
    grammarCategoryNames: unit.get('grammarCategoryNames') || [],
  }));
});

// ---- TOEIC part 5 ----

function part5Finished(results, name) {
  return !!results[name] && results[name].score === 100;
}

// {verticalPageIndex, scope: 0 all, 1 unfinished, 2 finished (full score)} -> unit rows
Parse.Cloud.define('getToeicPart5UnitList', async request => {
  const user = requireUser(request);
  const params = request.params;
  const page = Number(params.verticalPageIndex) || 0;
  const scope = Number(params.scope) || 0;
  const log = await getUserLog(user, false);
  const results = (log && log.get('toeicPart5Result')) || {};
  const units = await new Parse.Query('ToeicPart5Unit').ascending('displayOrder').limit(1000).find(MASTER);
  const shown = units.filter(unit => scope === 0 || (scope === 2) === part5Finished(results, unit.get('name')));
  return shown.slice(page * PAGE_SIZE, (page + 1) * PAGE_SIZE);
});

// {unitName, score, progress: [answered question indices]}: keeps the best score of each unit in UserLog.toeicPart5Result
Parse.Cloud.define('saveToeicPart5Result', async request => {
  const user = requireUser(request);
  const params = request.params;
  const name = requireString(params, 'unitName');
  const score = Number(params.score) || 0;
  const log = await getUserLog(user, true);
  const results = Object.assign({}, log.get('toeicPart5Result'));
  if (!results[name] || results[name].score <= score) {
    results[name] = { score, progress: Array.isArray(params.progress) ? params.progress : [] };
    log.set('toeicPart5Result', results);
    await log.save(null, MASTER);
  }
  return results[name];
});

// ---- TOEIC part 7 ----

// {verticalPageIndex, scope: 0 all, 1 unfinished, 2 finished} -> unit rows; a unit is finished once its result is completed.
Parse.Cloud.define('getToeicPart7UnitList', async request => {
  const user = requireUser(request);
  const params = request.params;
  const page = Number(params.verticalPageIndex) || 0;
  const scope = Number(params.scope) || 0;
  const log = await getUserLog(user, false);
  const completed = ((log && log.get('toeicPart7Result')) || []).filter(result => result.isCompleted).map(result => result.unitNo);
  const units = await new Parse.Query('ToeicPart7Unit').ascending('unitNo').limit(1000).find(MASTER);
  const shown = units.filter(unit => scope === 0 || (scope === 2) === completed.includes(unit.get('unitNo')));
  return shown.slice(page * PAGE_SIZE, (page + 1) * PAGE_SIZE);
});
