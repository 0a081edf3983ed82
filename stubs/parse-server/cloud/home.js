// Stand-in cloud functions of the home screen, settings and ticket payment, written from the app's callers
// (HomeActivity, BaseFragmentActivity, TorberiaUtils.isEnableUserReviewDialog).
'use strict';

const crypto = require('crypto');
const { MASTER, requireUser, fieldsOf, getPreference, getUserLog } = require('./lib/userLog');

const DATE_KEY_PATTERN = /^\d{8}$/;
const CAROUSEL_SIZE = 10;
const RECIPE_DAYS_SHOWN = 7;
// The review is asked for once the account is this old, and again this long after the last ask.
const REVIEW_AFTER_DAYS = 7;
const DAY_MS = 24 * 60 * 60 * 1000;

// Another area's function, run as the signed-in user.
function runAs(user, name, params) {
  return Parse.Cloud.run(name, params || {}, { sessionToken: user.getSessionToken() });
}

async function publishedAnnounces() {
  const fields = await fieldsOf('Announce');
  if (!fields.publishAt || !fields.closeAt || !fields.showAndroid) {
    return null;
  }
  const now = new Date();
  return new Parse.Query('Announce').lessThanOrEqualTo('publishAt', now).greaterThan('closeAt', now).equalTo('showAndroid', true);
}

function dayKey(date) {
  return date.toISOString().slice(0, 10).replace(/-/g, '');
}

// The badge of the notice icon: how many announcements came out since the user last opened the list
// (UserPreference.viewedAnnounceAt, which AnnounceListActivity sets).
Parse.Cloud.define('getAnnounceBadge', async request => {
  const user = requireUser(request);
  const query = await publishedAnnounces();
  if (!query) {
    return { badgeText: '' };
  }
  const preference = await getPreference(user.getUsername());
  const viewedAt = preference && preference.get('viewedAnnounceAt');
  if (viewedAt) {
    query.greaterThan('publishAt', viewedAt);
  }
  const count = await query.count(MASTER);
  return { badgeText: count > 0 ? String(count) : '' };
});

// [handshake badge text]: the number of messages other users sent since the user's last visit of the
// messages (UserLog.handShakeViewedAt), '' when none.
Parse.Cloud.define('getBadgeForHome', async request => {
  const user = requireUser(request);
  const fields = await fieldsOf('HandShakeMessage');
  if (!fields.receiverUserName) {
    return [''];
  }
  const log = await getUserLog(user, false);
  const query = new Parse.Query('HandShakeMessage').equalTo('receiverUserName', user.getUsername());
  const viewedAt = log && log.get('handShakeViewedAt');
  if (viewedAt) {
    query.greaterThan('createdAt', viewedAt);
  }
  const count = await query.count(MASTER);
  return [count > 0 ? String(count) : ''];
});

// The home's main visual (the most popular articles), the pickups below it and the bottom announcement
// (the newest announcement with a link).
Parse.Cloud.define('getHomeMainBottomVisual', async request => {
  requireUser(request);
  const articles = await popularArticles(CAROUSEL_SIZE);
  const result = { mainVisual: articles.slice(0, 5), bottomVisual: articles.slice(5) };
  const query = await publishedAnnounces();
  const announce = query && (await query.notEqualTo('linkUrl', '').descending('publishAt').first(MASTER));
  if (announce) {
    result.bottomAnnounce = { text: announce.get('announce'), imageUrl: announce.get('imageUrl') || 'logo', linkUrl: announce.get('linkUrl') };
  }
  return result;
});

async function popularArticles(limit) {
  const fields = await fieldsOf('Article');
  if (!fields.popularity) {
    return [];
  }
  const query = new Parse.Query('Article').descending('popularity').limit(limit);
  if (fields.disabled) {
    query.notEqualTo('disabled', true);
  }
  return (await query.find(MASTER)).map(article => {
    const json = article.toJSON();
    delete json.ACL;
    return json;
  });
}

// {latestArticles: [article]} for the home's article carousel, most popular first, with the user's
// bookmarks marked.
Parse.Cloud.define('getPopularArticles', async request => {
  const user = requireUser(request);
  const log = await getUserLog(user, false);
  const bookmarked = (log && log.get('bookmarkedArticles')) || [];
  const articles = await popularArticles(CAROUSEL_SIZE);
  articles.forEach(article => {
    article.bookmarked = bookmarked.includes(article.name);
  });
  const result = { latestArticles: articles };
  if (request.params.needsBookmarkedArticles === true) {
    result.bookmarkedArticles = bookmarked;
  }
  return result;
});

// The newest speaking units, as the speaking list gives them.
Parse.Cloud.define('getLatestOrdinaryDayUnitList', async request => {
  const user = requireUser(request);
  const units = await runAs(user, 'getOrdinaryDayUnitList', { category: 'all', verticalPageIndex: 0, sort: 0 });
  return units.slice(0, CAROUSEL_SIZE);
});

function startOf(event) {
  const startAt = event.startAt;
  return startAt ? new Date(startAt.iso || startAt) : null;
}

