package net.torberia.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import jp.dalsarex.android.sdk.PostCallback;
import jp.dalsarex.android.sdk.DalsarexError;
import jp.dalsarex.android.sdk.record.StudyRecord;
import jp.dalsarex.android.sdk.record.StudyRecordAmountTotal;
import net.torberia.event.HandShakeEventCellObject;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.word.WordListObject;
import org.jetbrains.annotations.NotNull;

/**
 * Static, mutable caches shared by the whole process, plus helpers that build cell objects from
 * result maps.
 */
public class TorberiaUtils {

	public static Bitmap[] bitmaps;
	public static Map<String, ParseObject> cachedObjects;

	public static List<String> bookmarkNames;

	public static List<String> bookmarkedNames;
	public static List<String> names;
	public static Map<String, SpannableStringBuilder> spannableCache;
	public static DualCache<Object> dualCache;
	// Article detail deep links (flag 32 = DOTALL)
	public static final Pattern articleDetailPattern = Pattern.compile("(https|langapp)://www.langapp.example/app/langapp/article/detail/", 32);
	public static final Pattern appArticleDetailPattern = Pattern.compile("(https|langapp)://www.langapp.example/app/(.*)/article/detail/", 32);
	public static HashMap<String, Integer> integerMap = null;
	public static List<ParseObject> parseObjects = null;
	/**
	 * Indexed 0–5; any other index throws.
	 */
	public static int[] teacherReviewDrawables = {net.torberia.R.drawable.teacher_review_0, net.torberia.R.drawable.teacher_review_1,
			net.torberia.R.drawable.teacher_review_2, net.torberia.R.drawable.teacher_review_3,
			net.torberia.R.drawable.teacher_review_4, net.torberia.R.drawable.teacher_review_5};
	public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Keeps the list free of duplicates and creates it on the first add. Removing while it is null
	 * does nothing.
	 */
	public static void setPinnedName(String name, boolean make){
		if (make){
			if (bookmarkNames == null) bookmarkNames = new ArrayList<>();
			if (bookmarkNames.contains(name) == false) bookmarkNames.add(name);
		}else{
			if (bookmarkNames != null && bookmarkNames.contains(name) == true) bookmarkNames.remove(name);
		}
	}

