package net.torberia.common;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.Toast;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.twitter.ParseTwitterUtils;
import com.parse.twitter.Twitter;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import net.torberia.collection.WordListCollection;
import net.torberia.event.HandShakeEventCellObject;
import net.torberia.word.WordCellObject;
import okhttp3.OkHttpClient;
import org.apache.commons.lang3.StringUtils;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

public class TorberiaUtils {

    public static ParseObject createUserPreference(boolean value) {
        ParseObject preference = new ParseObject("UserPreference");
        preference.put("username", ParseUser.getCurrentUser().getUsername());
        preference.put("fontSize", 18);
        preference.put("enableMailNotification", true);
        preference.put("enableMessageNotification", true);
        preference.put("enableHandShakeMessageNotification", true);
        Map<String, Object> pushTimes = new HashMap<>();
        SimpleDateFormat definition1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date pushTimeDefs[] = null;
        try {
            Date timeDef8 = definition1.parse("2014/05/12 08:00:00");
            Date timeDef12 = definition1.parse("2014/05/12 12:00:00");
            Date timeDef17 = definition1.parse("2014/05/12 17:00:00");
            Date timeDef21 = definition1.parse("2014/05/12 21:00:00");
            pushTimeDefs = new Date[] {timeDef8, timeDef12, timeDef17, timeDef21};
        } catch (ParseException e) {
        }
        for (int i = 0; i < pushTimeDefs.length; i++) {
            Date pushTim = pushTimeDefs[i];
            List<Object> pushTimeAry = new ArrayList<>();
            pushTimeAry.add(value);
            pushTimeAry.add(pushTim);
            pushTimes.put(String.valueOf(i + 1), pushTimeAry);
        }
        preference.put("pushTimes", pushTimes);
        preference.put("subscriptionThemes", new ArrayList<String>());
        preference.put("shardKey", ParseUser.getCurrentUser().getUsername().substring(0,2).toLowerCase());
        preference.put("level", 4);
        return preference;
    }

    public static OkHttpOAuthConsumer createTwitterOAuthConsumer() {
        Twitter twitter = ParseTwitterUtils.getTwitter();
        OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(twitter.getConsumerKey(), twitter.getConsumerSecret());
        consumer.setTokenWithSecret(twitter.getAuthToken(), twitter.getAuthTokenSecret());
        return consumer;
    }

    public static AmazonS3Client s3Client;
    public static CognitoCachingCredentialsProvider credentialsProvider;
    public static TransferUtility transferUtility;
    public static Set<String> stringSet;
    public static Map<String, String> stringMap;
    public static Bitmap[] bitmaps;
    public static Bitmap[] bitmaps2;
    public static List<ParseObject> parseObjects;
    public static Map<String, ParseObject> objectsByTag;
    public static List<ParseObject> cachedParseObjects;
    public static List<WordListCollection> wordListCollections;
    public static Map<String, ParseObject> cachedObjects;
    public static UserObject currentUserObject;
    public static int pendingCount;
    public static int itemCount;
    public static List<String> bookmarkNames;
    public static List<String> bookmarkedNames;
    public static List<String> cachedCategories;
    public static List<String> cachedStrings;
    public static Map<String, SpannableStringBuilder> spannableCache;
    public static DualCache<Object> dualCache;
    public static final Pattern torberiaArticleDetailPattern = Pattern.compile(
            "(https|torberia)://www.torberia.net/app/torberia/article/detail/", 32);
    public static final Pattern appArticleDetailPattern = Pattern.compile(
            "(https|torberia)://www.torberia.net/app/(.*)/article/detail/", 32);
    public static final Pattern imageExtensionPattern = Pattern.compile("\\.png|\\.jpe?g|\\.gif", 32);
    public static int counter = 0;
    public static HashMap<String, Integer> countsByKey = null;
    public static boolean flag = false;
    public static List<ParseObject> parseObjectCache = null;
    public static int[] teacherReviewDrawables = {net.torberia.R.drawable.teacher_review_0,
            net.torberia.R.drawable.teacher_review_1, net.torberia.R.drawable.teacher_review_2,
            net.torberia.R.drawable.teacher_review_3, net.torberia.R.drawable.teacher_review_4,
            net.torberia.R.drawable.teacher_review_5};
    public static final OkHttpClient httpClient = new OkHttpClient();
    public static SimpleDateFormat dateTimeFromFormat = new SimpleDateFormat("M/d(EEE) H:mm\u301c");
    public static SimpleDateFormat dayFormat = new SimpleDateFormat("M/d(EEE)");
    public static SimpleDateFormat timeFromFormat = new SimpleDateFormat("H:mm\u301c");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
    public static SimpleDateFormat utcDateTimeFormat = new SimpleDateFormat("## yyyy/M/d(EEE) H:mm\u301c'(UTC)' ##", Locale.US);
    public static SimpleDateFormat compactDateFormatA = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat compactDateFormatB = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat paddedDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd H:mm");
    public static SimpleDateFormat compactDateFormatC = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/M/d H:mm");
    public static final Pattern utcMarkerPattern = Pattern.compile("## (.*?)\\(UTC\\) ##", 32);
    public static final Comparator<Map> expireDateComparator = new Comparator<Map>() {
        @Override
        public int compare(Map eventPass, Map eventPass1) {
            String expireDate = TorberiaUtils.getExpireDateKey(eventPass);
            String expireDate1 = TorberiaUtils.getExpireDateKey(eventPass1);
            return Integer.parseInt(expireDate) - Integer.parseInt(expireDate1);
        }
    };
    // "wf_ggl" (also for a missing group) first, then "wf_tvp", then the rest; same group by expire date
    public static final Comparator<Map> groupExpireDateComparator = new Comparator<Map>() {
        @Override
        public int compare(Map eventPass, Map eventPass1) {
            String group = (String) eventPass.get("group");
            String group1 = (String) eventPass1.get("group");
            if (group == null || group.equals("") || group.equals("wf_ggl")) {
                group = "wf_ggl";
            }
            if (group1 == null || group1.equals("") || group1.equals("wf_ggl")) {
                group1 = "wf_ggl";
            }
            int result;
            if (group.equals(group1)) {
                String expireDate = TorberiaUtils.getExpireDateKey(eventPass);
                String expireDate1 = TorberiaUtils.getExpireDateKey(eventPass1);
                result = Integer.parseInt(expireDate) - Integer.parseInt(expireDate1);
            } else {
                result = group.equals("wf_ggl") || group.equals("wf_tvp") && !group1.equals("wf_ggl") ? -1 : 1;
            }
            return result;
        }
    };

