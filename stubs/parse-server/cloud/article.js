// Stand-in cloud functions of the reading, listening, comment and learning-log screens: queries over Article, ArticleSeriesUnit/Part, VoiceUnit/Part, ArticleComment and UserLog.
'use strict';

const { MASTER, requireUser, requireString, fieldsOf, getPreference, getUserLog, weeklyRanking } = require('./lib/userLog');

const PAGE_SIZE = 20;

function page(query, params) {
  const index = Number(params.verticalPageIndex) || 0;
  return query.skip(index * PAGE_SIZE).limit(PAGE_SIZE);
}

// Article rows as the list cells read them (TorberiaUtils.fromMap), with the user's bookmark.
function articleMap(row, bookmarked) {
  const map = row.toJSON();
  delete map.ACL;
  delete map.objectId;
  delete map.createdAt;
  delete map.updatedAt;
  map.bookmarked = bookmarked.includes(row.get('name'));
  return map;
}

async function articleQuery() {
  const fields = await fieldsOf('Article');
  if (!fields.name) {
    return null;
  }
  const query = new Parse.Query('Article');
  if (fields.disabled) {
    query.notEqualTo('disabled', true);
  }
  return query;
}

async function bookmarksOf(user) {
  const log = await getUserLog(user, false);
  return (log && log.get('bookmarkedArticles')) || [];
}

async function listArticles(request, build) {
  const user = requireUser(request);
  const bookmarked = await bookmarksOf(user);
  const query = await articleQuery();
  if (!query) {
    return [];
  }
  const fields = await fieldsOf('Article');
  const built = await build(query, fields, user);
  if (!built) {
    return [];
  }
  // The reading settings' order: 0 new, 1 short, 2 long, 3 easy, 4 difficult.
  const order = [['descending', 'formattedPubDate'], ['ascending', 'wordCount'], ['descending', 'wordCount'],
    ['ascending', 'difficulty'], ['descending', 'difficulty']][request.params.sortOrder];
  if (order && fields[order[1]]) {
    built[order[0]](order[1]);
  }
  const rows = await page(built, request.params).find(MASTER);
  return rows.map(row => articleMap(row, bookmarked));
}

// Keeps the order of names (most recent first) for the user's history and bookmarks.
async function articlesByNames(request, names) {
  const user = requireUser(request);
  const bookmarked = await bookmarksOf(user);
  const query = await articleQuery();
  if (!query || names.length === 0) {
    return [];
  }
  const index = Number(request.params.verticalPageIndex) || 0;
  const pageNames = names.slice(index * PAGE_SIZE, (index + 1) * PAGE_SIZE);
  const rows = await query.containedIn('name', pageNames).find(MASTER);
  return pageNames.map(name => rows.find(row => row.get('name') === name)).filter(Boolean)
    .filter(row => !request.params.onlyListening || row.get('listening'))
    .map(row => articleMap(row, bookmarked));
}

Parse.Cloud.define('getLatestArticles', request => listArticles(request, async (query, fields) => {
  const themes = (request.params.subscriptionThemes || []).filter(theme => !String(theme).includes('#'));
  if (themes.length > 0 && fields.tags) {
    query.containedIn('tags', themes);
  }
  return fields.formattedPubDate ? query.descending('formattedPubDate') : query;
}));

Parse.Cloud.define('getTranslationArticles', request => listArticles(request, (query, fields) =>
  fields.translationLink ? query.exists('translationLink').notEqualTo('translationLink', '') : null));

Parse.Cloud.define('getListeningArticles', request => listArticles(request, (query, fields) =>
  fields.listening ? query.equalTo('listening', true) : null));

Parse.Cloud.define('getAssessmentArticles', request => listArticles(request, (query, fields) =>
  fields.assessment ? query.equalTo('assessment', true) : null));

