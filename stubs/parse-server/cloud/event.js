// Stand-in cloud functions of the lessons (Event*) and messaging (HandShake*) screens, written from the app's callers.
'use strict';

const { MASTER, requireUser, requireString, fieldsOf, getUserLog } = require('./lib/userLog');

// ---- helpers ----

async function query(className, ...fields) {
  const known = await fieldsOf(className);
  return fields.every(field => known[field]) ? new Parse.Query(className) : null;
}

async function find(className, build, ...fields) {
  const q = await query(className, ...fields);
  return q ? build(q).limit(1000).find(MASTER) : [];
}

async function first(className, build, ...fields) {
  const q = await query(className, ...fields);
  return q ? build(q).first(MASTER) : undefined;
}

function ownedObject(className, user) {
  const object = new Parse.Object(className);
  const acl = new Parse.ACL(user);
  acl.setPublicReadAccess(true);
  object.setACL(acl);
  return object;
}

function isTeacherUser(user) {
  return [2, 3, 12, 13, 99].includes(user.get('teacherType'));
}

function toDate(value) {
  if (!value) return undefined;
  if (value instanceof Date) return value;
  if (value.iso) return new Date(value.iso);
  const date = new Date(value);
  return isNaN(date.getTime()) ? undefined : date;
}

async function usersByName(usernames) {
  if (usernames.length === 0) return {};
  const users = await new Parse.Query(Parse.User).containedIn('username', usernames).limit(1000).find(MASTER);
  return Object.fromEntries(users.map(user => [user.getUsername(), user]));
}

async function reviewStats(teacherUserName) {
  const reviews = await find('EventReview', q => q.equalTo('teacherUserName', teacherUserName).notEqualTo('disabled', true), 'teacherUserName', 'disabled');
  const total = reviews.length;
  const average = total ? reviews.reduce((sum, review) => sum + review.get('reviewStar'), 0) / total : 0;
  return { total, average };
}

// The user map the app reads with buildHandShakeUser (appType, level and the counters are required there).
async function userMap(user, extra) {
  const stats = isTeacherUser(user) ? await reviewStats(user.getUsername()) : { total: 0, average: 0 };
  const students = isTeacherUser(user)
    ? (await find('EventReservation', q => q.equalTo('teacherUserName', user.getUsername()).notEqualTo('cancelled', true), 'teacherUserName', 'cancelled'))
      .map(r => r.get('username')).filter((name, i, all) => all.indexOf(name) === i).length
    : 0;
  return Object.assign({
    appType: 1,
    username: user.getUsername(),
    displayName: user.get('displayName') || user.getUsername(),
    profileImage: user.get('profileImage') || '',
    level: user.get('level') || 1,
    ranking: 0, sumTimeCount: 0, sumWordCount: 0, sumClearedCount: 0,
    additionalProfile: user.get('additionalProfile') || {},
    additionalTeacherProfile: user.get('additionalTeacherProfile') || {},
    subscriptionThemeDisplayNames: [],
    status: 0, enabled: true,
    teacherType: user.get('teacherType') || 0,
    studentsNumber: students,
    reviewStarAverage: Math.round(stats.average),
    reviewTotalNumber: stats.total,
    lessonCategoryShortTitles: user.get('lessonCategoryShortTitles') || [],
  }, extra || {});
}

// The names of the events the user bookmarked (UserLog.bookmarkedEvents).
async function bookmarkedEvents(user) {
  const log = user && await getUserLog(user, false);
  return (log && log.get('bookmarkedEvents')) || [];
}

// The event map the app reads with buildEventCell, for the signed-in user.
async function eventMap(event, user, bookmarks) {
  const name = event.get('name');
  const reservations = await find('EventReservation', q => q.equalTo('eventName', name).notEqualTo('cancelled', true), 'eventName', 'cancelled');
  const mine = user && reservations.find(r => r.get('username') === user.getUsername());
  const review = user && await first('EventReview', q => q.equalTo('eventName', name).equalTo('reviewerUserName', user.getUsername()), 'eventName', 'reviewerUserName');
  const owner = (await usersByName([event.get('username')]))[event.get('username')];
  if (!bookmarks) bookmarks = await bookmarkedEvents(user);
  const max = event.get('maxParticipants') || 0;
  return {
    name, title: event.get('title') || '', subTitle: event.get('subTitle') || '', description: event.get('description') || '',
    imageUrl: event.get('imageUrl') || '', linkUrl: event.get('linkUrl') || '',
    username: event.get('username'), appType: event.get('appType') || 1, eventType: event.get('eventType') || 1,
    displayName: owner ? owner.get('displayName') || owner.getUsername() : '',
    profileImageUrl: owner ? owner.get('profileImage') || '' : '',
    ownerTeacher: owner ? isTeacherUser(owner) : false,
    startAt: event.get('startAt'), endAt: event.get('endAt'), endAllAt: event.get('endAllAt') || event.get('endAt'),
    publishAt: event.get('publishAt'), closeAt: event.get('closeAt'),
    courseDates: event.get('courseDates') || [],
    isOnline: !!event.get('isOnline'), isZoomWebinar: !!event.get('isZoomWebinar'),
    zoomLessonNumber: event.get('zoomLessonNumber') || 0, zoomPasscode: event.get('zoomPasscode') || '', zoomUrl: event.get('zoomUrl') || '',
    levels: event.get('levels') || [], contentHtml: event.get('contentHtml') || '',
    venueDisplayName: event.get('venueDisplayName') || '', venueAddress: event.get('venueAddress') || '',
    maxParticipants: max, minParticipants: event.get('minParticipants') || 0,
    tickets: event.get('tickets') || [], categoryNames: event.get('categoryNames') || [],
    boughtCount: reservations.length, boughtExclusiveTicket: reservations.some(r => r.get('ticket') && r.get('ticket').exclusive),
    reserved: !!mine, reservedTicket: mine ? mine.get('ticket') || {} : {},
    attended: !!(mine && mine.get('attended')), reviewed: !!review,
    bookmarked: bookmarks.includes(name),
    isFull: max > 0 && reservations.length >= max,
    isCancelled: !!event.get('cancelled'), isPlaceHolder: !!event.get('placeHolder'), isPartner: false,
    hideOnEventList: !!event.get('hideOnEventList'), acceptCoupon: !!event.get('acceptCoupon'),
    disableConnectingChat: !!event.get('disableConnectingChat'),
    startTimeRange: event.get('startTimeRange') || 0, multipleDatesSaveType: event.get('multipleDatesSaveType') || 0,
    cancelDescription: event.get('cancelDescription') || '', cancelLinkUrl: '', reviewUrl: '', placeHolderName: '',
    teacherProfileShowArrangeSchedule: !!(owner && (owner.get('additionalTeacherProfile') || {}).showArrange),
  };
}