    public static List<WordListCollection> getWordListCollections() {
        if (wordListCollections != null) return wordListCollections;
        if (cachedParseObjects == null) return null;
        wordListCollections = new ArrayList<>();
        for (ParseObject obj : cachedParseObjects) {
            WordListCollection collection = new WordListCollection(obj);
            wordListCollections.add(collection);
        }
        return wordListCollections;
    }

    public static String getProductDisplayName(BaseProductItem product) {
        String displayName;
        if (product.colorIndex > 0) {
            displayName = product.shareUrl + "->¥0(チケット" + String.valueOf(product.colorIndex) + "枚使用)";
        } else if (product.productType == BaseProductItem.ProductType.ProductTypeSubscription) {
            if (product.sizeWeight == 0) {
                displayName = product.shareUrl;
            } else if (product.sizeWeight == 1) {
                displayName = product.shareUrl + "/月";
            } else {
                displayName = product.shareUrl + "/" + product.sizeWeight + "ヶ月";
            }
        } else {
            displayName = product.shareUrl;
        }
        return displayName;
    }

    public static boolean isExcludedFromList(HandShakeEventCellObject event, Context context, String listName) {
        return !event.isOwned() && ((!isWorldFamilyMember(context) && listName.equals("other#searchcategory")) || event.getCategoryNames().contains("wf_cvc") || isPlaytimeEvent(event));
    }

    public static ParseQuery<ParseObject> createUserWordQuery(String username, String tableName) {
        ParseQuery<ParseObject> query2 = ParseQuery.getQuery(tableName);
        query2.whereEqualTo("username", username);
        query2.whereNotEqualTo("excludedFromQuestion", true);
        return query2;
    }

    public static String getOfferCodeDiscountLabel(Context context, int type) {
        if (type == 0) {
            return "";
        }
        UserObject userObject = TorberiaUtils.getUserObject(context);
        String offerCode = (String) userObject.user.get("offerCode");
        Group availableGroup = null;

        if (userObject.groups == null || userObject.groups.size() == 0 || offerCode == null || offerCode.equals("")) {
            // no groups or no offer code
        } else {
            for (Group group : userObject.groups) {
                if (group.offerCodes != null && group.offerCodes.contains(offerCode)) {
                    availableGroup = group;
                    break;
                }
            }
            if (availableGroup != null && availableGroup.expireAt != null && new Date().after(availableGroup.expireAt)) {
                availableGroup = null;
            }
        }
        String offerCodeLabel = "";
        if (availableGroup != null) {
            String clientName = availableGroup.displayClientName;
            if (clientName != null && !clientName.equals("")) {
              offerCodeLabel = availableGroup.displayClientName;
            } else {
              offerCodeLabel = availableGroup.displayName;
            }
        }
        return offerCodeLabel;
    }