// Articles of the themes the user reads most (the tags of the history), unread first.
Parse.Cloud.define('getRecommendArticles', request => listArticles(request, async (query, fields, user) => {
  const log = await getUserLog(user, false);
  const read = (log && log.get('readArticles')) || [];
  if (read.length > 0 && fields.tags) {
    const readRows = await new Parse.Query('Article').containedIn('name', read).find(MASTER);
    query.containedIn('tags', [...new Set(readRows.map(row => row.get('tags')))]);
  }
  query.notContainedIn('name', read);
  return fields.popularity ? query.descending('popularity') : query;
}));

// A search keyword or a category key ("business", "media#daily-news").
Parse.Cloud.define('searchArticles', request => listArticles(request, query => {
  const keyword = requireString(request.params, 'keyword');
  const pattern = keyword.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
  return Parse.Query.or(
    new Parse.Query('Article').matches('title', pattern, 'i'),
    new Parse.Query('Article').matches('description', pattern, 'i'),
  ).notEqualTo('disabled', true);
}));

Parse.Cloud.define('getFeedContents', request => listArticles(request, (query, fields) => {
  const theme = requireString(request.params, 'themeName');
  if (theme.startsWith('media#')) {
    return fields.mediaName ? query.equalTo('mediaName', theme.substring('media#'.length)) : null;
  }
  return fields.tags ? query.equalTo('tags', theme).descending('formattedPubDate') : null;
}));

Parse.Cloud.define('getHistoryArticles', async request => {
  const log = await getUserLog(requireUser(request), false);
  return articlesByNames(request, (log && log.get('readArticles')) || []);
});

Parse.Cloud.define('getBookmarkedArticles', async request =>
  articlesByNames(request, await bookmarksOf(requireUser(request))));

// {articleName, putOperation}: adds (true) or removes the bookmark; answers the bookmarked names.
Parse.Cloud.define('toggleBookmarkArticle', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'articleName');
  const log = await getUserLog(user, true);
  const names = (log.get('bookmarkedArticles') || []).filter(item => item !== name);
  if (request.params.putOperation === true) {
    names.unshift(name);
  }
  log.set('bookmarkedArticles', names);
  await log.save(null, MASTER);
  return names;
});

// {name}: puts the article first in the user's history and counts the view.
Parse.Cloud.define('readArticle', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'name');
  const log = await getUserLog(user, true);
  log.set('readArticles', [name, ...(log.get('readArticles') || []).filter(item => item !== name)]);
  await log.save(null, MASTER);
  const query = await articleQuery();
  const article = query && (await query.equalTo('name', name).first(MASTER));
  if (article) {
    article.increment('popularity');
    await article.save(null, MASTER);
  }
  return 'ok';
});

// {todayString, readWordsCount, readingTime, readingStudyTime}: adds to the day's reading log.
Parse.Cloud.define('saveReadingLogToUserLog', async request => {
  const user = requireUser(request);
  const day = requireString(request.params, 'todayString');
  const log = await getUserLog(user, true);
  const readingLog = Object.assign({}, log.get('readingLog') || {});
  const entry = Object.assign({ readWordsCount: 0, readingTime: 0, readingStudyTime: 0 }, readingLog[day] || {});
  for (const key of ['readWordsCount', 'readingTime', 'readingStudyTime']) {
    entry[key] += Math.max(0, Number(request.params[key]) || 0);
  }
  readingLog[day] = entry;
  // The app keeps its log from today - 8 on (underLimitDateString), and last week's ranking reaches back to its
  // Monday, up to 13 days: the days cut off are kept apart (lastWeekReadingLog) while they are in last week.
  const underLimit = request.params.underLimitDateString;
  const lastWeekLog = Object.assign({}, log.get('lastWeekReadingLog'));
  Object.keys(readingLog).filter(key => underLimit && key < underLimit).forEach(key => {
    lastWeekLog[key] = readingLog[key];
    delete readingLog[key];
  });
  Object.keys(lastWeekLog).filter(key => key < dayString(lastMondayOf(day))).forEach(key => delete lastWeekLog[key]);
  log.set('readingLog', readingLog);
  log.set('lastWeekReadingLog', lastWeekLog);
  await log.save(null, MASTER);
  return entry;
});