	/**
	 * Optional keys are applied only when non-null, so the cell keeps its own defaults. A value of
	 * another type throws ClassCastException, e.g. a Long under an int key.
	 */
	public static HandShakeEventCellObject buildEventCell(Map<String, Object> result, boolean beSimple, HandShakeUserCellObject user, final Context context, boolean isEventListView){
		String title = (String)result.get("name");
		String imageUrl = (String)result.get("imageUrl");
		final HandShakeEventCellObject cell = new HandShakeEventCellObject(title, imageUrl, context);
		if(null != result.get("startAt")){
			cell.setStartAt((Date)result.get("startAt"));
		}else{
		}
		String formattedStartAt = (null == cell.getStartAt()) ? "":TorberiaUtils.compactDateFormat.format(cell.getStartAt());
		cell.setFormattedStartAt(formattedStartAt);
		if (null != result.get("courseDates")){
			cell.setCourseDates((List<List<? extends Object>>)result.get("courseDates"));
		}else{
		}
		// The list view gets only title, image, start date, formatted date and course dates. Every
		// field below is left at the cell's defaults.
		if (isEventListView){
			return cell;
		}else{
		}
		boolean bookmarked = false;
		// When bookmarkedNames is set it wins, even if the result carries its own "bookmarked"
		// flag. The flag is read only when the list is null.
		if (bookmarkedNames != null){
			bookmarked = bookmarkedNames.contains((String)result.get("name"));
		}else if (result.get("bookmarked") != null){
			bookmarked = (boolean)result.get("bookmarked");
		}else{
		}
		cell.setUsername((String)result.get("username"));
		if (null != result.get("appType")){
			cell.setAppType((int)result.get("appType"));
		}else{
		}
		if (null != result.get("eventType")){
			cell.setType((int)result.get("eventType"));
		}else{
		}
		cell.setName(cell.getTitle());
		String eventTitle;
		if (result.get("title") == null){
			eventTitle = "";
		}else{
			// The regex matches a literal backslash followed by n, turning that two-character
			// sequence into a real newline. beSimple then flattens newlines to spaces.
			eventTitle = ((String)result.get("title")).replaceAll("\\\\n","\n");
		}
		cell.setEventTitle((beSimple == true) ? eventTitle.replaceAll("\n"," "):eventTitle);
		String eventSubTitle;
		if (result.get("subTitle") == null){
			eventSubTitle = "";
		}else{
			eventSubTitle = ((String)result.get("subTitle")).replaceAll("\\\\n","\n");
		}
		cell.setEventSubTitle((beSimple == true) ? eventSubTitle.replaceAll("\n"," "):eventSubTitle);
		String eventDescription;
		if (result.get("description") == null){
			eventDescription = "";
		}else{
			eventDescription = ((String)result.get("description")).replaceAll("\\\\n","\n");
		}
		cell.setEventDescription((beSimple == true) ? eventDescription.replaceAll("\n"," "):eventDescription);
		if (null != result.get("linkUrl")){
			cell.setLinkUrl((String)result.get("linkUrl"));
		}else{
		}
		if (null != result.get("publishAt")){
			cell.setPublishAt((Date)result.get("publishAt"));
		}else{
		}
		if (null != result.get("closeAt")){
			cell.setCloseAt((Date)result.get("closeAt"));
		}else{
		}
		if (null != result.get("endAt")){
			cell.setEndAt((Date)result.get("endAt"));
		}else{
		}
		if (null != result.get("endAllAt")){
			cell.setEndAllAt((Date)result.get("endAllAt"));
		}else{
		}
		if (null != result.get("profileImageUrl")){
			cell.setProfileImageUrl((String)result.get("profileImageUrl"));
		}else{
		}
		if (null != result.get("ownerTeacher")){
			cell.setOwnerTeacher((boolean)result.get("ownerTeacher"));
		}else{
		}
		if (null != result.get("isOnline")){
			cell.setOnline((boolean)result.get("isOnline"));
		}else{
		}
		if (null != result.get("levels")){
			cell.setLevels((List<String>)result.get("levels"));
		}else{
		}
		String contentHtml;
		if (null == result.get("contentHtml")){
			contentHtml = "";
		} else{
			contentHtml = ((String)result.get("contentHtml")).replaceAll("\\\\n","\n");
		}
		// Escaped sequences become real newlines first, so both forms are stripped.
		cell.setContentHtml(contentHtml.replaceAll("\n","")); // contentHtmlのみ`\n`をすべて削除
		if (null != result.get("venueDisplayName")){
			cell.setVenueDisplayName((String)result.get("venueDisplayName"));
		}else{
		}
		if (null != result.get("venueAddress")){
			cell.setVenueAddress((String)result.get("venueAddress"));
		}else{
		}
		if (null != result.get("tickets")){
			cell.setTickets((List<Map<String, Object>>)result.get("tickets"));
		}else{
		}
		if (null != result.get("maxParticipants")){
			cell.setMaxParticipants((int)result.get("maxParticipants"));
		}else{
		}
		if (null != result.get("minParticipants")){
			cell.setMinParticipants((int)result.get("minParticipants"));
		}else{
		}
		if (null != result.get("boughtCount")){
			cell.setBoughtCount((int)result.get("boughtCount"));
		}else{
		}
		if (null != result.get("boughtExclusiveTicket")){
			cell.setBoughtExclusiveTicket((boolean)result.get("boughtExclusiveTicket"));
		}else{
		}
		String name = "";
		int level = 0;
		// Ownership needs both username and app type to match. Without a user, the current user's
		// name is compared and app type 1 is assumed.
		if (null != user){
			name = user.userName;
			level = user.level;
		}else{
			name = TorberiaUtils.getUserObject(context).getUser().getUsername();
			level = 1;
		}
		if (name.equals(cell.getUsername()) == true && level == cell.getAppType()){
			cell.setOwned(true);
		}else{
			cell.setOwned(false);
		}
		cell.setBookmarked (bookmarked);
		if (null != result.get("zoomLessonNumber")){
			// Read through Number so any numeric type is accepted, unlike the (int) casts.
			cell.setZoomLessonNumber(((Number)(result.get("zoomLessonNumber"))).longValue());
		}else{
		}
		if (null != result.get("reserved")){
			cell.setReserved((boolean)result.get("reserved"));
		}else{
		}
		if (null != result.get("attended")){
			cell.setAttended((boolean)result.get("attended"));
		}else{
		}
		if (null != result.get("reviewed")){
			cell.setReviewed((boolean)result.get("reviewed"));
		}else{
		}
		if (null != result.get("isPartner")){
			cell.setPartner((boolean)result.get("isPartner"));
		}else{
		}
		if (null != result.get("hideOnEventList")){
			cell.setHideOnEventList((boolean)result.get("hideOnEventList"));
		}else{
		}
		if (null != result.get("acceptCoupon")){
			cell.setAcceptCoupon((boolean)result.get("acceptCoupon"));
		}else{
		}
		if (null != result.get("reviewUrl")){
			cell.setReviewUrl((String)result.get("reviewUrl"));
		}else{
		}
		if (null != result.get("isFull")){
			cell.setIsFull((boolean)result.get("isFull"));
		}else{
		}
		if (null != result.get("startTimeRange")){
			cell.setStartTimeRange((int)result.get("startTimeRange"));
		}else{
		}
		if (null != result.get("multipleDatesSaveType")){
			cell.setMultipleDatesSaveType((int)result.get("multipleDatesSaveType"));
		}else{
		}
		if (null != result.get("isZoomWebinar")){
			cell.setZoomWebinar((boolean)result.get("isZoomWebinar"));
		}else{
		}
		if (null != result.get("zoomUrl")){
			cell.setZoomUrl((String)result.get("zoomUrl"));
		}else{
		}
		if (null != result.get("zoomPasscode")){
			cell.setZoomPasscode((String)result.get("zoomPasscode"));
		}else{
		}
		if (null != result.get("displayName")){
			cell.setTeacherDisplayName((String)result.get("displayName"));
		}else{
		}
		if (null != result.get("reservedTicket")){
			cell.setReservedTicket((Map<String,Object>)result.get("reservedTicket"));
		}else{
			// reservedTicket is never null on the cell after this.
			final Map<String, Object> emptyMap = new HashMap<>();
			cell.setReservedTicket(emptyMap);
		}
		{
			boolean isCancelled = false;
			if (null != result.get("isCancelled")) isCancelled = (boolean)result.get("isCancelled");
			cell.setCancelled(isCancelled);
		}
		{
			String cancelDescription = "";
			if (null != result.get("cancelDescription")) cancelDescription = (String)result.get("cancelDescription");
			cell.setCancelDescription(cancelDescription);
		}
		{
			String cancelLinkUrl = "";
			if (null != result.get("cancelLinkUrl")) cancelLinkUrl = (String)result.get("cancelLinkUrl");
			cell.setCancelLinkUrl(cancelLinkUrl);
		}
		{
			List<String> categoryNames = new ArrayList<>();
			if (null != result.get("categoryNames")) categoryNames = (List<String>)result.get("categoryNames");
			cell.setCategoryNames(categoryNames);
		}
		{
			boolean isPlaceHolder = false;
			if (null != result.get("isPlaceHolder")) isPlaceHolder = (boolean)result.get("isPlaceHolder");
			cell.setPlaceHolder(isPlaceHolder);
		}
		{
			String placeHolderName = "";
			if (null != result.get("placeHolderName")) placeHolderName = (String)result.get("placeHolderName");
			cell.setPlaceHolderName(placeHolderName);
		}
		{
			boolean teacherProfileShowArrangeSchedule = false;
			if (null != result.get("teacherProfileShowArrangeSchedule")) teacherProfileShowArrangeSchedule = (boolean)result.get("teacherProfileShowArrangeSchedule");
			cell.setTeacherProfileShowArrangeSchedule(teacherProfileShowArrangeSchedule);
		}
		{
			boolean disableConnectingChat = false;
			if (null != result.get("disableConnectingChat")) disableConnectingChat = (boolean)result.get("disableConnectingChat");
			cell.setDisableConnectingChat(disableConnectingChat);
		}
		cell.setIsInCourse(false);
		// isInCourse is true only when both dates exist and now is strictly after endAt and
		// strictly before endAllAt.
		if (cell.getEndAt() != null && cell.getEndAllAt() != null){
			Date now = new Date();
			if (now.after(cell.getEndAt()) == true && now.before(cell.getEndAllAt())){
				cell.setIsInCourse(true);
			}else{
			}
		}else{
		}
		return cell;
	}

