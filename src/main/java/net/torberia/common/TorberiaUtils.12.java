package net.torberia.common;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import net.torberia.article.ImageLoader;
import net.torberia.collection.WordListCollection;
import net.torberia.event.HandShakeEventCellObject;
import net.torberia.recipe.RecipeContentCellObject;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class TorberiaUtils {
    public static Bitmap[] bitmaps;
    public static Bitmap[] bitmaps2;
    public static List<ParseObject> cachedParseObjects;
    public static List<WordListCollection> wordListCollections;
    public static List<String> cachedStringList;

    public static final Pattern articleUrlPattern = Pattern.compile("(https|langapp)://www.langapp.example/app/langapp/article/detail/", Pattern.DOTALL);
    /**
     * Group 1 captures the scheme and group 2 the app segment. Because .* is greedy and DOTALL
     * lets it cross lines, with several "/article/detail/" in one string the match reaches the
     * last one.
     */
    public static final Pattern appArticleDetailUrlPattern = Pattern.compile("(https|langapp)://www.langapp.example/app/(.*)/article/detail/", Pattern.DOTALL);

    public static HashMap<String, Integer> stringToIntMap = null;

    /**
     * All requests share this one client, so they reuse its connection pool.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Day names follow the default locale, and month, day and hour have no leading zero.
     */
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M/d(EEE) H:mm〜");
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("M/d(EEE)");

    /**
     * Requires user preferences with a non-null subscriptionThemes list; a null list throws here.
     */
    public static void loadSubscribedMedia(Context context, final OnCompleteListener callback) {
        ArrayList<String> mediaNames = new ArrayList<String>();
        UserObject userObj = getUserObject(context);
        ParseObject userPref = userObj.getPreference();
        List<String> themes = (List) userPref.get("subscriptionThemes");
        for (String theme : themes) {
            if (isMediaKey(theme)) {
                // Entries accepted by isMediaKey have every "media#" removed to get the Media
                // name.
                mediaNames.add(theme.replaceAll("media#", ""));
            }
        }

        final ParseQuery<ParseObject> mediaQuery = ParseQuery.getQuery("Media");
        mediaQuery.whereNotEqualTo("disabled", true);
        mediaQuery.whereNotEqualTo("disabledStand", true);
        mediaQuery.whereContainedIn("name", mediaNames);
        final ArrayList<String> mediaSelectedFields = new ArrayList<String>();
        mediaSelectedFields.add("name");
        mediaSelectedFields.add("tags");
        mediaSelectedFields.add("displayName");
        mediaSelectedFields.add("shortDisplayName");
        mediaSelectedFields.add("longDisplayName");
        mediaSelectedFields.add("squareThumbnail");
        mediaQuery.selectKeys(mediaSelectedFields);

        // Cached results younger than the short cloud-function age are reused before going to the
        // network.
        mediaQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);

        mediaQuery.setMaxCacheAge(getCloudFunctionShortCacheMillis());
        mediaQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> subscriptionList, com.parse.ParseException e) {
                if (e == null) {
                    // An empty or failed result clears the cached query, so the next call hits the
                    // network instead of replaying it. The previously cached objects stay as they
                    // were.
                    if (subscriptionList.size() > 0) {
                        cacheParseObjects(subscriptionList);
                    } else {
                        mediaQuery.clearCachedResult();
                    }
                } else {
                    mediaQuery.clearCachedResult();
                }
                // The callback fires on success, on an empty result and on error alike.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Gives "" when there are no preferences, and otherwise whatever getString returns for
     * shardKey, including when it is absent.
     */
    public static String getShardKey(Context context) {
        ParseObject userObj = getUserPreferences(context);
        return (userObj == null) ? "" : userObj.getString("shardKey");
    }

    public static void loadListImageIntoImageView(Context context, ImageView imageView, String imageUrl) {
        if (context == null || imageView == null || imageUrl == null || imageUrl.isEmpty()) {
            Log.e("[langapp]", "TorberiaUtils#loadListImageIntoImageView invalid arg: context=" + String.valueOf(context == null) + " imageView=" + String.valueOf(imageView != null) + " imageUrl=" + String.valueOf(imageUrl != null));
            return;
        }
        ParseObject preferences = TorberiaUtils.getUserPreferences(context);
        // With this preference set, nothing is loaded and the view keeps whatever it already
        // showed.
        if (preferences != null && preferences.getBoolean("disableLoadArticleListImage")) {
            return;
        }
        RequestBuilder<Drawable> load = Glide.with(context).load(imageUrl);
        RequestOptions centerCrop = ((RequestOptions) com.bumptech.glide.request.a_2.a(1.0F)).centerCrop();
        ImageLoader.loadImageWithOptions(centerCrop, load, imageView);
    }


    /**
     * Example: [["a","/","b"],["c"]] gives getIpaSymbol("a") + getIpaSymbol("b") + "," +
     * getIpaSymbol("c"). "/" entries are dropped, and commas only go between lists. An empty inner
     * list leaves an empty segment between commas.
     */
    public static String joinPathLists(List<List<String>> pathLists) {
        StringBuilder pathStrBuilder = new StringBuilder();
        String sep = "";
        for (List<String> pathList : pathLists) {
            pathStrBuilder.append(sep);
            for (String path : pathList) {
                if (path.equals("/") == false) {
                    String ipaTranslated = getIpaSymbol(path);
                    pathStrBuilder.append(ipaTranslated);
                }
            }
            sep = ",";
        }
        return pathStrBuilder.toString();
    }

    /**
     * Precedence, lowest to highest: default, then default_monthly when role is "2", then
     * default_wf for members, then the option's own entry. role must not be null. A missing entry
     * at a lower step leaves "".
     */
    public static String getDisplayName(Map<String, Map> displayNameMaps, String role, String option, Context context) {
        String displayName = (displayNameMaps != null && displayNameMaps.get("default") != null) ? (String) displayNameMaps.get("default").get("displayName") : "";
        if (role.equals("2")) {
            //月額コース
            displayName = (displayNameMaps != null && displayNameMaps.get("default_monthly") != null) ? (String) displayNameMaps.get("default_monthly").get("displayName") : "";
        }
        if (isWfMember(context) && displayNameMaps != null && displayNameMaps.get("default_wf") != null) {
            displayName = (String) displayNameMaps.get("default_wf").get("displayName");
        }
        if (option != null && !option.equals("") && displayNameMaps != null && displayNameMaps.get(option) != null) {
            displayName = (String) displayNameMaps.get(option).get("displayName");
        }
        return displayName;
    }

    public static String getProfileImage(Context context) {
        UserObject userObj = getUserObject(context);
        ParseObject user = userObj.getUser();
        String profileImageUrl = "";

        if (user.get("profileImage") != null && !user.getString("profileImage").equals("")) {
            profileImageUrl = (String) user.get("profileImage");
        }
        return profileImageUrl;
    }

    /**
     * Example: shardKey "3" gives "WordBank3"; a missing or empty key gives plain "WordBank".
     */
    public static String getWordBankName(Context context) {
        ParseObject preferences = TorberiaUtils.getUserPreferences(context);
        if (preferences == null ||
                preferences.get("shardKey") == null ||
                preferences.getString("shardKey").equals("")
        ) {
            return "WordBank";
        } else {
            return "WordBank" + preferences.getString("shardKey");
        }
    }

    public static void loadFragmentListImage(Fragment base, ImageView imageView, String imageUrl) {
        if (base == null || imageView == null || imageUrl == null || imageUrl.isEmpty()) {
            Log.e("[langapp]", "TorberiaUtils#loadListImageIntoImageView invalid arg: base=" + String.valueOf(base == null) + " imageView=" + String.valueOf(imageView != null) + " imageUrl=" + String.valueOf(imageUrl != null));
            return;
        }

        // Checked before getActivity is used, so a detached fragment never starts a load.
        if (base.isDetached() || base.getActivity() == null) {
            Log.e("[langapp]", "TorberiaUtils#loadListImageIntoImageView fragment is detached or unable to get activity");
            return;
        }

        ParseObject preferences = TorberiaUtils.getUserPreferences(base.getActivity());
        if (preferences != null && preferences.getBoolean("disableLoadArticleListImage")) {
            return;
        }
        // Binding Glide to the fragment ties the request to the fragment's lifecycle.
        RequestBuilder<Drawable> load = Glide.with(base).load(imageUrl);
        RequestOptions centerCrop = ((RequestOptions) com.bumptech.glide.request.a_2.a(1.0F)).centerCrop();
        ImageLoader.loadImageWithOptions(centerCrop, load, imageView);
    }

    /**
     * Returns null for a null word. Otherwise it mutates and returns the same object while the
     * save is still in flight.
     */
    public static ParseObject markWordSearched(ParseObject word, String text, boolean studied, String containsLongWordPhraseTag) {
        if (word == null) {
            return null;
        } else {
            List<String> tags = classifyAsWordOrPhrase(text);
            // This method only sets the searched flag and never clears it. It sets it only for
            // text classified as a phrase that has not been studied.
            if (tags.contains("phrase") && !studied) {
                word.put("searched", true);
            }
            word.put("searchedAt", new Date());

            // A search marks the word unknown and drops any known state, so the word re-enters
            // learning.
            word.remove("known");
            word.remove("knownAt");

            word.put("unknown", true);
            word.put("unknownAt", new Date());

            // A missing count reads as 0, so the first search stores 1.
            int incSearchCount = word.getInt("searchCount") + 1;
            word.put("searchCount", incSearchCount);

            if (isLongOrSameIgnoreCase(text, containsLongWordPhraseTag)) {
                word.put("excludedFromQuestion", true);
            } else {
                word.put("excludedFromQuestion", false);
            }

            // All quiz progress is reset to not started (code 0), along with its counters.
            word.put("learningStatus", TorberiaWordLearningStatus.WordLearningStatusNotStarted.getCode());
            word.put("passedChoiceInWordList", false);
            word.put("passedSpellingInWordList", false);

            word.put("madeChoiceCount", 0);
            word.put("passedChoiceCount", 0);
            word.put("madeQuestionCount", 0);
            word.put("passedSpellingCount", 0);

            // The tag list is overwritten with the fresh classification of the text, not merged.
            word.put("tag", tags);
            word.saveInBackground();
            return word;
        }
    }
    public static ParseObject getCurrentWordObject() {
        return createUserPreference(true);
    }

    /**
     * Returns {startAt, endAt, rowNumber} as Date, Date and Integer, or null when the event has no
     * start. While the event's own end (or its start, if no end is set) is still ahead, the
     * event's own dates come back with rowNumber 0.
     */
    public static Object[] getCourseDateRange(HandShakeEventCellObject param) {
        if (param.getStartAt() == null) {
            return null;
        } else {
            Date startAt = param.getStartAt();
            Date endAt = param.getEndAt() != null ? param.getEndAt() : param.getStartAt();
            // 明確にendAtが未設定でstartAtはある場合に備えて
            Date endAt2 = param.getEndAt() != null ? param.getEndAt() : param.getStartAt();

            int rowNumber = 0;
            Date now = new Date();
            // Course dates are scanned only once that end has passed and the user is in a course.
            // The scan looks for the first course date that is not yet over.
            if (now.after(endAt2) && param.isInCourse() && param.getCourseDates() != null) {
                Iterator<Map<String, Date>> itrCourseDate = param.getCourseDates().iterator();
                while (itrCourseDate.hasNext()) {
                    Map<String, Date> courseDate = itrCourseDate.next();
                    // rowNumber is the 1-based position of the chosen course date. With three
                    // dates where the second is upcoming, it is 2. If none is upcoming, it ends as
                    // the list size and the event's own dates are kept.
                    rowNumber += 1;
                    if (courseDate.get("startAt") != null && now.before(courseDate.get("endAt") != null ? courseDate.get("endAt") : courseDate.get("startAt"))) {
                        // 次の予定のコース日程を取ってくる
                        // なお、コースの日付はstartAtは必須、endAtは任意
                        startAt = courseDate.get("startAt");
                        // endAt may come back null here, since a course date's end is optional.
                        // The before-check above falls back to startAt, but this assignment does
                        // not.
                        endAt = courseDate.get("endAt");
                        break;
                    }
                }
            }
            return new Object[]{startAt, endAt, rowNumber};
        }
    }

    public static void loadWordListsFromCloud(Context context, final OnCompleteListener callback) {
        ParseObject uPref = TorberiaUtils.getUserPreferences(context);

        List<String> wordListNames = uPref == null ? null : (List<String>) uPref.getList("subscriptionWordLists");
        if (wordListNames == null) {
            wordListNames = new ArrayList<>();
        }

        // An empty name list is still sent, and withDefaults asks the function to include its
        // defaults too.
        HashMap<String, Object> params = new HashMap<>();

        params.put("wordListNames", wordListNames);
        params.put("withDefaults", true);

        ParseCloud.callFunctionInBackground("getWordList", params, new FunctionCallback<List<ParseObject>> () {
            @Override
            public void done(List<ParseObject> wordLists, com.parse.ParseException e) {
                // Only a non-empty success replaces the cached list. Otherwise the old list stays,
                // and the callback still fires.
                if (e == null && wordLists != null && wordLists.size() > 0) {
                    cachedParseObjects = wordLists;
                } else {
                    Log.d("[langapp]", "[CloudFunction] getWordList", e);
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * The map goes through Java serialization, so it and every value in it must be Serializable.
     * The bytes are hashed as their decimal list text from Arrays.toString.
     */
    public static String hashParams(String word, Map params) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String paramsStr = "";
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(params);
            oos.close();
            paramsStr = Arrays.toString(bos.toByteArray());
        } catch (Exception e) {
            Log.e("[langapp]", "paramsの文字列表現取得に失敗しました。", e);
        }
        return sha256Hex(word + paramsStr);
    }

    public static void updateRecipeFinishFlag(final RecipeContentCellObject cell, List<String> contentIds, Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetDate", cell.targetDate);
        params.put("contentIds", contentIds);
        params.put("targetSkill", cell.targetSkill);
        params.put("score", cell.score);
        // Normalizes the cell's own list so the function receives [] rather than null. This change
        // persists on the caller's cell.
        if (cell.progressList == null) {
            cell.progressList = new ArrayList<>();
        }
        params.put("progress", cell.progressList);
        params.put("osType", "android");
        params.put("versionNumber", getVersionCode(context));

        ParseCloud.callFunctionInBackground("updateUserRecipeFinishFlag", params, new FunctionCallback<Map<String, Object>>() {
            @Override
            public void done(Map<String, Object> ret, com.parse.ParseException e) {
                // Failures are only logged; the caller is not told.
                if (e != null) {
                    Log.e("[langapp]", "エラー発生", e);
                }
            }
        });
    }

    /**
     * Codes 0 to 5 have their own label. Any other value, negatives included, reads as bookmarked
     * words.
     */
    public static String getWordCategoryLabel(int category) {
        if (category == 0) {
            return "すべての単語";
        } else if (category == 1) {
            return "4択・スペルテスト共に未正解の単語";
        } else if (category == 2) {
            return "4択テストに未正解の単語";
        } else if (category == 3) {
            return "4択テストに正解した単語";
        } else if (category == 4) {
            return "スペルテストに未正解の単語";
        } else if (category == 5) {
            return "スペルテストに正解した単語";
        }
        return "ブックマークした単語";
    }

    /**
     * A bookmarked state wins over gray.
     */
    public static int getBookmarkIconResId(boolean bookmarked, boolean gray) {
        return bookmarked ? net.torberia.R.drawable.bookmarked_article
                : gray ? net.torberia.R.drawable.nonbookmark_article_gray : net.torberia.R.drawable.nonbookmark_article;
    }

    public static int getArticleBookmarkIconResId(boolean bookmarked, boolean gray) {
        return bookmarked ? net.torberia.R.drawable.bookmarked_article
                : gray ? net.torberia.R.drawable.nonbookmark_article_gray : net.torberia.R.drawable.nonbookmark_article;
    }

    public enum ReproEventContentGenre {
        NA,
        Article,
        Ladder,
        AudioBook,
        ObbeRix,
        WelneLin,
        OrdinaryDay,
        MyMusic,
        WordBook,
        Seminar,
        ArticleStep
    }

    public enum ReproEventName {
        ScreenTutorialStart,
        ScreenHome,
        ScreenArticleTop,
        ScreenSpeakingTop,
        ScreenGrammarTop,
        ScreenArticleRead,
        ScreenMyMusicTop,
        ScreenOrdinaryDayTop,
        ScreenLadderViewTop,
        ScreenAudioBookTop,
        ScreenToeicPart5Top,
        ScreenToeicPart7Top,
        ScreenToeicTop,
        ScreenWebReaderView,
        ScreenMyRecipeTestStart,
        ScreenMyRecipeTestFinish,
        ScreenMyRecipeRecipeMade,
        ScreenMyRecipeTodaysRecipeView,
        ScreenWordBookTop,
        ScreenLearningLog,
        ScreenHandShakeList,
        ScreenHandShakeConversation,
        ScreenHandShakeTeacherList,
        ScreenHandShakeTeacherDetail,
        ScreenSeminarTop,
        ScreenInAppItemDetail,
        ScreenInAppItemList,
        ScreenEnglishNative,
        ScreenEnglishHub,
        ScreenGotcha,
        ScreenTranslationList,
        ScreenListeningList,
        ScreenAssessmentList,
        ScreenNewList,
        ScreenArticleStep,
        ScreenSpeakingStep,
        TapOwnPace,
        TapPaceMaker,
        TapJpTranslation,
        TapListening,
        TapSlash,
        TapSeminarOffline,
        TapSeminarOnline,
        TapOrdinaryPronCheck,
        TapWordPronCheck,
        TapPostCommentAskCorrection,
        TapMyCommentsAskCorrection,
        DoneTutorial,
        DoneReadingAny,
        DoneReadingArticle,
        DoneOneTapDictionary,
        DoneAssessment,
        DoneOrdinaryDay,
        DoneLadder,
        DoneAudioBook,
        DoneObbeRix,
        DoneWelneLin,
        DoneWebReader,
        DoneMyMusic,
        DoneTodaysRecipe,
        DoneSendMessageTeacher,
        DoneLogIn,
        ScreenTutorialOpenArticle,
        ScreenTutorialTap1stViewButton,
        ScreenTutorialTapWord,
        ScreenTutorialCloseDictionary,
        ScreenTutorialTapBackOnArticle,
        ScreenTutorialOpenVocabulary,
        ScreenTutorialOpenSearchWord,
        ScreenTutorialTapDescOnWordList,
        ScreenTutorialTapDesc2OnWordList,
        ScreenTutorialTapBackOnWordList,
        ScreenTutorialTapBackOnWordTop,
        ScreenTutorialOpenLog,
        ScreenTutorialTapDescOnLog,
        ScreenTutorialTapBackOnLog,
        HandShakeOverSwipeLimit,
        HandShakeGetReward,
        HandShakeGetReward3,
        HandShakeOverRewardLimit,
        LessonReserved
    }

    public enum TorberiaLang {
        English(0, "en"),
        Japanese(1, "jp");

        private int code;

        private String name;

        TorberiaLang(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Any code other than 1 maps to English, while fromName maps anything but "en" to
         * Japanese, so the two fallbacks differ. fromName throws on a null name.
         */
        public static TorberiaLang fromCode(int code) {
            if (code == Japanese.getCode()) {
                return Japanese;
            } else {
                return English;
            }
        }

        public static TorberiaLang fromName(String name) {
            if (name.equals(English.getName())) {
                return English;
            } else {
                return Japanese;
            }
        }
    }

    public enum TorberiaWordLearningType {
        WordLearningTypeUnknown(-1),
        WordLearningTypeChoice(0),
        WordLearningTypeSpelling(1),
        WordLearningTypeAccordingToWordLearningStatus(2),
        WordLearningTypeFlashCard(3);

        private int code;

        TorberiaWordLearningType(int code) {
            this.code = code;
        }

        /**
         * Codes outside -1..3 give WordLearningTypeUnknown. This int overload sits beside the
         * enum's own valueOf(String).
         */
        public static TorberiaWordLearningType valueOf(int code) {
            TorberiaWordLearningType learningType = WordLearningTypeUnknown;
            switch (code) {
                case 0:
                    learningType = WordLearningTypeChoice;
                    break;
                case 1:
                    learningType = WordLearningTypeSpelling;
                    break;
                case 2:
                    learningType = WordLearningTypeAccordingToWordLearningStatus;
                    break;
                case 3:
                    learningType = WordLearningTypeFlashCard;
                    break;
                case -1:
                    learningType = WordLearningTypeUnknown;
                    break;
            }
            return learningType;
        }

        public int getCode() {
            return code;
        }
    }

    public enum TorberiaWordLearningStatus {
        WordLearningStatusUnknown(-1),
        WordLearningStatusNotStarted(0),
        WordLearningStatusDoChoice(1),
        WordLearningStatusClearedChoice(2),
        WordLearningStatusDoSpelling(3),
        WordLearningStatusClearedSpelling(4);

        private int code;

        TorberiaWordLearningStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static TorberiaWordLearningStatus valueOf(int code) {
            // 未知のコードは未着手として扱う
            TorberiaWordLearningStatus learningStatus = WordLearningStatusNotStarted;
            switch (code) {
                case -1:
                    learningStatus = WordLearningStatusUnknown;
                    break;
                case 0:
                    learningStatus = WordLearningStatusNotStarted;
                    break;
                case 1:
                    learningStatus = WordLearningStatusDoChoice;
                    break;
                case 2:
                    learningStatus = WordLearningStatusClearedChoice;
                    break;
                case 3:
                    learningStatus = WordLearningStatusDoSpelling;
                    break;
                case 4:
                    learningStatus = WordLearningStatusClearedSpelling;
                    break;
            }
            return learningStatus;
        }
    }

    public enum PlaySoundPreferenceKey {
        DisableWordTestSoundFeedback(0, "disableWordTestSoundFeedback"),
        RepeatCount(1, "repeatCount"),
        Duration(2, "duration"),
        DisableAutoPlayConversationSoundOnOrdinary(3, "disableAutoPlayConversationSoundOnOrdinary"),
        DisableListeningIfListeningAvailable(4, "disableListeningIfListeningAvailable"),
        DisablePlayWhenShowingOneTapDictionary(5, "disablePlayWhenShowingOneTapDictionary"),
        DisablePlayWhenShowingScreen(6, "disablePlayWhenShowingScreen");

        private String name;
        private int code;

        PlaySoundPreferenceKey(int code, String name) {
            this.code = code;
            this.name = name;
        }

        private String getKeyString() {
            return this.name;
        }
    }

    public static class GetResourceViaHttpAsyncTask extends AsyncTask<Object, Void, byte[]> {
        public OnCompleteListenerWithData listener;

        /**
         * The constructor is private, so only this class can create the task.
         */
        private GetResourceViaHttpAsyncTask() {
        }

        /**
         * params[0] must be an OkHttp Response. Only a 200 body is read, off the main thread. Any
         * other status, or an IO error while reading, gives null.
         */
        @Override
        public byte[] doInBackground(Object... params) {
            int code = ((Response) params[0]).code();
            if (code == 200) {
                try {
                    return ((Response) params[0]).body().bytes();
                } catch (IOException ignore) {
                }
            }
            return null;
        }

        /**
         * Runs on the main thread, so the listener may touch views. It receives null on failure.
         */
        @Override
        public void onPostExecute(byte[] result) {
            if (this.listener != null) {
                this.listener.onDataLoaded(result);
            }
        }
    }

    public enum UserPreferenceObjectField {
        WordSpellingTestDisableStartFromLastWord(0, "wordTest", "disableStartFromLastWord"),
        WordSpellingTestLastWord(1, "wordTest", "lastWord"),
        FlashCardDisableStartFromLastWord(2, "flashCard", "disableStartFromLastWord"),
        FlashCardLastWord(3, "flashCard", "lastWord"),
        WordChoiceTestDisableStartFromLastWord(4, "wordChoiceTest", "disableStartFromLastWord"),
        WordChoiceTestLastWord(5, "wordChoiceTest", "lastWord"),
        WordChoiceTestQuestionLang(6, "wordChoiceTest", "questionLang");

        private int code;
        private String fieldName;
        private String key;
        private String keyPrefix;

        UserPreferenceObjectField(int code, String fieldName, String key) {
            this.code = code;
            this.fieldName = fieldName;
            this.key = key;
        }

        public String getFieldName() {
            return this.fieldName;
        }

        /**
         * With prefix "en_", the key "lastWord" becomes "en_lastWord".
         */
        public String getKeyString() {
            if (keyPrefix == null) {
                return key;
            } else {
                return keyPrefix + key;
            }
        }

        /**
         * The prefix lives on the enum constant, which is shared process-wide. It applies to every
         * later caller until set again, and null restores the bare key.
         */
        public void setKeyPrefix(String keyPrefix) {
            this.keyPrefix = keyPrefix;
        }
    }

    /**
     * The cast is unchecked, so a wrong type fails with ClassCastException where the caller uses
     * the result, not here.
     */
    public static <T> T castOrNull(Object obj) {
        if (obj == null) {
            return null;
        } else {
            return (T) obj;
        }
    }
}