// {prefix}: the words of article titles and descriptions starting with the prefix, as suggestions
// {key, doc_count}: the word and how many articles hold it, most first.
Parse.Cloud.define('getSuggestFromElasticsearch', async request => {
  requireUser(request);
  const prefix = String(request.params.prefix || '').trim().toLowerCase();
  const query = await articleQuery();
  if (!query || prefix === '') {
    return [];
  }
  const counts = new Map();
  for (const row of await query.limit(1000).find(MASTER)) {
    const words = `${row.get('title') || ''} ${row.get('description') || ''}`.toLowerCase().match(/[a-z][a-z'-]*/g) || [];
    new Set(words.filter(word => word.startsWith(prefix))).forEach(word => counts.set(word, (counts.get(word) || 0) + 1));
  }
  return [...counts].sort((a, b) => b[1] - a[1]).slice(0, 10).map(([key, count]) => ({ key, doc_count: count }));
});

// {articleName}: other articles with the same tags.
Parse.Cloud.define('getContentMatchArticles', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'articleName');
  const bookmarked = await bookmarksOf(user);
  const query = await articleQuery();
  const article = query && (await query.equalTo('name', name).first(MASTER));
  if (!article) {
    return { articles: [] };
  }
  const rows = await (await articleQuery()).equalTo('tags', article.get('tags')).notEqualTo('name', name).limit(6).find(MASTER);
  return { articles: rows.map(row => articleMap(row, bookmarked)) };
});

// {url}: the stored body of the article at that address, as paragraphs of HTML, with the article's fields. Other
// pages are not fetched by the stand-in.
Parse.Cloud.define('getBodyHtmlFromUrl', async request => {
  requireUser(request);
  const url = requireString(request.params, 'url');
  const query = await articleQuery();
  const article = query && (await query.equalTo('link', url).first(MASTER));
  if (!article || !article.get('content')) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No stored body for ${url}.`);
  }
  const html = String(article.get('content')).split(/\n+/).map(paragraph => `<p>${paragraph}</p>`).join('');
  return Object.assign(articleMap(article, []), { content: html });
});

const MINOR_BREAK_WORDS = ['and', 'but', 'or', 'because', 'that', 'which', 'who', 'when', 'while', 'if', 'to', 'in', 'on', 'at',
  'for', 'with', 'from', 'before', 'after', 'so'];

// {text, offset}: where slash reading puts its marks: level 2 after , ; : and sentence ends, level
// 1 before a conjunction, relative pronoun or preposition. pos counts from the article's start.
Parse.Cloud.define('getSlash', async request => {
  requireUser(request);
  const text = String(request.params.text || '');
  const offset = Number(request.params.offset) || 0;
  const slashes = [];
  const word = /[A-Za-z']+/g;
  let match;
  while ((match = word.exec(text)) !== null) {
    const before = text.slice(0, match.index).trimEnd();
    if (before.length === 0) {
      continue;
    }
    const last = before[before.length - 1];
    if (',;:.!?'.includes(last)) {
      slashes.push({ pos: offset + before.length, level: 2 });
    } else if (MINOR_BREAK_WORDS.includes(match[0].toLowerCase())) {
      slashes.push({ pos: offset + before.length, level: 1 });
    }
  }
  return slashes;
});

// {articleName}: the comprehension quiz {questions: [{question, answers: [{answer, correct}]}]}.
Parse.Cloud.define('getAssessmentQuestions', async request => {
  requireUser(request);
  const name = requireString(request.params, 'articleName');
  const row = (await fieldsOf('ArticleAssessment')).articleName
    ? await new Parse.Query('ArticleAssessment').equalTo('articleName', name).first(MASTER) : null;
  if (!row) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No quiz for ${name}.`);
  }
  return row;
});