	/**
	 * Splits on single spaces and always returns one element. "apple " is a word because trailing
	 * empties are dropped; " apple" and "a  b" are phrases; "" is a word.
	 */
	public static List<String> classifyAsWordOrPhrase(String searchLabel){
		List<String> types = new ArrayList<>();
		if (searchLabel.split(" ").length == 1){
			types.add("word");
		}else{
			types.add("phrase");
		}
		return types;
	}

	/**
	 * The cast is unchecked; a stored value of another type fails at the caller's assignment, not
	 * here.
	 */
	public static <T> T getConfigValue(Context context, String key, T defaultValue){
		ParseObject preferences = TorberiaUtils.getUserPreferences(context);
		if (preferences != null && preferences.has(key) == true){
			return (T)preferences.get(key);
		}else{
			return defaultValue;
		}
	}

	/**
	 * Matches any group name containing the text, not only an exact name.
	 */
	public static boolean isPartnerGroupMember(Context context){
		ParseObject user = TorberiaUtils.getUserObject(context).getUser();
		if (user.get("groupNames") != null){
			List<String> groupNames = (List<String>)user.get("groupNames");
			for(String name : groupNames){
				if (name.contains("worldfamily") == true) return true;
			}
		}else{
		}
		return false;
	}

	public static List<String> cachedCategories;