    public static List<ParseObject> getWordListParseObjects(Context context) {
        if (cachedParseObjects == null) {
            Log.d("[torberia]", "TorberiaUtils#getWordListParseObjects wordListParseObjects is null");
            try {
                HashMap<String, Object> params = new HashMap<String, Object>();
                List<ParseObject> objects = ParseCloud.callFunction("getWordList", params);
                if (objects != null && objects.size() > 0) {
                    cachedParseObjects = objects;
                }
            } catch (Exception exception) {
                Log.e("[torberia]", "[CloudFunction] getWordList failure", exception);
                if (context != null) {
                    Toast.makeText(context, "ネットワーク接続が必要です。", Toast.LENGTH_LONG).show();
                }
            }
        }
        return cachedParseObjects;
    }

    public static void openUrlInChrome(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    public static boolean isFullPurchase(Context context) {
        UserObject userObject = TorberiaUtils.getUserObject(context);
        return userObject.getUser().get("purchaseIsTrial") == null;
    }

    public static ParseObject createWordObject(String word, String wordListName, boolean searched, String key) {
        ParseUser user = TorberiaUtils.getUserObject(null) == null ? null : TorberiaUtils.getUserObject(null).getUser();
        if (StringUtils.isEmpty(word) || user == null) return null;
        ParseObject wordObject = ParseObject.create(TorberiaUtils.getWordBankName(null));
        wordObject.put("username", TorberiaUtils.getUserObject(null).getUser().getUsername());
        wordObject.put("word", word);
        if (searched) {
            wordObject.put("searched", true);
            wordObject.put("searchedAt", new Date());
            wordObject.put("searchCount", 1);
        } else if (!StringUtils.isEmpty(key) && !key.equals("searched") && !key.equals("bookmarked")) {
            WordCellObject.WordBookLearningProgress progress = new WordCellObject.WordBookLearningProgress(key);
            wordObject.put("wordListNameArray", Arrays.asList(key));
            HashMap<String, Object> progressRecord = new HashMap<>();
            progressRecord.put("learningStatus", progress.learnLearningStatus.getCode());
            progressRecord.put("madeChoiceCount", progress.madeChoiceCount);
            progressRecord.put("passedChoiceCount", progress.passedChoiceCount);
            progressRecord.put("madeQuestionCount", progress.madeQuestionCount);
            progressRecord.put("passedSpellingCount", progress.passedSpellingCount);
            HashMap<String, Object> learningProgress = new HashMap<>();
            learningProgress.put(progress.wordListName, progressRecord);
            wordObject.put("learningProgress", learningProgress);
        }
        wordObject.put("madeChoiceCount", 0);
        wordObject.put("passedChoiceCount", 0);
        wordObject.put("madeQuestionCount", 0);
        wordObject.put("passedSpellingCount", 0);
        wordObject.put("learningStatus", TorberiaWordLearningStatus.WordLearningStatusNotStarted.getCode());
        wordObject.put("passedChoiceInWordList", false);
        wordObject.put("passedSpellingInWordList", false);
        wordObject.put("unknown", true);
        wordObject.put("unknownAt", new Date());
        wordObject.put("tag", TorberiaUtils.classifyAsWordOrPhrase(word));
        boolean excludeFromQuestion = TorberiaUtils.isLongOrSameIgnoreCase(word, wordListName);
        if (excludeFromQuestion) {
            wordObject.put("excludedFromQuestion", true);
        } else {
            wordObject.put("excludedFromQuestion", false);
        }
        return wordObject;
    }

    public static void fetchSpeakingCategories(final OnCompletionListenerWithObject listener, final Context context) {
        if (TorberiaUtils.parseObjectCache != null) {
            listener.onComplete(TorberiaUtils.parseObjectCache);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("osType", "android");
        params.put("versionNumber", getVersionCode(context));
        Map<String, Object> finalParams = params;
        ParseCloud.callFunctionInBackground("getSpeakingCategoryList", finalParams, new FunctionCallback() {
            @Override
            public void done(Object speakingCategoryList, com.parse.ParseException e) {
                final List<ParseObject> objects = (List<ParseObject>) speakingCategoryList;
                TorberiaUtils.runOnMainThread(new OnCompleteCallback<List<ParseObject>>() {
                    @Override
                    public void onComplete(List<ParseObject> objects) {
                        listener.onComplete(objects);
                    }
                }, objects);
            }
        });
    }

    public static int getWordLearningScope(Context context) {
        ParseObject preference = TorberiaUtils.getUserPreferences(context);
        if (preference == null) return 1;
        if (preference.get("wordLearningScope") != null) {
            return preference.getInt("wordLearningScope");
        } else if (preference.get("wordScope") != null) {
            int origValue = preference.getInt("wordScope");
            switch (origValue) {
                case 0: return 0;
                case 1: return 4;
                case 2: return 5;
                case 3: return 6;
            }
        }
        return 1;
    }

    public static String getExpireDateKey(Map<String, Object> eventPass) {
        String expireDate = (String) eventPass.get("expireDate");
        if (((String) eventPass.get("type")).equals("2")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date expireFrom = null;
            try {
                expireFrom = format.parse((String) eventPass.get("expireDate") + "235959");
            } catch (Exception e) {}
            Date today = new Date();
            if (today.after(expireFrom)) {
                // already expired: keep expireDate
            } else {
                // step back from expireDate month by month to the end of the current monthly cycle
                Calendar expireAt = Calendar.getInstance();
                expireAt.setTime(expireFrom);
                expireAt.add(Calendar.MONTH, -1);
                expireAt.add(Calendar.DATE, -1);
                Date expireAtDate = expireAt.getTime();
                boolean isDateShifted = false;
                while (today.before(expireAtDate)) {
                    expireAt = Calendar.getInstance();
                    expireAt.setTime(expireAtDate);
                    expireAt.add(Calendar.MONTH, -1);
                    expireAtDate = expireAt.getTime();
                    isDateShifted = true;
                }

                expireAt = Calendar.getInstance();
                expireAt.setTime(expireAtDate);
                expireAt.add(Calendar.MONTH, 1);
                if (!isDateShifted) expireAt.add(Calendar.DATE, 1);
                expireDate = compactDateFormatC.format(expireAt.getTime());
            }
        }
        return expireDate;
    }

    public static ParseQuery<ParseObject> createLearningQuery(String username, String tableName, int wordScope, boolean searched, boolean bookMarked) {
        ParseQuery<ParseObject> queryUnlearned = createUserWordQuery(username, tableName);
        ParseQuery<ParseObject> queryFiltered = null;
        if (wordScope == 1) {
            queryUnlearned.whereEqualTo("passedChoiceCount", 0);
            queryUnlearned.whereEqualTo("passedSpellingCount", 0);
        } else if (wordScope == 2) {
            queryUnlearned.whereEqualTo("passedChoiceCount", 0);
        } else if (wordScope == 3) {
            queryUnlearned.whereGreaterThan("passedChoiceCount", 0);
        } else if (wordScope == 4) {
            queryUnlearned.whereEqualTo("passedSpellingCount", 0);
        } else if (wordScope == 5) {
            queryUnlearned.whereGreaterThan("passedSpellingCount", 0);
        } else if (wordScope == 6) {
            queryUnlearned.whereEqualTo("bookmarked", true);
        }
        if (searched) {
            queryUnlearned.whereEqualTo("searched", true);
        } else if (bookMarked) {
            queryUnlearned.whereEqualTo("bookmarked", true);
            if (wordScope == 1) {
                queryUnlearned.whereEqualTo("passedChoiceInWordList", false);
                queryUnlearned.whereEqualTo("passedSpellingInWordList", false);
            } else if (wordScope == 2) {
                queryUnlearned.whereEqualTo("passedChoiceInWordList", false);
            } else if (wordScope == 3) {
                queryFiltered = createUserWordQuery(username, tableName);
                queryFiltered.whereEqualTo("passedChoiceInWordList", true);
            } else if (wordScope == 4) {
                queryUnlearned.whereEqualTo("passedSpellingInWordList", false);
            } else if (wordScope == 5) {
                queryFiltered = createUserWordQuery(username, tableName);
                queryFiltered.whereEqualTo("passedSpellingInWordList", true);
            }
        }
        if (queryFiltered != null) {
            queryFiltered.whereEqualTo("bookmarked", true);
            queryFiltered.setLimit(-1);
            queryUnlearned.setLimit(-1);
            List<ParseQuery<ParseObject>> queries = new ArrayList<>();
            queries.add(queryUnlearned);
            queries.add(queryFiltered);
            return ParseQuery.or(queries);
        } else {
            return queryUnlearned;
        }
    }

    public static int getOrdinaryDayScope(Context context) {
        ParseObject preference = TorberiaUtils.getUserObject(context).getPreference();
        if (preference.get("ordinaryDayScope") != null) {
            return preference.getInt("ordinaryDayScope");
        } else {
            return 0;
        }
    }

    public static void purchaseEventPass(String productId, final Context context, final OnCompleteListener listener) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        Date expireDate = null;
        int month = 0;
        if (productId.equals("lesson_ticket_coupon_4")) {
            c.add(Calendar.MONTH, 1);
            expireDate = c.getTime();
            month = 4;
        } else if (productId.equals("lesson_ticket_coupon_12")) {
            c.add(Calendar.MONTH, 4);
            expireDate = c.getTime();
            month = 12;
        } else if (productId.equals("lesson_ticket_coupon_24")) {
            c.add(Calendar.MONTH, 7);
            expireDate = c.getTime();
            month = 24;
        } else {
            expireDate = c.getTime();
        }
        String expireDateStr = compactDateFormatC.format(expireDate);
        String todayStr = compactDateFormatC.format(new Date());
        final ParseUser currentUser = TorberiaUtils.getUserObject(context).getUser();
        List<Map<String, Object>> eventPassList = new ArrayList<Map<String, Object>>();
        if (currentUser.get("eventPass") != null) {
            eventPassList = (List<Map<String, Object>>) currentUser.getList("eventPass");
        }

        List<Map<String, Object>> eventPassListWithoutExpired = new ArrayList<>();
        if (eventPassList.size() > 0) {
            for (Map<String, Object> eventPass : eventPassList) {
                if (eventPass.get("type").equals("1")) {
                    if (Integer.parseInt(todayStr) > Integer.parseInt((String)eventPass.get("expireDate"))) {
                        // Expire event pass
                        continue;
                    }
                }
                eventPassListWithoutExpired.add(eventPass);
            }
        }
        Map<String, Object> newEventPass = new HashMap<String, Object>();
        newEventPass.put("type", "1");
        newEventPass.put("remainCount", month);
        newEventPass.put("expireDate", expireDateStr);
        eventPassListWithoutExpired.add(newEventPass);

        currentUser.put("eventPass", eventPassListWithoutExpired);
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                if (e == null) {
                    currentUser.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, com.parse.ParseException e) {
                            TorberiaUtils.setCurrentUserObject(new UserObject(ParseUser.getCurrentUser(), TorberiaUtils.getUserObject(context).getPreference()));
                            if (listener != null) listener.onComplete();
                        }
                    });
                } else {
                    if (listener != null) listener.onComplete();
                }
            }
        });
    }

    public static <T> void runOnMainThread(final OnCompleteCallback<T> callback, final T obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onComplete(obj);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(obj);
                }
            });
        }
    }

    public static int getOrdinaryDaySortOrder(Context context) {
        ParseObject preference = TorberiaUtils.getUserObject(context).getPreference();
        if (preference.get("ordinaryDaySortOrder") != null) {
            return preference.getInt("ordinaryDaySortOrder");
        } else {
            return 0;
        }
    }

    public static int getWordSortOrder(Context context) {
        ParseObject preference = TorberiaUtils.getUserPreferences(context);
        if (preference == null) return 1;
        if (preference.get("wordSortOrder") != null) {
            return preference.getInt("wordSortOrder");
        } else {
            return 1;
        }
    }

    public static void fetchMediaByNames(List<String> names, final OnCompleteListener listener) {
        final ParseQuery<ParseObject> query = ParseQuery.getQuery("Media");
        query.whereNotEqualTo("disabled", true);
        query.whereNotEqualTo("disabledStand", true);
        query.whereContainedIn("name", names);
        List<String> selectKeys = new ArrayList<>();
        selectKeys.add("name");
        selectKeys.add("tags");
        selectKeys.add("displayName");
        selectKeys.add("shortDisplayName");
        selectKeys.add("longDisplayName");
        selectKeys.add("squareThumbnail");
        query.selectKeys(selectKeys);
        query.setCachePolicy(ParseQuery.CachePolicy.IGNORE_CACHE);
        query.setMaxCacheAge(TorberiaUtils.getCloudFunctionShortCacheMillis());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, com.parse.ParseException e) {
                if (e == null && parseObjects.size() > 0) {
                    TorberiaUtils.cacheParseObjects(parseObjects);
                    query.clearCachedResult();
                }
                if (listener != null) listener.onComplete();
            }
        });
    }

    public static void completeOnMainThread(final OnCompleteListener listener) {
        runOnMainThread(new OnCompleteCallback<Object>() {
            @Override
            public void onComplete(Object o) {
                listener.onComplete();
            }
        }, null);
    }

}