// {name, result: {assessmentNo, choseOptionNo, correct}}: keeps the user's answer to a quiz
// question in UserLog.assessmentResults {articleName: {assessmentNo: result}}.
Parse.Cloud.define('updateArticleAssessmentResult', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'name');
  const result = request.params.result || {};
  const log = await getUserLog(user, true);
  const results = Object.assign({}, log.get('assessmentResults') || {});
  const answered = Object.assign({ answeredAt: new Date().toISOString() }, result);
  results[name] = Object.assign({}, results[name] || {}, { [String(result.assessmentNo)]: answered });
  log.set('assessmentResults', results);
  await log.save(null, MASTER);
  return results[name];
});

// {name}: a narrator's recording was uploaded, so the article now has listening.
Parse.Cloud.define('enableArticleListening', async request => {
  requireUser(request);
  const query = await articleQuery();
  const article = query && (await query.equalTo('name', requireString(request.params, 'name')).first(MASTER));
  if (!article) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such article.');
  }
  article.set('listening', true);
  await article.save(null, MASTER);
  return { listening: true };
});

// ---- comments ----------------------------------------------------------------------------------

function commentMap(row, username) {
  const likes = row.get('likeUsers') || [];
  return {
    commentName: row.get('commentName'),
    username: row.get('username'),
    articleName: row.get('articleName'),
    displayName: row.get('displayName') || row.get('username'),
    profileImage: row.get('profileImage') || '',
    comment: row.get('comment') || '',
    publishedAt: row.get('publishedAt') || null,
    likeCount: likes.length,
    alreadyLiked: likes.includes(username),
    askedCorrection: row.get('askedCorrection') === true,
    hideFromOthers: row.get('hideFromOthers') === true,
  };
}

async function commentQuery() {
  return (await fieldsOf('ArticleComment')).commentName ? new Parse.Query('ArticleComment') : null;
}

async function findComment(name) {
  const query = await commentQuery();
  return query && query.equalTo('commentName', name).first(MASTER);
}

// {articleName, viewId}: the published comments others may see (the article screen shows the first
// three and the count), plus the user's own ("myComment").
Parse.Cloud.define('getArticleComments', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'articleName');
  const query = await commentQuery();
  if (!query) {
    return { comments: [] };
  }
  const rows = await query.equalTo('articleName', name).notEqualTo('disabled', true).descending('publishedAt').find(MASTER);
  const visible = rows.filter(row => row.get('publishedAt') && !row.get('hideFromOthers') && row.get('username') !== user.getUsername());
  const mine = rows.find(row => row.get('username') === user.getUsername());
  const shown = request.params.viewId === 'articleDetail' ? visible.slice(0, 3) : visible;
  const result = { comments: shown.map(row => commentMap(row, user.getUsername())), commentCount: visible.length };
  if (mine) {
    result.myComment = commentMap(mine, user.getUsername());
  }
  return result;
});

// The user's comments with their articles' titles and images.
Parse.Cloud.define('getMyComments', async request => {
  const user = requireUser(request);
  const query = await commentQuery();
  if (!query) {
    return [];
  }
  const rows = await query.equalTo('username', user.getUsername()).descending('updatedAt').find(MASTER);
  const articles = await new Parse.Query('Article').containedIn('name', rows.map(row => row.get('articleName'))).find(MASTER);
  return rows.map(row => {
    const article = articles.find(item => item.get('name') === row.get('articleName'));
    return Object.assign(commentMap(row, user.getUsername()), {
      articleTitle: article ? article.get('title') : '',
      articleImageUrl: article ? article.get('imageUrl') || '' : '',
    });
  });
});