	/**
	 * Same rules as setPinnedName, for cachedCategories.
	 */
	public static void setSelectedTitle(String title, boolean make){
		if (make){
			if (cachedCategories == null) cachedCategories = new ArrayList<>();
			if (cachedCategories.contains(title) == false) cachedCategories.add(title);
		}else{
			if (cachedCategories != null && cachedCategories.contains(title) == true) cachedCategories.remove(title);
		}
	}

	/**
	 * appType and level are required: an absent key unboxes null and throws. Several fields hold
	 * differently named keys, e.g. unreadCount takes ranking and pageSize takes sumClearedCount.
	 */
	public static HandShakeUserCellObject buildHandShakeUser(Map<String, Object> result, Context context){
		int appType = (int)result.get("appType");
		String photoUrl = (String)result.get("profileImage");
		if (photoUrl == null) photoUrl = "";
		// Example: "pic_normal.jpg" becomes "pic.jpg"; every occurrence is replaced, not only a
		// suffix.
		photoUrl = photoUrl.replaceAll("_normal", "");
		photoUrl = photoUrl.replaceAll("type=normal", "type=large");
		HandShakeUserCellObject user = new HandShakeUserCellObject((String)result.get("username"), (String)result.get("displayName"), photoUrl, appType);
		user.totalCount = TorberiaUtils.halfRoundUp((int)result.get("level"));
		user.unreadCount = (Integer)result.get("ranking");
		user.startIndex = (Integer)result.get("sumTimeCount");
		user.matchCount = (Integer)result.get("sumWordCount");
		user.pageSize = (Integer)result.get("sumClearedCount");
		user.properties = (Map<String,Object>)result.get("additionalProfile");
		user.extras = (Map<String,Object>)result.get("additionalTeacherProfile");
		user.items = (List<String>)result.get("subscriptionThemeDisplayNames");
		user.status = (Integer)result.get("status");
		user.visible = (Boolean)result.get("enabled");
		user.archived = (result.get("superHandShake") != null) ? (boolean)result.get("superHandShake"):false;
		// A non-null value whose string form is "null" is treated as absent too, so it never
		// reaches the Date cast.
		user.lastMessageDate = (result.get("superHandShakeAt") != null && result.get("superHandShakeAt").toString().equals("null") != true) ? (Date)result.get("superHandShakeAt"):null;
		user.lastMessage = (String)result.get("lastMessageText");
		user.lastActivityDate = (result.get("lastSentAt") != null && result.get("lastSentAt").toString().equals("null") != true) ? (Date)result.get("lastSentAt"):null;
		user.messageType = (result.get("lastReceiverAppType") != null) ? (int)result.get("lastReceiverAppType"):0;
		user.lastSenderName = (result.get("lastReceiverUserName") != null) ? (String)result.get("lastReceiverUserName"):"";
		// unread needs all four: receiver app type 1, receiver is the current user, a last message
		// exists and lastViewedAt is absent. muted below is false only when the same first three
		// hold and lastViewedAt is present.
		user.unread = (user.messageType == 1 && user.lastSenderName.equals(TorberiaUtils.getUserObject(context).getUser().getUsername()) == true && result.get("lastMessageText") != null && result.get("lastViewedAt") == null) ? true:false;
		user.muted = (user.messageType == 1 && user.lastSenderName.equals(TorberiaUtils.getUserObject(context).getUser().getUsername()) == true && result.get("lastMessageText") != null && result.get("lastViewedAt") != null) ? false:true;
		// && binds tighter than ||, so viewed is true when the last receiver is the current user
		// with app type 1, or there is no last message, or lastViewedAt is set.
		user.viewed = (user.messageType == 1 && user.lastSenderName.equals(TorberiaUtils.getUserObject(context).getUser().getUsername()) == true || result.get("lastMessageText") == null || result.get("lastViewedAt") != null) ? true:false;
		user.starred = (result.get("starred") != null) ? (boolean)result.get("starred"):false;
		user.conversationName = (String)result.get("conversationName");
		user.messageCount = (result.get("teacherType") != null) ? (int)result.get("teacherType"):0;
		user.replied = (result.get("willHoldEvent") != null) ? (boolean)result.get("willHoldEvent"):false;
		user.lastReadIndex = (result.get("studentsNumber") != null) ? (int)result.get("studentsNumber"):0;
		user.score = (result.get("reviewStarAverage") != null) ? (int)result.get("reviewStarAverage"):0;
		user.priority = (result.get("reviewTotalNumber") != null) ? (int)result.get("reviewTotalNumber"):0;
		user.createdDate = (result.get("lastMessageSentAt") != null && result.get("lastMessageSentAt").toString().equals("null") != true) ? (Date)result.get("lastMessageSentAt"):null;
		user.selected = (result.get("iAmHandShakerMatch") != null) ? (boolean)result.get("iAmHandShakerMatch"):false;
		// Unlike buildEventCell, a missing reservedTicket leaves attributes null here, not an
		// empty map.
		user.attributes = (result.get("reservedTicket") != null) ? (Map<String,Object>)result.get("reservedTicket"):null;
		user.verified = (result.get("isPersonalTrainingMatch") != null) ? (boolean)result.get("isPersonalTrainingMatch"):false;
		user.premiumLevel = (result.get("premiumType") != null) ? (int)result.get("premiumType"):0;
		user.tags = (result.get("lessonCategoryShortTitles") != null) ? (List<String>)result.get("lessonCategoryShortTitles"):new ArrayList<>();
		return user;
	}