async function getEvent(name) {
  const event = await first('Event', q => q.equalTo('name', name), 'name');
  if (!event) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No event named ${name}.`);
  return event;
}

async function ownEvent(request, name) {
  const user = requireUser(request);
  const event = await getEvent(name);
  if (event.get('username') !== user.getUsername() && !user.get('isSystemAdmin')) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only the owner may change this event.');
  }
  return event;
}

function visibleEvents(q) {
  return q.notEqualTo('removed', true).exists('publishAt').lessThanOrEqualTo('publishAt', new Date());
}

// ---- lessons ----

Parse.Cloud.define('getHandShakeEvent', async request => {
  return eventMap(await getEvent(requireString(request.params, 'eventName')), request.user);
});

Parse.Cloud.define('getEventContent', async request => {
  const event = await getEvent(requireString(request.params, 'eventName'));
  return { contentHtml: event.get('contentHtml') || '' };
});

// Lists the lessons of a tab (themeName other#upcoming / reserved / bookmarked / history / owned / searchcategory /
// searchteacher), with the filters of the list's header.
Parse.Cloud.define('getEventListForRenewal', async request => {
  const user = requireUser(request);
  const p = request.params;
  // The learning log's lesson page asks for "history".
  const key = p.themeName === 'history' ? 'other#history' : p.themeName || 'other#upcoming';
  const filter = p.eventFilter || {};
  const now = new Date();
  const bookmarks = await bookmarkedEvents(user);
  let events;
  if (key === 'other#owned') {
    events = await find('Event', q => q.equalTo('username', p.username || user.getUsername()).notEqualTo('removed', true).ascending('startAt'), 'username', 'removed', 'startAt');
  } else if (key === 'other#reserved' || key === 'other#history') {
    const reservations = await find('EventReservation', q => q.equalTo('username', user.getUsername()).notEqualTo('cancelled', true), 'username', 'cancelled');
    const names = reservations.map(r => r.get('eventName'));
    events = await find('Event', q => {
      q.containedIn('name', names).notEqualTo('removed', true);
      return key === 'other#reserved' ? q.greaterThanOrEqualTo('endAt', now).ascending('startAt') : q.lessThan('endAt', now).descending('startAt');
    }, 'name', 'removed', 'endAt', 'startAt');
  } else if (key === 'other#bookmarked') {
    events = await find('Event', q => visibleEvents(q.containedIn('name', bookmarks)).ascending('startAt'), 'name', 'removed', 'publishAt', 'startAt');
  } else {
    events = await find('Event', q => {
      visibleEvents(q).greaterThanOrEqualTo('endAt', now).ascending('startAt');
      if (filter.categoryName) q.containsAll('categoryNames', [filter.categoryName]);
      if (filter.teacherUserName) q.equalTo('username', filter.teacherUserName);
      // The days picked in the calendar (selectStartAt / selectEndAt bound the lesson's start).
      if (p.selectStartAt) q.greaterThanOrEqualTo('startAt', toDate(p.selectStartAt));
      if (p.selectEndAt) q.lessThanOrEqualTo('startAt', toDate(p.selectEndAt));
      return q;
    }, 'removed', 'publishAt', 'endAt', 'startAt', 'categoryNames', 'username');
  }
  const maps = [];
  for (const event of events) {
    const map = await eventMap(event, user, bookmarks);
    // The time of day the lesson starts in the user's zone, for the list's time filter:
    // 1 early morning (5-9), 2 daytime (9-17), 3 evening (17-22), 4 deep night (22-5).
    const hour = map.startAt ? new Date(map.startAt.getTime() + Number(p.timezoneOffset || 0) * 1000).getUTCHours() : -1;
    if (!map.startTimeRange && hour >= 0) map.startTimeRange = hour >= 5 && hour < 9 ? 1 : hour >= 9 && hour < 17 ? 2 : hour >= 17 && hour < 22 ? 3 : 4;
    if (filter.full === 2 && map.isFull) continue;
    if (filter.placeHolder === 2 && map.isPlaceHolder) continue;
    maps.push(map);
  }
  return maps;
});

Parse.Cloud.define('toggleBookmarkEvent', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'eventName');
  const log = await getUserLog(user, true);
  const names = (log.get('bookmarkedEvents') || []).filter(n => n !== name);
  if (request.params.putOperation) names.push(name);
  log.set('bookmarkedEvents', names);
  await log.save(null, MASTER);
  return names;
});

Parse.Cloud.define('getEventCategoryList', async request => {
  const categories = await find('EventCategory', q => q.ascending('displayOrder'), 'displayOrder');
  return categories.map(category => categoryMap(category));
});

function categoryMap(category) {
  return {
    name: category.get('name'), title: category.get('title') || '', shortTitle: category.get('shortTitle') || '',
    imageUrl: category.get('imageUrl') || '', createdAt: category.createdAt, levels: category.get('levels') || [],
    acceptCoupon: !!category.get('acceptCoupon'), isOnline: !!category.get('isOnline'), iconTextCell: !!category.get('iconTextCell'),
    backgroundColor: category.get('backgroundColor') || '', nextViewId: category.get('nextViewId') || '',
  };
}

// The categories a teacher may hold lessons in (the template list when useTeacherProfile is set).
Parse.Cloud.define('getSelectEventCategoryList', async request => {
  requireUser(request);
  const chosen = (request.params.targetAdditionalTeacherProfile || {}).lessonCategories;
  const categories = await find('EventCategory', q => (request.params.useTeacherProfile && chosen ? q.containedIn('name', chosen) : q).ascending('displayOrder'), 'displayOrder', 'name');
  return categories.map(category => categoryMap(category));
});

Parse.Cloud.define('getEventCategory', async request => {
  const name = requireString(request.params, 'categoryName');
  const category = await first('EventCategory', q => q.equalTo('name', name), 'name');
  if (!category) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No category named ${name}.`);
  return Object.assign(categoryMap(category), {
    contentHtml: category.get('contentHtml') || '', tickets: category.get('tickets') || [],
    maxParticipants: category.get('maxParticipants') || 0, minParticipants: category.get('minParticipants') || 0,
    isZoomWebinar: !!category.get('isZoomWebinar'),
  });
});