// {articleName, commentName, comment, publish, hideFromOthers}: creates or updates the user's comment.
Parse.Cloud.define('saveUserComment', async request => {
  const user = requireUser(request);
  const articleName = requireString(request.params, 'articleName');
  const commentName = requireString(request.params, 'commentName');
  let row = await findComment(commentName);
  if (row && row.get('username') !== user.getUsername()) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Not your comment.');
  }
  if (!row) {
    row = new Parse.Object('ArticleComment');
    row.set({ commentName, articleName, username: user.getUsername(), likeUsers: [] });
  }
  if (typeof request.params.comment === 'string') {
    row.set('comment', request.params.comment);
  }
  row.set('displayName', user.get('displayName') || user.getUsername());
  if (request.params.publish === true && !row.get('publishedAt')) {
    row.set('publishedAt', new Date());
  }
  if (typeof request.params.hideFromOthers === 'boolean') {
    row.set('hideFromOthers', request.params.hideFromOthers);
  }
  if (request.params.correctionUserName) {
    row.set('askedCorrection', true);
  }
  await row.save(null, MASTER);
  return row;
});

Parse.Cloud.define('unpublishUserComment', async request => {
  const user = requireUser(request);
  const row = await findComment(requireString(request.params, 'commentName'));
  if (!row || row.get('username') !== user.getUsername()) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such comment of yours.');
  }
  row.unset('publishedAt');
  await row.save(null, MASTER);
  return commentMap(row, user.getUsername());
});

Parse.Cloud.define('removeUserComment', async request => {
  const user = requireUser(request);
  const row = await findComment(requireString(request.params, 'commentName'));
  if (!row || row.get('username') !== user.getUsername()) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such comment of yours.');
  }
  await row.destroy(MASTER);
  return { removed: true };
});

// {commentName, putOperation}: likes (true) or unlikes another user's comment.
Parse.Cloud.define('toggleLikeComment', async request => {
  const user = requireUser(request);
  const row = await findComment(requireString(request.params, 'commentName'));
  if (!row) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such comment.');
  }
  const likes = (row.get('likeUsers') || []).filter(name => name !== user.getUsername());
  if (request.params.putOperation === true) {
    likes.push(user.getUsername());
  }
  row.set('likeUsers', likes);
  await row.save(null, MASTER);
  return commentMap(row, user.getUsername());
});

// Admins (isSystemAdmin / isContentsAdmin) hide a comment from everyone.
Parse.Cloud.define('disableUserComment', async request => {
  const user = requireUser(request);
  await user.fetch(MASTER);
  if (!user.get('isSystemAdmin') && !user.get('isContentsAdmin')) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only an administrator can hide comments.');
  }
  const row = await findComment(requireString(request.params, 'commentName'));
  if (!row) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such comment.');
  }
  row.set('disabled', true);
  await row.save(null, MASTER);
  return { disabled: true };
});

// ---- voice units (listening) -------------------------------------------------------------------

Parse.Cloud.define('getVoiceUnitList', async request => {
  requireUser(request);
  if (!(await fieldsOf('VoiceUnit')).name) {
    return [];
  }
  return page(new Parse.Query('VoiceUnit').ascending('displayOrder'), request.params).find(MASTER);
});

Parse.Cloud.define('getVoiceUnit', async request => {
  requireUser(request);
  const unit = (await fieldsOf('VoiceUnit')).name
    ? await new Parse.Query('VoiceUnit').equalTo('name', requireString(request.params, 'unitName')).first(MASTER) : null;
  if (!unit) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such voice unit.');
  }
  return unit;
});

Parse.Cloud.define('getVoicePartList', async request => {
  requireUser(request);
  if (!(await fieldsOf('VoicePart')).unitName) {
    return [];
  }
  return new Parse.Query('VoicePart').equalTo('unitName', requireString(request.params, 'unitName')).ascending('partNo').find(MASTER);
});

// ---- series (audio books, ladders) -------------------------------------------------------------

// {menuTitleKey: other#series | other#ladder}: the units of that kind of series.
Parse.Cloud.define('getArticleSeriesUnitList', async request => {
  requireUser(request);
  if (!(await fieldsOf('ArticleSeriesUnit')).unitNo) {
    return [];
  }
  const kind = String(request.params.menuTitleKey || 'other#series').replace('other#', '');
  const query = new Parse.Query('ArticleSeriesUnit').equalTo('seriesType', kind).ascending('unitNo');
  return page(query, request.params).find(MASTER);
});