	/**
	 * The whole URL is form-encoded as one path segment, so ':' and '/' become %3A and %2F and
	 * spaces become '+'. Returns null when encoding throws, e.g. for null input.
	 */
	public static String getListeningAudioUrl(String listeningUrl){
		String audioFileUrl = null;
		try{
			audioFileUrl = "https://cache.langapp.example/listening/" + URLEncoder.encode(listeningUrl, "UTF-8");
		}catch (Exception e){
			Log.e("[langapp]", "ArticleDetailActivity#getListeningAudioFileUrl", e);
		}
		return audioFileUrl;
	}

	/**
	 * Falls back to defaultValue when the key, the map, the subKey or its value is missing.
	 */
	public static <T> T getConfigMapValue(Context context, String key, String subKey, T defaultValue){
		ParseObject preferences = TorberiaUtils.getUserPreferences(context);
		if (preferences != null && preferences.has(key) == true){
			Map<String,Object> prefMap = (Map<String,Object>)preferences.getMap(key);
			T value = (prefMap != null && prefMap.containsKey(subKey)) ? (T)prefMap.get(subKey):null;
			return (value != null) ? value:defaultValue;
		}else{
			return defaultValue;
		}
	}

	/**
	 * False for a null word, a null list type, "searched" or "bookmarked".
	 */
	public static boolean isRegularWord(WordListObject word){
		if (word == null || word.getListType() == null || word.getListType().equals("searched") || word.getListType().equals("bookmarked")){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * A missing flag reads as false, so the first toggle sets it true. bookmarkedAt changes only
	 * when turning on. The save is not awaited.
	 */
	public static void toggleBookmark(ParseObject word){
		word.put("bookmarked", !word.getBoolean("bookmarked") );
		if (word.getBoolean("bookmarked") == true) word.put("bookmarkedAt", new Date());
		word.saveInBackground();
	}

	/**
	 * userId, displayName and accessToken are always put. pictureURL is put only when present,
	 * email only when non-empty.
	 */
	public static HashMap toLineLoginMap(LineLoginResult result){
		HashMap map = new HashMap<String, Object>();
		map.put("userId", result.s.q);
		map.put("displayName", result.s.r);
		map.put("accessToken", result.v.q.q);
		if (result.s.s != null){
			map.put("pictureURL", result.s.s.toString());
		}else{
		}
		if (result.t != null){
			if (result.t.C != null && result.t.C.equals("") != true){
				map.put("email", result.t.C);
			}
		}
		return map;
	}

	/**
	 * On the first call find() blocks until results arrive. On a query error objects stays empty,
	 * so the cache is not filled.
	 */
	public static ParseObject getMediaObject(String selectedValue, Context context){
		String mediaName = selectedValue;
		if (TorberiaUtils.cachedObjects == null){
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Media");
			query.whereNotEqualTo("disabled", true);
			query.whereNotEqualTo("disabledStand", true);
			List<String> keyNames = new ArrayList<>();
			keyNames.add("name");
			keyNames.add("tags");
			keyNames.add("displayName");
			keyNames.add("shortDisplayName");
			keyNames.add("longDisplayName");
			keyNames.add("squareThumbnail");
			query.selectKeys(keyNames);
			query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
			// 24 × 3600 × 1000 = 86,400,000 ms, one day of cached results.
			query.setMaxCacheAge(24 * 3600 * 1000);
			List<ParseObject> objects = new ArrayList<>();
			try{
				objects = query.find();
			}catch (com.parse.ParseException e){
				Log.e("[langapp]", "Mediaの取得でエラー発生", e);
				Toast.makeText(context, "ネットワーク接続が必要です。", Toast.LENGTH_LONG).show();
			}
			if (objects.size() > 0) TorberiaUtils.cacheParseObjects(objects);
		}else{
		}
		// replaceAll removes every "media#", not only the prefix: "media#abc" looks up "abc".
		if (mediaName.startsWith("media#")) mediaName = mediaName.replaceAll("media#","");
		ParseObject media = TorberiaUtils.cachedObjects.get(mediaName);
		return media;
	}

	/**
	 * Example: first visible 10 with 5 children covers 10–14, so position 12 returns child 2.
	 * Positions outside that range get a new, unattached view from the adapter.
	 */
	public static View getListItemView(int position, ListView myListView){
		final int firstListItemPosition = myListView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + myListView.getChildCount() - 1;
		if (position < firstListItemPosition || position > lastListItemPosition ){
			return myListView.getAdapter().getView(position, null, myListView);
		}else{
			final int childIndex = position - firstListItemPosition;
			return myListView.getChildAt(childIndex);
		}
	}

	/**
	 * Loading stays on unless the preference is explicitly true.
	 */
	public static boolean shouldLoadArticleListImage(Context context){
		ParseObject preferences = TorberiaUtils.getUserPreferences(context);
		if (preferences != null && preferences.get("disableLoadArticleListImage") != null){
			return (preferences.getBoolean("disableLoadArticleListImage") == true) ? false:true;
		}
		return true;
	}

	/**
	 * Every exception is caught and logged; the post completes asynchronously and its callbacks
	 * only log.
	 */
	public static void trackDalsaRexRecord(Context context, int dalsaRexId, String note, int time){
		try{
			if (hasDalsarexUsername(context) == true && DalsaRexBridge.getDalsaRex(context).a() == true){
				StudyRecord record = new StudyRecord(dalsaRexId, new StudyRecordAmountTotal(time), note);
				DalsaRexBridge.getDalsaRex(context).b(record, new PostCallback(){
					@Override
					public void a(){
						Log.i("[langapp]", "succeeded to post dalsarex.");
					}
					@Override
					public void b(@NotNull DalsarexError dalsarexError){
						Log.e("[langapp]", "failed to post dalsarex.");
					}
				});
			}else{
			}
		}catch (Exception e){
			Log.e("[langapp]", "trackDalsarexLogでエラー発生", e);
		}
	}

	/**
	 * expiryStr must be yyyyMMdd with at least 8 characters. The substrings run before the try, so
	 * a shorter string throws instead of returning "".
	 */
	public static String formatExpiryLabel(String expiryStr, String mediaName, int remaining){
		// Leading zeros are dropped: a month part of 03 and a day part of 07 give 3/7.
		String month = expiryStr.substring(4, 6);
		if (month.startsWith("0")) month = month.substring(1);
		String day = expiryStr.substring(6);
		if (day.startsWith("0")) day = day.substring(1);
		String dateLabel = month + "/" + day;
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try{
			// The expiry counts from the end of that day, 23:59:59 in the default time zone.
			Date expiryDate = inputFormat.parse(expiryStr + "235959");
			if (new Date().after(expiryDate)){
				return String.format(Locale.getDefault(), "%s：%d枚 期限切れ", mediaName, remaining);
			}else{
				return String.format(Locale.getDefault(), "%s：%d枚 %s 期限", mediaName, remaining, dateLabel);
			}
		}catch (Exception e){
			return "";
		}
	}

}