async function teachers() {
  const users = await new Parse.Query(Parse.User).containedIn('teacherType', [2, 3, 12, 13, 99]).limit(1000).find(MASTER);
  return users;
}

// The teachers of the lessons top (themeName other#searchteacher), or of a category (themeName: its name): those who
// hold lessons in it (additionalTeacherProfile.lessonCategories).
Parse.Cloud.define('getEventTeacherList', async request => {
  requireUser(request);
  const category = String(request.params.themeName || '').startsWith('other#') ? '' : request.params.themeName || '';
  const list = (await teachers()).filter(t => !category || ((t.get('additionalTeacherProfile') || {}).lessonCategories || []).includes(category));
  return Promise.all(list.map(teacher => userMap(teacher)));
});

Parse.Cloud.define('getOwnerTeachers', async request => {
  const user = requireUser(request);
  if (!user.get('isSystemAdmin')) return [];
  return Promise.all((await teachers()).map(teacher => userMap(teacher)));
});

Parse.Cloud.define('getTeachers', async request => {
  const user = requireUser(request);
  const list = [];
  for (const teacher of await teachers()) {
    if (teacher.getUsername() === user.getUsername()) continue;
    if (request.params.onlyCorrectionTeacher && !(teacher.get('additionalTeacherProfile') || {}).correctionLimit) continue;
    const upcoming = await find('Event', q => visibleEvents(q.equalTo('username', teacher.getUsername())).greaterThan('endAt', new Date()), 'username', 'removed', 'publishAt', 'endAt');
    const lastAnswer = await first('HandShakeMessage', q => q.equalTo('senderUserName', teacher.getUsername()).descending('createdAt'), 'senderUserName');
    list.push(await userMap(teacher, { willHoldEvent: upcoming.length > 0, lastMessageSentAt: lastAnswer ? lastAnswer.createdAt : null }));
  }
  return list;
});

// The lessons top: the tabs of the signed-in user.
Parse.Cloud.define('getEventTopListForWF', async request => {
  const user = requireUser(request);
  const tabs = [
    { key: 'other#upcoming', shortDisplayName: '予定', displayName: '開催予定' },
    { key: 'other#reserved', shortDisplayName: '予約', displayName: '予約済み' },
    { key: 'other#history', shortDisplayName: '履歴', displayName: '受講履歴' },
  ];
  return tabs.map(tab => Object.assign(tab, { teacherType: user.get('teacherType') || 0 }));
});

Parse.Cloud.define('getCountNeedsEventReview', async request => {
  const user = requireUser(request);
  const attended = await find('EventReservation', q => q.equalTo('username', user.getUsername()).equalTo('attended', true), 'username', 'attended');
  let count = 0;
  for (const reservation of attended) {
    const review = await first('EventReview', q => q.equalTo('eventName', reservation.get('eventName')).equalTo('reviewerUserName', user.getUsername()), 'eventName', 'reviewerUserName');
    if (!review) count += 1;
  }
  return { countNeedsReview: count };
});