// A premium unit is read in full only by a member (unexpired, of a type other than 0 or 21, unless
// the unit excludes members) or by a buyer of its own product; others get its free sample.
async function seriesPartQuery(request, sample) {
  const user = requireUser(request);
  const unitNo = Number(request.params.unitNo);
  const unit = (await fieldsOf('ArticleSeriesUnit')).unitNo
    ? await new Parse.Query('ArticleSeriesUnit').equalTo('unitNo', unitNo).first(MASTER) : null;
  if (!unit || !(await fieldsOf('ArticleSeriesPart')).unitNo) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such series unit.');
  }
  await user.fetch(MASTER);
  const member = ![0, 21].includes(user.get('premiumType') || 0) && user.get('expireAt') > new Date() && !unit.get('excludedPremiumMember');
  const bought = Object.keys(unit.get('singleProductId') || {}).some(key => (user.get('purchasedProductIdList') || []).includes(key));
  if (!sample && unit.get('isPremium') && !member && !bought) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'This series needs a premium plan or its purchase.');
  }
  return new Parse.Query('ArticleSeriesPart').equalTo('unitNo', unitNo).ascending('partNo');
}

const SAMPLE_KEYS = ['unitNo', 'partNo', 'partTitle', 'wordCount', 'audioWPM', 'enableFreeSample', 'enableFreeSampleAudio', 'freeSampleContents', 'freeSampleAudioFileURL'];

// {unitNo, partNoArray}: the requested parts of a unit.
Parse.Cloud.define('getArticleSeriesPart', async request =>
  (await seriesPartQuery(request, false)).containedIn('partNo', request.params.partNoArray || [0]).find(MASTER));

// {unitNo}: the parts open as a free sample, with their sample contents only.
Parse.Cloud.define('getArticleSeriesPartFreeSample', async request =>
  (await seriesPartQuery(request, true)).equalTo('enableFreeSample', true).select(SAMPLE_KEYS).find(MASTER));

// {unitNo}: the table of contents (part titles and which parts have a free sample).
Parse.Cloud.define('getArticleSeriesTOC', async request =>
  (await seriesPartQuery(request, false)).select('unitNo', 'partNo', 'partTitle', 'enableFreeSample').find(MASTER));

Parse.Cloud.define('getArticleSeriesTOCFreeSample', async request =>
  (await seriesPartQuery(request, true)).select('unitNo', 'partNo', 'partTitle', 'enableFreeSample').find(MASTER));

// ---- learning log ------------------------------------------------------------------------------

function dayString(date) {
  return date.toISOString().slice(0, 10).replace(/-/g, '');
}

// The phone's day (yyyyMMdd) of an activity's time at its zone's offset (seconds); an old row's day alone is that day.
function localDay(time, offset) {
  return /^\d{8}$/.test(time) ? time : dayString(new Date(new Date(time).getTime() + offset * 1000));
}

// Monday of the week before the one of day (yyyyMMdd).
function lastMondayOf(day) {
  const date = new Date(Date.UTC(+day.slice(0, 4), +day.slice(4, 6) - 1, +day.slice(6, 8)));
  return new Date(date.getTime() - (((date.getUTCDay() + 6) % 7) + 7) * 86400000);
}

// The figure of one day's reading log that a learning-log page shows.
function dayValue(entry, type) {
  if (!entry) {
    return 0;
  }
  if (type === 'time') {
    return entry.readingStudyTime || entry.readingTime || 0;
  }
  if (type === 'read') {
    return entry.readWordsCount || 0;
  }
  if (type === 'wpm') {
    return entry.readingTime > 0 ? Math.round(entry.readWordsCount / (entry.readingTime / 60)) : 0;
  }
  return entry[type + 'Count'] || 0;
}