// Counts of the user's lessons: open ones to come, the user's reservations to come (with the lessons)
// and the attended ones still waiting for the user's review.
Parse.Cloud.define('getLessonInfoForHome', async request => {
  const user = requireUser(request);
  const now = new Date();
  const upcoming = await runAs(user, 'getEventListForRenewal', { themeName: 'other#upcoming', verticalPageIndex: 0 });
  const reserved = (await runAs(user, 'getEventListForRenewal', { themeName: 'other#reserved', verticalPageIndex: 0 }))
    .filter(event => (startOf(event) || now) >= now);
  const needsReview = await runAs(user, 'getCountNeedsEventReview');
  return {
    upcomingLessonCount: upcoming.length,
    reservationLessonCount: reserved.length,
    reservedEvents: reserved,
    needsReviewLessonCount: needsReview.countNeedsReview || 0,
    needsReviewEvents: [],
  };
});

// The lessons to come with the most reservations first.
Parse.Cloud.define('getPopularEventList', async request => {
  const user = requireUser(request);
  const events = await runAs(user, 'getEventListForRenewal', { themeName: 'other#upcoming', verticalPageIndex: 0 });
  const bought = event => Number(event.boughtCount) || 0;
  return events.sort((a, b) => bought(b) - bought(a)).slice(0, CAROUSEL_SIZE);
});

// {yyyyMMdd: {isToeicLR, finished, skillStatus}} for the last week of recipe days up to the target date, from
// the recipe area's day status; skillStatus gives each skill's progress in percent (done 100, not yet 0).
Parse.Cloud.define('getMyRecipeStatusForNewHome', async request => {
  const user = requireUser(request);
  const targetDate = request.params.targetDate;
  if (typeof targetDate !== 'string' || !DATE_KEY_PATTERN.test(targetDate)) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'targetDate must be yyyyMMdd.');
  }
  const target = new Date(Date.UTC(Number(targetDate.slice(0, 4)), Number(targetDate.slice(4, 6)) - 1, Number(targetDate.slice(6, 8))));
  const result = {};
  for (let back = RECIPE_DAYS_SHOWN - 1; back >= 0; back--) {
    const day = dayKey(new Date(target.getTime() - back * DAY_MS));
    const status = await runAs(user, 'getMyRecipeStatusForHome', { targetDate: day });
    const skillStatus = {};
    Object.keys(status.skillStatus || {}).forEach(skill => {
      skillStatus[skill] = status.skillStatus[skill] ? 100 : 0;
    });
    result[day] = { isToeicLR: status.isToeicLR, finished: status.finished, skillStatus };
  }
  return result;
});

// Partner (worldfamily) members get this month's lesson tickets once a month: a type "1" pass of the
// group's monthly count (Group.monthlyTicketCount) that ends with the month.
Parse.Cloud.define('checkUpdateTicketForWF', async request => {
  const user = requireUser(request);
  await user.fetch(MASTER);
  const groupNames = (user.get('groupNames') || []).filter(name => name.includes('worldfamily'));
  if (groupNames.length === 0) {
    return false;
  }
  const groupFields = await fieldsOf('Group');
  const groups = groupFields.name && groupFields.monthlyTicketCount
    ? await new Parse.Query('Group').containedIn('name', groupNames).find(MASTER) : [];
  const now = new Date();
  const monthEnd = new Date(Date.UTC(now.getUTCFullYear(), now.getUTCMonth() + 1, 0));
  const expireDate = dayKey(monthEnd);
  const passes = user.get('eventPass') || [];
  let updated = false;
  for (const group of groups) {
    const count = Number(group.get('monthlyTicketCount')) || 0;
    const current = passes.find(pass => pass.group === group.get('name') && pass.expireDate === expireDate);
    if (count > 0 && !current) {
      passes.push({ type: '1', remainCount: count, expireDate, group: group.get('name') });
      updated = true;
    }
  }
  if (updated) {
    user.set('eventPass', passes);
    await user.save(null, MASTER);
  }
  return updated;
});

// A card payment intent for a ticket: the stand-in keeps it as a StripePaymentIntent row (no payment
// service is reached) and answers its client secret. The price must be a positive whole amount.
Parse.Cloud.define('generateClientSecretForStripe', async request => {
  const user = requireUser(request);
  const amount = Number(request.params.price);
  if (!Number.isInteger(amount) || amount <= 0) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'price must be a positive whole amount.');
  }
  const id = 'pi_' + crypto.randomBytes(12).toString('hex');
  const intent = new Parse.Object('StripePaymentIntent');
  intent.set({
    intentId: id,
    username: user.getUsername(),
    amount,
    currency: String(request.params.currencyCode || 'JPY').toLowerCase(),
    description: String(request.params.ticketDesc || ''),
    status: 'requires_payment_method',
  });
  intent.setACL(new Parse.ACL());
  await intent.save(null, MASTER);
  return { clientSecret: id + '_secret_' + crypto.randomBytes(12).toString('hex') };
});

// {isEnable}: the in-app review is asked for once the account is a week old, then at most once a week
// (UserLog.reviewDialogShownAt).
Parse.Cloud.define('isEnableUserReviewDialog', async request => {
  const user = requireUser(request);
  const now = new Date();
  if (now - user.createdAt < REVIEW_AFTER_DAYS * DAY_MS) {
    return { isEnable: false };
  }
  const log = await getUserLog(user, true);
  const shownAt = log.get('reviewDialogShownAt');
  if (shownAt && now - shownAt < REVIEW_AFTER_DAYS * DAY_MS) {
    return { isEnable: false };
  }
  log.set('reviewDialogShownAt', now);
  await log.save(null, MASTER);
  return { isEnable: true };
});