// Reserves the event for the signed-in user with the chosen ticket; a coupon pass is used up by one.
Parse.Cloud.define('reserveEvent', async request => {
  const user = requireUser(request);
  const event = await getEvent(requireString(request.params, 'eventName'));
  const map = await eventMap(event, user);
  if (map.reserved) throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, 'Already reserved.');
  if (map.isFull) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'The lesson is full.');
  if (map.isCancelled || (map.endAt && map.endAt < new Date())) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'The lesson is closed.');
  const reservation = ownedObject('EventReservation', user);
  reservation.set({
    eventName: event.get('name'), username: user.getUsername(), appType: request.params.appType || 1,
    teacherUserName: event.get('username'), ticket: request.params.ticket || {}, source: request.params.source || '',
    usedCouponType: request.params.usedCouponType || '', attended: false, cancelled: false, reservedAt: new Date(),
  });
  await reservation.save(null, MASTER);
  let pass = {};
  if (request.params.usedCouponPass) {
    const passes = user.get('eventPass') || [];
    pass = passes.find(p => p.group === request.params.usedCouponType && (p.remainCount || 0) > 0) || {};
    if (pass.remainCount) {
      pass.remainCount -= 1;
      user.set('eventPass', passes);
      await user.save(null, MASTER);
    }
  }
  return { group: pass.group || '', expireDate: pass.expireDate || null, type: pass.type || '', remainCount: pass.remainCount || 0 };
});

Parse.Cloud.define('cancelReserve', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'eventName');
  const username = request.params.reservedUsername || user.getUsername();
  const event = await getEvent(name);
  if (username !== user.getUsername() && event.get('username') !== user.getUsername()) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only the user or the owner may cancel.');
  }
  const reservation = await first('EventReservation', q => q.equalTo('eventName', name).equalTo('username', username).notEqualTo('cancelled', true), 'eventName', 'username', 'cancelled');
  if (!reservation) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No reservation.');
  reservation.set('cancelled', true);
  await reservation.save(null, MASTER);
  return { eventName: name };
});

Parse.Cloud.define('getReservedUsers', async request => {
  const event = await ownEvent(request, requireString(request.params, 'eventName'));
  const reservations = await find('EventReservation', q => q.equalTo('eventName', event.get('name')).notEqualTo('cancelled', true), 'eventName', 'cancelled');
  const users = await usersByName(reservations.map(r => r.get('username')));
  return Promise.all(reservations.filter(r => users[r.get('username')]).map(r => userMap(users[r.get('username')], { reservedTicket: r.get('ticket') || {} })));
});

// Attendance: the reservation of the signed-in user is marked attended (once).
Parse.Cloud.define('attendedEvent', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'eventName');
  const reservation = await first('EventReservation', q => q.equalTo('eventName', name).equalTo('username', user.getUsername()).notEqualTo('cancelled', true), 'eventName', 'username', 'cancelled');
  if (!reservation) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No reservation for this lesson.');
  if (!reservation.get('attended')) {
    reservation.set({ attended: true, attendedAt: new Date() });
    await reservation.save(null, MASTER);
  }
  return reservation;
});

Parse.Cloud.define('reviewedEvent', async request => {
  const user = requireUser(request);
  const event = await getEvent(requireString(request.params, 'eventName'));
  const star = request.params.reviewStar;
  if (!Number.isInteger(star) || star < 1 || star > 5) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'reviewStar must be 1 to 5.');
  const review = await first('EventReview', q => q.equalTo('eventName', event.get('name')).equalTo('reviewerUserName', user.getUsername()), 'eventName', 'reviewerUserName') || ownedObject('EventReview', user);
  review.set({
    eventName: event.get('name'), teacherUserName: event.get('username'), teacherAppType: event.get('appType') || 1,
    reviewerUserName: user.getUsername(), reviewerAppType: request.params.appType || 1, reviewStar: star,
    reviewOptions: request.params.reviewOptions || [], reviewDescription: request.params.reviewDescription || '', disabled: false,
  });
  await review.save(null, MASTER);
  return review;
});

Parse.Cloud.define('getLessonSelfReview', async request => {
  const user = requireUser(request);
  const review = await first('EventReview', q => q.equalTo('eventName', requireString(request.params, 'eventName')).equalTo('reviewerUserName', user.getUsername()), 'eventName', 'reviewerUserName');
  return review ? { reviewStar: review.get('reviewStar'), reviewOptions: review.get('reviewOptions') || [], reviewDescription: review.get('reviewDescription') || '' } : {};
});

function reviewMap(review) {
  return {
    eventName: review.get('eventName'), reviewerUserName: review.get('reviewerUserName'), reviewerAppType: review.get('reviewerAppType') || 1,
    reviewStar: review.get('reviewStar'), createdAt: review.createdAt, reviewDescription: review.get('reviewDescription') || '',
  };
}

// The reviews of a teacher's lessons (of one lesson when eventName is set); hidden ones are left out.
Parse.Cloud.define('getLessonReview', async request => {
  const p = request.params;
  const reviews = await find('EventReview', q => {
    q.equalTo('teacherUserName', p.teacherUserName).notEqualTo('disabled', true).descending('createdAt');
    if (p.eventName) q.equalTo('eventName', p.eventName);
    return q;
  }, 'teacherUserName', 'disabled', 'eventName');
  const total = reviews.length;
  const average = total ? reviews.reduce((sum, r) => sum + r.get('reviewStar'), 0) / total : 0;
  return { eventReviewTotalNumber: total, eventReviewStarAverage: average, reviews: reviews.map(reviewMap) };
});