// A user's figures for the days: from the reading log, or for the quiz, speaking and word pages the questions
// answered, the units studied (UserLog) and the words cleared (WordBank) on each day of the phone's offset.
async function dayValues(row, days, type, shardKey, offset) {
  if (type === 'assessment') {
    const answered = Object.values((row && row.get('assessmentResults')) || {}).flatMap(Object.values);
    return days.map(day => answered.filter(result => localDay(result.answeredAt || result.answeredDay, offset) === day).length);
  }
  if (type === 'ordinary') {
    const studied = Object.values((row && row.get('readOrdinaryUnitDays')) || {});
    return days.map(day => studied.filter(studiedDay => localDay(studiedDay, offset) === day).length);
  }
  if (type === 'clear') {
    const className = 'WordBank' + (shardKey || '');
    const cleared = row && (await fieldsOf(className)).learningStatus
      ? await new Parse.Query(className).equalTo('username', row.get('username')).containedIn('learningStatus', [2, 4]).limit(10000).find(MASTER)
      : [];
    return days.map(day => cleared.filter(word => localDay(word.updatedAt, offset) === day).length);
  }
  const readingLog = Object.assign({}, row && row.get('lastWeekReadingLog'), row && row.get('readingLog'));
  return days.map(day => dayValue(readingLog[day], type));
}

function weekTotal(values, type) {
  if (type === 'wpm') {
    const read = values.filter(value => value > 0);
    return read.length ? Math.round(read.reduce((a, b) => a + b, 0) / read.length) : 0;
  }
  return values.reduce((a, b) => a + b, 0);
}

// {type, today (yyyyMMdd), timezoneOffset (s)}: the last 7 days of the user's reading log (daily and running totals),
// the 7-day summary and last week's ranking (Monday to Sunday) over every user's log.
Parse.Cloud.define('getReadingLogWithType', async request => {
  const user = requireUser(request);
  const type = String(request.params.type || 'time');
  const today = /^\d{8}$/.test(String(request.params.today)) ? String(request.params.today) : dayString(new Date());
  const end = new Date(Date.UTC(+today.slice(0, 4), +today.slice(4, 6) - 1, +today.slice(6, 8)));
  const days = [];
  for (let i = 6; i >= 0; i--) {
    days.push(dayString(new Date(end.getTime() - i * 86400000)));
  }
  const shardKey = request.params.shardKey;
  const log = await getUserLog(user, false);
  const offset = Number(request.params.timezoneOffset) || 0;
  const values = await dayValues(log, days, type, shardKey, offset);
  let total = 0;
  const daily = days.map((day, index) => ({ date: day, value: values[index] }));
  const cumulative = daily.map(item => ({ date: item.date, value: (total += item.value) }));

  const monday = lastMondayOf(today);
  const lastWeek = [];
  for (let i = 0; i < 7; i++) {
    lastWeek.push(dayString(new Date(monday.getTime() + i * 86400000)));
  }
  const logs = (await fieldsOf('UserLog')).username ? await new Parse.Query('UserLog').limit(1000).find(MASTER) : [];
  const ranked = [];
  for (const row of logs) {
    ranked.push({ username: row.get('username'), value: weekTotal(await dayValues(row, lastWeek, type, shardKey, offset), type) });
  }
  const users = await new Parse.Query(Parse.User).containedIn('username', ranked.map(item => item.username)).limit(1000).find(MASTER);
  const displayNames = new Map(users.map(row => [row.getUsername(), row.get('displayName')]));
  ranked.forEach(item => { item.displayName = displayNames.get(item.username); });
  return {
    logs: { daily, cumulative },
    summary: { value: type === 'wpm' ? weekTotal(values, type) : total },
    rankerInfo: weeklyRanking(ranked, user, monday, new Date(monday.getTime() + 6 * 86400000)),
  };
});

module.exports = { articleMap };