Parse.Cloud.define('disableLessonReview', async request => {
  const user = requireUser(request);
  const p = request.params;
  const review = await first('EventReview', q => q.equalTo('eventName', p.eventName).equalTo('reviewerUserName', p.reviewerUserName), 'eventName', 'reviewerUserName');
  if (!review) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No review.');
  // The app offers hiding to admins (TorberiaUtils.isAdminUser).
  if (!user.get('isSystemAdmin') && !user.get('isTeacherAdmin')) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only an admin may hide a review.');
  review.set('disabled', true);
  await review.save(null, MASTER);
  const rest = await find('EventReview', q => q.equalTo('teacherUserName', review.get('teacherUserName')).notEqualTo('disabled', true).descending('createdAt'), 'teacherUserName', 'disabled');
  return { reviews: rest.map(reviewMap) };
});

// Coupons of the month: the reservations made with a coupon between startDate and endDate.
Parse.Cloud.define('countUsedMonthlyLimitCoupon', async request => {
  const user = requireUser(request);
  const start = toDate(request.params.startDate) || new Date(0);
  const end = toDate(request.params.endDate) || new Date();
  const used = await find('EventReservation', q => q.equalTo('username', user.getUsername()).notEqualTo('usedCouponType', '').greaterThanOrEqualTo('reservedAt', start).lessThanOrEqualTo('reservedAt', end), 'username', 'usedCouponType', 'reservedAt');
  const limit = user.get('monthlyCouponLimit') || 0;
  return { remainCount: Math.max(0, limit - used.length), startAt: start, endAt: end };
});

// ---- lesson editing (teacher) ----

const EVENT_FIELDS = ['title', 'subTitle', 'description', 'imageUrl', 'linkUrl', 'contentHtml', 'venueDisplayName', 'venueAddress',
  'maxParticipants', 'minParticipants', 'tickets', 'levels', 'categoryNames', 'acceptCoupon', 'multipleDatesSaveType',
  'zoomLessonNumber', 'zoomPasscode', 'cancelDescription'];

// Saves the edited event: the app sends its event object (field names of the cell, dates as ISO text).
Parse.Cloud.define('saveEvent', async request => {
  const user = requireUser(request);
  const e = request.params.event || {};
  const name = e.name || e.title;
  if (typeof name !== 'string' || name === '') throw new Parse.Error(Parse.Error.INVALID_QUERY, 'The event needs a name.');
  let event = await first('Event', q => q.equalTo('name', name), 'name');
  if (event && event.get('username') !== user.getUsername() && !user.get('isSystemAdmin')) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only the owner may change this event.');
  }
  if (!event) {
    event = ownedObject('Event', user);
    event.set({ name, username: e.username || user.getUsername(), appType: e.appType || 1, eventType: e.type || 1, removed: false, cancelled: false });
  }
  // The cell's own title is the event's name; its eventTitle is the lesson's title.
  const fields = { eventTitle: 'title', eventSubTitle: 'subTitle', eventDescription: 'description' };
  for (const key of Object.keys(e)) {
    if (Object.values(fields).includes(key)) continue;
    const target = fields[key] || key;
    if (EVENT_FIELDS.includes(target) && e[key] !== null && e[key] !== undefined) event.set(target, e[key]);
  }
  for (const key of ['startAt', 'endAt', 'endAllAt', 'publishAt', 'closeAt']) {
    if (e[key]) event.set(key, toDate(e[key]));
  }
  if (e.online !== undefined) event.set('isOnline', !!e.online);
  if (e.isZoomWebinar !== undefined) event.set('isZoomWebinar', !!e.isZoomWebinar);
  if (e.isPlaceHolder !== undefined) event.set('placeHolder', !!e.isPlaceHolder);
  if (Array.isArray(e.courseDates)) {
    event.set('courseDates', e.courseDates.map(d => ({ startAt: toDate(d.startAt), endAt: toDate(d.endAt) })));
  }
  await event.save(null, MASTER);
  return eventMap(event, user);
});

Parse.Cloud.define('publishEvent', async request => {
  const user = requireUser(request);
  const event = await ownEvent(request, requireString(request.params, 'eventName'));
  event.set('publishAt', toDate(request.params.publishAt) || new Date());
  await event.save(null, MASTER);
  if (request.params.additionalTeacherProfile) {
    user.set('additionalTeacherProfile', request.params.additionalTeacherProfile);
    await user.save(null, MASTER);
  }
  return eventMap(event, user);
});

Parse.Cloud.define('unPublishEvent', async request => {
  const event = await ownEvent(request, requireString(request.params, 'eventName'));
  event.unset('publishAt');
  await event.save(null, MASTER);
  return { eventName: event.get('name') };
});

Parse.Cloud.define('cancelEvent', async request => {
  const event = await ownEvent(request, requireString(request.params, 'eventName'));
  event.set('cancelled', true);
  await event.save(null, MASTER);
  return { eventName: event.get('name') };
});

Parse.Cloud.define('removeEvent', async request => {
  const event = await ownEvent(request, requireString(request.params, 'eventName'));
  const reserved = await find('EventReservation', q => q.equalTo('eventName', event.get('name')).notEqualTo('cancelled', true), 'eventName', 'cancelled');
  if (reserved.length > 0 && !request.params.placeHolderUpdate) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'A reserved lesson cannot be removed.');
  }
  event.set('removed', true);
  await event.save(null, MASTER);
  return { eventName: event.get('name') };
});

// Copies an event as a draft under newEventName.
Parse.Cloud.define('copyEvent', async request => {
  const user = requireUser(request);
  const source = await ownEvent(request, requireString(request.params, 'sourceEventName'));
  const copy = ownedObject('Event', user);
  const json = source.toJSON();
  for (const key of ['objectId', 'createdAt', 'updatedAt', 'ACL', 'publishAt', 'zoomLessonNumber', 'zoomPasscode']) delete json[key];
  copy.set(Parse._decode(null, json));
  copy.set({ name: requireString(request.params, 'newEventName'), cancelled: false, removed: false });
  await copy.save(null, MASTER);
  return eventMap(copy, user);
});

// The online meeting of a lesson: no meeting service here, so the stand-in hands out a meeting number and passcode.
Parse.Cloud.define('scheduleLessonToZoom', async request => {
  requireUser(request);
  const p = request.params;
  if (!p.startAt || !p.endAt) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'startAt and endAt are required.');
  let number = Number(p.zoomLessonNumber) || 0;
  if (!number) number = 8000000000 + Math.floor(Math.random() * 999999999);
  const passcode = Math.random().toString(36).slice(2, 8);
  if (p.updateEventName) {
    const event = await ownEvent(request, p.updateEventName);
    event.set({ zoomLessonNumber: number, zoomPasscode: passcode, isZoomWebinar: !!p.isZoomWebinar });
    await event.save(null, MASTER);
  }
  return { resultCode: 1, zoomLessonNumber: number, zoomPasscode: passcode };
});

Parse.Cloud.define('getTeacherEvents', async request => {
  const owner = requireString(request.params, 'targetUserName');
  const events = await find('Event', q => visibleEvents(q.equalTo('username', owner)).greaterThanOrEqualTo('endAt', new Date()).ascending('startAt'), 'username', 'removed', 'publishAt', 'endAt', 'startAt');
  return Promise.all(events.map(event => eventMap(event, request.user)));
});

// The lessons the target user took with the signed-in user as teacher (or the other way round).
Parse.Cloud.define('getLessonHistory', async request => {
  const user = requireUser(request);
  const target = requireString(request.params, 'targetUsername');
  const reservations = await find('EventReservation', q => q.containedIn('username', [target, user.getUsername()]).containedIn('teacherUserName', [target, user.getUsername()]).notEqualTo('cancelled', true), 'username', 'teacherUserName', 'cancelled');
  const events = await find('Event', q => q.containedIn('name', reservations.map(r => r.get('eventName'))).lessThan('endAt', new Date()).descending('startAt'), 'name', 'endAt', 'startAt');
  return Promise.all(events.map(event => eventMap(event, user)));
});

// ---- messaging ----

function conversationName(a, b) {
  return [a, b].sort().join('--');
}

async function matchOf(handShaker, handShakee) {
  return first('HandShakeMatch', q => q.equalTo('handShaker', handShaker).equalTo('handShakee', handShakee), 'handShaker', 'handShakee');
}

async function saveMatch(user, handShakee, values) {
  let match = await matchOf(user.getUsername(), handShakee);
  if (!match) {
    match = ownedObject('HandShakeMatch', user);
    match.set({ handShaker: user.getUsername(), handShakerAppType: 1, handShakee, handShakeeAppType: 1,
      conversationName: conversationName(user.getUsername(), handShakee), status: 0, starred: false, superHandShake: false });
  }
  match.set(values);
  await match.save(null, MASTER);
  return match;
}

// Saves a message from username to toUserName; messageName names it (the app makes it up, so a photo's URL can follow).
Parse.Cloud.define('sendHandShakeMessage', async request => {
  const user = requireUser(request);
  const p = request.params;
  const from = p.username || user.getUsername();
  const to = requireString(p, 'toUserName');
  if (from !== user.getUsername() && to !== user.getUsername()) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'A message must be from or to the signed-in user.');
  }
  const text = requireString(p, 'messageText');
  const message = new Parse.Object('HandShakeMessage');
  const acl = new Parse.ACL();
  acl.setReadAccess(user, true);
  const other = (await usersByName([from === user.getUsername() ? to : from]))[from === user.getUsername() ? to : from];
  if (!other) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such user.');
  acl.setReadAccess(other, true);
  message.setACL(acl);
  message.set({
    name: p.messageName || `${from}-${Date.now()}`, senderUserName: from, senderAppType: p.fromUserAppType || 1,
    receiverUserName: to, receiverAppType: p.toUserAppType || 1, messageText: text, imageUrl: '',
    additionalMessage: p.additionalMessage || '', correctionMessageName: p.correctionMessageName || '',
    conversationName: conversationName(from, to),
  });
  await message.save(null, MASTER);
  return { messageName: message.get('name'), createdAt: message.createdAt };
});

Parse.Cloud.define('updateHandShakeMessageImageUrl', async request => {
  const user = requireUser(request);
  const message = await first('HandShakeMessage', q => q.equalTo('name', requireString(request.params, 'messageName')), 'name');
  if (!message || message.get('senderUserName') !== user.getUsername()) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such message of yours.');
  message.set('imageUrl', requireString(request.params, 'imageUrl'));
  await message.save(null, MASTER);
  return { messageName: message.get('name') };
});

Parse.Cloud.define('unmatchHandShake', async request => {
  const user = requireUser(request);
  const other = requireString(request.params, 'toUserName');
  const matches = await find('HandShakeMatch', q => q.containedIn('handShaker', [user.getUsername(), other]).containedIn('handShakee', [user.getUsername(), other]), 'handShaker', 'handShakee');
  if (matches.length === 0) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No HandShake with this user.');
  await Parse.Object.destroyAll(matches, MASTER);
  return { toUserName: other };
});

// Whether the bot serves the conversation with toUserName: it does when a bot message opened it.
Parse.Cloud.define('getHandShakeBotAvailability', async request => {
  const user = requireUser(request);
  const other = requireString(request.params, 'toUserName');
  const match = await matchOf(user.getUsername(), other) || await matchOf(other, user.getUsername());
  return { available: !!(match && match.get('botMessage')) };
});

// A report of a chat partner to the operators: one HandShakeReport row per reporter and user.
Parse.Cloud.define('reportHandShakeUser', async request => {
  const user = requireUser(request);
  const other = requireString(request.params, 'toUserName');
  if (!(await usersByName([other]))[other]) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No user named ${other}.`);
  const report = (await first('HandShakeReport', q => q.equalTo('reporterUserName', user.getUsername()).equalTo('reportedUserName', other), 'reporterUserName', 'reportedUserName'))
    || ownedObject('HandShakeReport', user);
  report.set({ reporterUserName: user.getUsername(), reportedUserName: other, reportedAppType: request.params.toUserAppType, reportedAt: new Date() });
  await report.save(null, MASTER);
  return { toUserName: other };
});

// The users the signed-in user exchanges messages or HandShakes with, with the last message of each.
Parse.Cloud.define('getHandShakerListUsersWithActivities', async request => {
  const user = requireUser(request);
  const me = user.getUsername();
  const mine = await find('HandShakeMatch', q => q.equalTo('handShaker', me), 'handShaker');
  const toMe = await find('HandShakeMatch', q => q.equalTo('handShakee', me), 'handShakee');
  const messages = await find('HandShakeMessage', q => Parse.Query.or(
    new Parse.Query('HandShakeMessage').equalTo('senderUserName', me),
    new Parse.Query('HandShakeMessage').equalTo('receiverUserName', me)).descending('createdAt'), 'senderUserName', 'receiverUserName');
  const names = new Set([...mine.map(m => m.get('handShakee')), ...toMe.map(m => m.get('handShaker')),
    ...messages.map(m => (m.get('senderUserName') === me ? m.get('receiverUserName') : m.get('senderUserName')))]);
  names.delete(me);
  const users = await usersByName([...names]);
  const list = [];
  for (const name of names) {
    if (!users[name]) continue;
    const sent = mine.find(m => m.get('handShakee') === name);
    const received = toMe.find(m => m.get('handShaker') === name);
    const last = messages.find(m => m.get('senderUserName') === name || m.get('receiverUserName') === name);
    // Status 1 marks a Super HandShake sent to me that I have not answered (the row says so and opens the profile).
    const superRequest = !!received && !sent && received.get('status') === 1 && !!received.get('superHandShake');
    list.push(await userMap(users[name], {
      status: superRequest ? 1 : 0, enabled: !!received, iAmHandShakerMatch: !!received && !sent,
      superHandShake: !!(received && received.get('superHandShake')), starred: !!(sent && sent.get('starred')),
      conversationName: conversationName(me, name),
      lastMessageText: last ? last.get('messageText') : null, lastSentAt: last ? last.createdAt : null,
      lastMessageSentAt: last ? last.createdAt : null,
      lastReceiverUserName: last ? last.get('receiverUserName') : '', lastReceiverAppType: last ? last.get('receiverAppType') : 0,
      lastViewedAt: last ? last.get('viewedAt') || null : null,
      isPersonalTrainingMatch: isTeacherUser(users[name]) && !!last,
    }));
  }
  return list;
});

Parse.Cloud.define('updateHandShakeMatchStarred', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'conversationName');
  const other = name.split('--').find(n => n !== user.getUsername());
  const match = await saveMatch(user, other, { starred: !!request.params.starred });
  return { conversationName: match.get('conversationName'), starred: match.get('starred') };
});

// The staff user who answers a conversation of this type when the caller names no one (inquiries, teacher applications).
async function staffFor(type) {
  const staff = await new Parse.Query(Parse.User).containsAll('staffHandShakeTypes', [type]).first(MASTER);
  if (!staff) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No staff for this conversation.');
  return staff.getUsername();
}

// Starts a conversation (HandShake) with a user or teacher, with a first message when one is given.
Parse.Cloud.define('handShakeNow', async request => {
  const user = requireUser(request);
  const p = request.params;
  const other = p.handShakeeUserName || await staffFor(p.handShakeType);
  const target = (await usersByName([other]))[other];
  if (!target) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such user.');
  // A conversation opened with a bot message (a schedule, reservation or correction request) has the bot.
  await saveMatch(user, other, { status: 1, handShakeType: p.handShakeType || 0, ...(p.botMessage ? { botMessage: p.botMessage } : {}) });
  // The first message is the greeting of the user handshaken with; the others are the signed-in user's.
  const texts = [[p.handShakeFirstMessage, target, user], ...[p.botMessage, ...(p.additionalMessages || [])].map(t => [t, user, target])]
    .filter(([t]) => typeof t === 'string' && t !== '');
  for (const [text, from, to] of texts) {
    const message = new Parse.Object('HandShakeMessage');
    const acl = new Parse.ACL();
    acl.setReadAccess(user, true);
    acl.setReadAccess(target, true);
    message.setACL(acl);
    message.set({ name: `${from.getUsername()}-${Date.now()}-${Math.random().toString(36).slice(2, 6)}`, senderUserName: from.getUsername(),
      senderAppType: from === user ? 1 : p.handShakeeAppType || 1, receiverUserName: to.getUsername(),
      receiverAppType: to === user ? 1 : p.handShakeeAppType || 1, messageText: text, imageUrl: '',
      additionalMessage: '', correctionMessageName: '', conversationName: conversationName(user.getUsername(), other) });
    await message.save(null, MASTER);
  }
  return userMap(target);
});

Parse.Cloud.define('getUserInfoForHandShake', async request => {
  const user = requireUser(request);
  const name = requireString(request.params, 'targetUsername');
  const target = (await usersByName([name]))[name];
  if (!target) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No such user.');
  const config = await Parse.Config.get();
  const swipe = user.get('swipeCount') || {};
  const upcoming = await find('Event', q => visibleEvents(q.equalTo('username', name)).greaterThan('endAt', new Date()), 'username', 'removed', 'publishAt', 'endAt');
  // The callers read a list and take its first user.
  return [Object.assign(await userMap(target, { willHoldEvent: upcoming.length > 0 }), {
    superRest: swipe.superRest || 0,
    eventTicketMaster: config.get('eventTicketMaster') || [], ticketGroupMaster: config.get('ticketGroupMaster') || [],
    showCardPayment: !!config.get('showCardPayment'), price: 0,
  })];
});

// Saves the swipes: each handShakeeUsers entry {username, appType, status (1 like, 0 skip), superHandShake}.
Parse.Cloud.define('saveHandShakeMatches', async request => {
  const user = requireUser(request);
  const entries = request.params.handShakeeUsers || [];
  const matched = [];
  for (const entry of entries) {
    const name = entry.username;
    if (!name || name === user.getUsername()) continue;
    await saveMatch(user, name, { status: entry.status === undefined ? 1 : entry.status, superHandShake: !!entry.superHandShake, groupName: request.params.groupName || '' });
    const back = await matchOf(name, user.getUsername());
    if ((entry.status === undefined || entry.status === 1) && back && back.get('status') === 1) matched.push(name);
  }
  return matched;
});

// Cards to swipe, 20 a page (pageIndex): users the signed-in user has not swiped yet, filtered by the search conditions
// (hsFilter: the "goal" and "favorite" groups, any of which the user has chosen in additionalProfile); status 1 marks a
// user who has sent the signed-in user a HandShake.
Parse.Cloud.define('getMatchSwipeUsersWithFilter', async request => {
  const user = requireUser(request);
  const swiped = (await find('HandShakeMatch', q => q.equalTo('handShaker', user.getUsername()), 'handShaker')).map(m => m.get('handShakee'));
  const likedMe = (await find('HandShakeMatch', q => q.equalTo('handShakee', user.getUsername()).equalTo('status', 1), 'handShakee', 'status')).map(m => m.get('handShaker'));
  const filter = request.params.hsFilter || {};
  const page = request.params.pageIndex || 0;
  const q = new Parse.Query(Parse.User).notContainedIn('username', [...swiped, user.getUsername()]).ascending('createdAt').limit(1000);
  const users = (await q.find(MASTER)).filter(u => ['goal', 'favorite'].every(key => !(filter[key] || []).length
    || filter[key].some(group => ((u.get('additionalProfile') || {})[key] || []).includes(group)))).slice(page * 20, page * 20 + 20);
  return { users: await Promise.all(users.map(u => userMap(u, { status: likedMe.includes(u.getUsername()) ? 1 : 0 }))), randomDate: request.params.randomDate || new Date() };
});

Parse.Cloud.define('getHandShakeGroups', async request => {
  // groupType names the additionalProfile key the groups are chosen for ("goal", "favorite").
  const groups = await find('HandShakeGroup', q => q.equalTo('profileKey', request.params.groupType).ascending('displayOrder'), 'profileKey', 'displayOrder');
  return groups;
});

// ---- message templates ----

Parse.Cloud.define('getTemplateList', async request => {
  const user = requireUser(request);
  const templates = await find('MessageTemplate', q => q.equalTo('username', user.getUsername()).descending('usedAt'), 'username', 'usedAt');
  return templates.map(t => ({ name: t.get('name'), title: t.get('title') || '', content: t.get('content') || '', usedAt: t.get('usedAt') || t.createdAt }));
});

async function ownTemplate(request, create) {
  const user = requireUser(request);
  const name = requireString(request.params, 'name');
  const template = await first('MessageTemplate', q => q.equalTo('name', name).equalTo('username', user.getUsername()), 'name', 'username');
  if (template || !create) {
    if (!template) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No template named ${name}.`);
    return template;
  }
  const created = ownedObject('MessageTemplate', user);
  created.set({ name, username: user.getUsername(), usedAt: new Date() });
  return created;
}

Parse.Cloud.define('updateMessageTemplate', async request => {
  const template = await ownTemplate(request, true);
  template.set({ title: request.params.title || '', content: request.params.content || '' });
  await template.save(null, MASTER);
  return { name: template.get('name') };
});

Parse.Cloud.define('usedMessageTemplate', async request => {
  const template = await ownTemplate(request, false);
  template.set('usedAt', new Date());
  await template.save(null, MASTER);
  return { name: template.get('name') };
});

Parse.Cloud.define('removeMessageTemplate', async request => {
  const template = await ownTemplate(request, false);
  await template.destroy(MASTER);
  return { name: template.get('name') };
});

module.exports = { conversationName };
