package net.torberia.common;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;
import net.torberia.R;
import net.torberia.collection.WordListCollection;
import net.torberia.event.HandShakeEventCellObject;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.log.InformationDialogFragment;
import net.torberia.word.WordListObject;

public class TorberiaUtils {
    public static Map<String, String> stringMap;
    public static Bitmap[] bitmaps2;
    public static List<WordListCollection> wordListCollections;
    public static UserObject currentUserObject;
    public static List<String> stringList;

    public static final Pattern articleUrlPattern = Pattern.compile("(https|langapp)://www.langapp.example/app/langapp/article/detail/", Pattern.DOTALL);
    public static final Pattern appArticleDetailUrlPattern = Pattern.compile("(https|langapp)://www.langapp.example/app/(.*)/article/detail/", Pattern.DOTALL);

    public static int retryCount = 0;
    public static HashMap<String, Integer> countByKey = null;
    public static boolean initialized = false;


    /**
     * True when any category name contains "wf_tvp", or otherwise when the title contains
     * "プレイタイム". A null category list is skipped and a null title leaves the result false.
     */
    public static boolean isPlaytimeEvent(HandShakeEventCellObject eventCellObject) {
        boolean result = false;

        if (eventCellObject.getCategoryNames() != null) {
            Iterator<String> categoryNamesIter = eventCellObject.getCategoryNames().iterator();

            while(categoryNamesIter.hasNext()) {
                if (categoryNamesIter.next().contains("wf_tvp")) {
                    result = true;
                    break;
                }
            }
        }

        if (result
                || eventCellObject.getEventTitle() == null
                || !eventCellObject.getEventTitle().contains("プレイタイム")) {
            return result;
        } else {
            return true;
        }
    }

    public static boolean isAdminUser(Context context) {
        ParseObject user = getUserObject(context).getUser();

        // Each flag counts only when the key is present and true; a missing key is treated as
        // false.
        return (user.get("isSystemAdmin") != null && user.getBoolean("isSystemAdmin"))
                || (user.get("isTeacherAdmin") != null && user.getBoolean("isTeacherAdmin"));
    }

    public static boolean isTeacher(ParseUser user) {
        // A missing teacherType means not a teacher; only values above zero count.
        return user.get("teacherType") != null && user.getInt("teacherType") > 0;
    }

    public static boolean isToeicLRMode(Context context) {
        Map recipeProfile = (Map) getUserPreferences(context).get("recipeProfile");

        // The stored value is cast to Integer, and only 1 turns the mode on; a missing profile or
        // key gives false.
        return recipeProfile != null && recipeProfile.get("toeicLRMode") != null && ((Integer) recipeProfile.get("toeicLRMode")).intValue() == 1;
    }

    public static boolean isVisited(String featureName, Context context) {
        ParseObject userPreference = getUserPreferences(context);

        boolean result = false;

        // False unless the visitedFlags map exists and holds true for this feature; a missing
        // entry counts as not visited.
        if (userPreference.get("visitedFlags") != null
                && ((Map<String, Boolean>)userPreference.get("visitedFlags")).get(featureName) != null
                && ((Map<String, Boolean>) userPreference.get("visitedFlags")).get(featureName)) {
            result = true;
        }

        return result;
    }

    public static Map<String, Boolean> markVisitedFlag(String featureName, Context context) {
        ParseObject userPreference = getUserPreferences(context);

        return setVisitedFlag(featureName, userPreference);
    }

    /**
     * Only sets the field on the given object, creating the map on first use; no save happens in
     * this method.
     */
    public static Map<String, Boolean> setVisitedFlag(String featureName, ParseObject userPreference) {
        Map<String, Boolean> visitedFlags = userPreference.getMap("visitedFlags");
        if (visitedFlags == null) visitedFlags = new HashMap<>();

        visitedFlags.put(featureName, true);
        userPreference.put("visitedFlags", visitedFlags);

        return visitedFlags;
    }

    public static String buildEventSubtitle(HandShakeEventCellObject eventCellObject, boolean includeDate, boolean includeTimeOnly, boolean hideEmptyPlace) {
        String eventSubTitle;

        // A non-empty explicit subtitle wins over anything built from the course dates.
        if (eventCellObject.getEventSubTitle() != null && !eventCellObject.getEventSubTitle().equals("")) {
            eventSubTitle = eventCellObject.getEventSubTitle();
        } else {

            Date courseStartDate = null;
            Date courseEndDate = null;
            int courseDateIndex = 0;

            // The range is read as [start Date, end Date, int index]; with no range, both times
            // are empty and the index stays 0.
            Object[] courseDateRange = getCourseDateRange(eventCellObject);

            if (courseDateRange != null) {
                courseStartDate = (Date)courseDateRange[0];
            }
            if (courseDateRange != null) {
                courseEndDate = (Date)courseDateRange[1];
            }
            if (courseDateRange != null) {
                courseDateIndex = (int)courseDateRange[2];
            }

            // dateFormat is a shared static, so this UTC setting stays on it for every later use.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // monthDayTimeFormat ends with "〜", so start and end join as e.g. "4/1(Mon)
            // 10:00〜11:30"; it uses the device zone, not UTC.
            String courseStartTime = courseStartDate != null ? (includeDate ? dateFormat.format(courseStartDate) : monthDayTimeFormat.format(courseStartDate)) :  "";
            String courseEndTimeDisplay = courseEndDate != null ? timeFormat.format(courseEndDate) : "";

            if (includeTimeOnly) {
                // Index 0 gets no prefix; otherwise e.g. index 1 with 2 course dates gives "[2/3]
                // ". Online events show no venue here.
                eventSubTitle = (courseDateIndex == 0 ? "" : "[" + String.valueOf(courseDateIndex + 1) + "/" + String.valueOf(eventCellObject.getCourseDates().size() + 1) + "] ") + courseStartTime + courseEndTimeDisplay + " "
                        + (eventCellObject.isOnline() ? "": eventCellObject.getVenueDisplayName() != null ? eventCellObject.getVenueDisplayName() : hideEmptyPlace ? "" : "");
            } else if (hideEmptyPlace) {
                // With hideEmptyPlace (and not time-only), only the prefix and start time are
                // shown.
                eventSubTitle = (courseDateIndex == 0 ? "" : "[" + String.valueOf(courseDateIndex + 1) + "/" + String.valueOf(eventCellObject.getCourseDates().size() + 1) + "] ") + courseStartTime;
            } else {
                eventSubTitle = (courseDateIndex == 0 ? "" : "[" + String.valueOf(courseDateIndex + 1) + "/" + String.valueOf(eventCellObject.getCourseDates().size() + 1) + "] ") + courseStartTime + " "
                        + (eventCellObject.isOnline() ? "(アプリ開催)": eventCellObject.getVenueDisplayName() != null ? eventCellObject.getVenueDisplayName() : hideEmptyPlace ? "" : "");
            }
        }
        return eventSubTitle;
    }

    public static String buildEventTitle(HandShakeEventCellObject eventCellObject, boolean hideRemainingMembers) {
        String remainingMembers = "";
        // A cap of zero or less means unlimited, so no seat label is added.
        if (eventCellObject.getMaxParticipants() > 0) {
            // An exclusive ticket marks the event full whatever the count.
            if (eventCellObject.getBoughtCount() >= eventCellObject.getMaxParticipants() || eventCellObject.isBoughtExclusiveTicket()) {
                remainingMembers = "【満席】";
            } else if (eventCellObject.getBoughtCount() >= eventCellObject.getMaxParticipants() - 3) {
                remainingMembers = "【残" + String.valueOf(eventCellObject.getMaxParticipants() - eventCellObject.getBoughtCount()) + "名】";
            }
        }
        if (hideRemainingMembers) {
            // A null title becomes "" in both branches.
            return eventCellObject.getEventTitle() != null ? eventCellObject.getEventTitle() : "";
        } else {
            return remainingMembers + (eventCellObject.getEventTitle() != null ? eventCellObject.getEventTitle() : "");
        }
    }

    /**
     * Returns the IPA symbol for the given phoneme key, or an empty string if there is none.
     */
    @NonNull
    public static String getIpaSymbol(String keyString) {
        // The table is filled on the first call and reused afterwards; lookups are exact and
        // case-sensitive.
        if (stringMap == null) {
            stringMap = new HashMap<>();
            stringMap.put("aa", "ɑ:");
            stringMap.put("aar", "ɑr");
            stringMap.put("ae", "æ");
            stringMap.put("ah", "ʌ");
            stringMap.put("ao", "ɔ:");
            stringMap.put("aor", "ɔr");
            stringMap.put("aw", "aʊ");
            stringMap.put("ax", "\u04d9");
            stringMap.put("axr", "ɚ");
            stringMap.put("ay", "aɪ");
            stringMap.put("b", "b");
            stringMap.put("ch", "tʃ");
            stringMap.put("d", "d");
            stringMap.put("dh", "ð");
            stringMap.put("dr", "dr");
            stringMap.put("dz", "dz");
            stringMap.put("ea", "e\u0259");
            stringMap.put("eh", "e");
            stringMap.put("ehr", "ɛr");
            stringMap.put("er", "ɜ:");
            stringMap.put("ey", "eɪ");
            stringMap.put("f", "f");
            stringMap.put("g", "ɡ");
            stringMap.put("hh", "h");
            stringMap.put("ia", "\u026a\u04d9");
            stringMap.put("ih", "ɪ");
            stringMap.put("ihr", "ɪr");
            stringMap.put("iy", "i:");
            stringMap.put("jh", "dʒ");
            stringMap.put("k", "k");
            stringMap.put("l", "l");
            stringMap.put("m", "m");
            stringMap.put("n", "n");
            stringMap.put("ng", "ŋ");
            stringMap.put("oh", "ɒ");
            stringMap.put("ow", "\u04d9\u028a");
            stringMap.put("oy", "ɔɪ");
            stringMap.put("p", "p");
            stringMap.put("r", "r");
            stringMap.put("s", "s");
            stringMap.put("sh", "ʃ");
            stringMap.put("t", "t");
            stringMap.put("ts", "ts");
            stringMap.put("th", "θ");
            stringMap.put("tr", "tr");
            stringMap.put("ua", "\u028a\u04d9");
            stringMap.put("uh", "\u028a");
            stringMap.put("uhr", "\u028ar");
            stringMap.put("uw", "u:");
            stringMap.put("v", "v");
            stringMap.put("w", "w");
            stringMap.put("y", "j");
            stringMap.put("yuw", "ju:");
            stringMap.put("z", "z");
            stringMap.put("zh", "ʒ");
        }

        // Unknown keys give "" rather than null, matching the @NonNull contract.
        String ipaKey = stringMap.get(keyString);
        if (ipaKey == null) {
            ipaKey = "";
        }

        return ipaKey;
    }

    /**
     * Sections are appended in a fixed order: teacher bio, the profile keys, themes, then a log
     * header for non-teachers.
     */
    public static SpannableStringBuilder buildProfileText(Context context, HandShakeUserCellObject handShakeUserCellObject, TextView textView, Typeface iconFont) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // 教師の自己紹介
        boolean hasTeacherProfileIntroduction = handShakeUserCellObject.teacherProfileCount > 0 ? true : false;
        if (hasTeacherProfileIntroduction) {
            Map<String, Object> teacherProfile = handShakeUserCellObject.teacherProfile;
            if (teacherProfile != null) {
                // Lesson categories and available hours appear only inside a non-empty bio
                // section.
                if (teacherProfile.get("bio") != null && !teacherProfile.get("bio").equals("")) {
                    // separator
                    stringBuilder.append("\n");

                    stringBuilder.append(getTitleIconSpan(context, "bio", textView));
                    stringBuilder.append("Teacher Bio");
                    applyHeaderSpans("Teacher Bio", stringBuilder, null, context, R.color.base_color_teacher);

                    // separator
                    stringBuilder.append("\n");
                    stringBuilder.append((String) teacherProfile.get("bio"));
                    stringBuilder.append("\n");

                    if (teacherProfile.get("lessonCategories") != null && !teacherProfile.get("lessonCategories").equals("")) {
                        stringBuilder.append("開催可能レッスン");
                        stringBuilder.append("：");
                        stringBuilder.append(getFieldSummary(context, handShakeUserCellObject));
                        stringBuilder.append("\n");
                    }

                    if (teacherProfile.get("available") != null && !teacherProfile.get("available").equals("")) {
                        stringBuilder.append("対応可能時間");
                        stringBuilder.append("：");
                        stringBuilder.append((String) teacherProfile.get("available"));
                        stringBuilder.append("\n");
                    }
                }

                // Set only when a teacher profile map exists; the offset marks the end of the
                // teacher part, before any other section.
                if (handShakeUserCellObject.hasWorksSection) {
                    handShakeUserCellObject.worksSectionStartPosition = stringBuilder.length();
                }
            }
        }

        Map<String, Object> profile = handShakeUserCellObject.profile;
        if (profile != null && profile.size() > 0) {
            // Section order here follows the profile map's own key iteration order.
            for (String key : handShakeUserCellObject.profile.keySet()) {

                if (key.equals("message")) {
                    // separator
                    if (handShakeUserCellObject.teacherProfileCount > 0) {
                        stringBuilder.append("\n");
                    }

                    stringBuilder.append(getTitleIconSpan(context, "message", textView));
                    stringBuilder.append("メッセージ");
                    applyHeaderSpans("メッセージ", stringBuilder, null, context, R.color.hand_shake_profile_title);

                    // separator
                    stringBuilder.append("\n");
                    stringBuilder.append((String) handShakeUserCellObject.profile.get(key));

                    // separator
                    stringBuilder.append("\n");
                } else if (key.equals("goal")) {
                    StringBuilder goalStrings = new StringBuilder();

                    List<String> goalStrings2 = (List<String>) handShakeUserCellObject.profile.get(key);
                    for (String goalString : goalStrings2) {
                        goalStrings.append(goalString);
                        goalStrings.append("\n");
                    }

                    // An empty goal list adds no header.
                    if (goalStrings.length() > 0) {
                        // separator
                        stringBuilder.append("\n");

                        stringBuilder.append(getTitleIconSpan(context, "goal", textView));
                        stringBuilder.append("目的・目標");
                        applyHeaderSpans("目的・目標", stringBuilder, null, context, R.color.hand_shake_profile_title);

                        // separator
                        stringBuilder.append("\n");

                        stringBuilder.append(goalStrings);
                    }
                } else if (key.equals("favorite")) {
                    StringBuilder titleBuilder = new StringBuilder();
                    StringBuilder favoriteContents = new StringBuilder();

                    List<String> favoriteList = (List<String>) handShakeUserCellObject.profile.get(key);
                    for (String favoriteString : favoriteList) {
                        favoriteContents.append(favoriteString);
                        favoriteContents.append("\n");
                    }

                    // Type 1 gets the English title; every other type gets the Japanese one.
                    if (handShakeUserCellObject.type == 1) {
                        titleBuilder.append("英語を使ってやってみたいこと");
                    }
                    else {
                        titleBuilder.append("日本語を使ってやってみたいこと");
                    }

                    if (favoriteContents.length() > 0) {
                        // separator
                        stringBuilder.append("\n");

                        stringBuilder.append(getTitleIconSpan(context, "favorite", textView));
                        stringBuilder.append(titleBuilder.toString());
                        applyHeaderSpans(titleBuilder.toString(), stringBuilder, null, context, R.color.hand_shake_profile_title);

                        // separator
                        stringBuilder.append("\n");

                        stringBuilder.append(favoriteContents);
                    }
                }
            }
        }

        // theme
        if (handShakeUserCellObject.themes != null && handShakeUserCellObject.themes.size() > 0) {
            StringBuilder themeStrings = new StringBuilder();
            List<String> themes = handShakeUserCellObject.themes;

            for (String themeString : themes) {
                themeStrings.append(themeString);
                themeStrings.append("\n");
            }

            if (themeStrings.length() > 0) {
                // separator
                stringBuilder.append("\n");

                stringBuilder.append(getTitleIconSpan(context, "themes", textView));
                stringBuilder.append("興味・関心");
                applyHeaderSpans("興味・関心", stringBuilder, null, context, R.color.hand_shake_profile_title);

                // separator
                stringBuilder.append("\n");

                stringBuilder.append(themeStrings);
            }
        }

        // Only non-teachers get the log header, with no trailing newline after it.
        if (handShakeUserCellObject.teacherProfileCount > 0 == false) {
            stringBuilder.append("\n");

            stringBuilder.append(getTitleIconSpan(context, "log", textView));
            stringBuilder.append("log");
            applyHeaderSpans("log", stringBuilder, null, context, R.color.hand_shake_profile_title);
        }


        return stringBuilder;
    }

    // Converts a score to a level on a logarithmic scale
    public static double scoreToLevel(int score) {
        // Level = ln(score / 68.659) / 0.376, in float, so a score of 100 gives about 1.0 and 146
        // about 2.0. A score of 0 gives -Infinity and negatives give NaN.
        return Math.log(score / 68.659f) / 0.376f;
    }

    public static boolean isLongOrSameIgnoreCase(String shorterString, String longerString) {

        // Strings longer than 15 chars pass without comparing; shorter ones must match ignoring
        // case. A null argument throws.
        if (shorterString.length() > 15) {
            return true;
        } else {
            if (shorterString.toLowerCase().equals(longerString.toLowerCase())) {
                return true;
            } else {
                return false;
            }
        }
    }
    public static int halfRoundUp(int n) {
        // Zero maps to 2; otherwise this is n/2 rounded up for positive n, e.g. 5 gives 3 and 4
        // gives 2.
        return n == 0 ? 2: (n + 1) / 2;
    }

    public static HashMap buildGoogleSignInParams(GoogleSignInAccount account) {
        // userId, displayName and idToken are always put, even when null; picture and email only
        // when present.
        HashMap params = new HashMap<>();
        params.put("userId", account.getId());
        params.put("displayName", account.getDisplayName());
        params.put("idToken", account.getIdToken());
        if (account.getPhotoUrl() != null) {
            params.put("pictureURL", account.getPhotoUrl().toString());
        }
        if (account.getEmail() != null && !account.getEmail().equals("")) {
            params.put("email", account.getEmail());
        }
        return params;
    }

    public static UserPreferenceObjectField getLastWordField(WordListObject wordListObject, TorberiaWordLearningType wordLearningType, Context context) {
        UserPreferenceObjectField field;
        // The enum constants are shared singletons, so setKeyPrefix changes them for every caller.
        // The prefix is "<wordListId>_<languageId>_".
        switch (wordLearningType) {
            case WordLearningTypeFlashCard:
                field = UserPreferenceObjectField.FlashCardLastWord;
                field.setKeyPrefix(wordListObject.getId() + "_" + getLanguageId(context) + "_");
                break;
            case WordLearningTypeChoice:
                field = UserPreferenceObjectField.WordChoiceTestLastWord;
                field.setKeyPrefix(wordListObject.getId() + "_" + getLanguageId(context) + "_");
                break;
            case WordLearningTypeSpelling:
                field = UserPreferenceObjectField.WordSpellingTestLastWord;
                field.setKeyPrefix(wordListObject.getId() + "_" + getLanguageId(context) + "_");
                break;
            default:
                // Unknown and AccordingToWordLearningStatus are not handled and end up here.
                throw new RuntimeException("I don't know how to process this TorberiaWordLearningType: " + wordLearningType);
        }
        return field;
    }

    public static void showAboutLevelDialog(FragmentManager fragmentManager) {
        DialogFragment dialogFragment = new InformationDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", "ラングアップレベルとは？");
        arguments.putString("message",
                "LANGAPP社で定めた、総合的な英語力を示す指標です。\nCEFRに準拠しており、P1\u301cP5の5段階で表されます。レベルが高くなるほど、英語力が高いことを示しています。\nあなたが読んだ記事や単語の難易度、WPM、理解度テストや単語クイズの結果を元に、他ユーザのレベルを加味して、算出した値です。\n日々の学習履歴を元に、定期的にレベルが更新されます。\n上のレベルを目指して、がんばりましょう。");
        dialogFragment.setArguments(arguments);
        dialogFragment.show(fragmentManager, "aboutLevel");
    }

    public static GoogleSignInClient getGoogleSignInClient(Activity activity) {
        return GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                        .requestEmail().build());
    }

    public static UserObject getUserObject(Context context) {
        // Reuses the cached user and only queries when the cache is incomplete.
        return TorberiaUtils.loadUserObject(context, false);
    }

    public static ParseObject getUserPreferences(Context context) {
        UserObject userObject = getUserObject(context);
        // Null when the user object could not be loaded, for example on a network error.
        return userObject != null ? userObject.getPreference() : null;
    }

    public static UserObject loadUserObject(Context context, boolean forceBackendCall) {
        // Reloads when forced or when the cached user or preference is missing.
        if (forceBackendCall || TorberiaUtils.currentUserObject == null || currentUserObject.getUser() == null || currentUserObject.getPreference() == null) {
            List<ParseObject> userPreferencesList = new ArrayList<>();

            try {
                ParseQuery query = ParseQuery.getQuery("UserPreference");
                query.whereEqualTo("username", ParseUser.getCurrentUser().getUsername());

                // find() blocks until the Parse query returns, so it must not be called where
                // blocking is not allowed.
                userPreferencesList = query.find();
            } catch (com.parse.ParseException exception) {
                Log.e("[langapp]", "UserPreferenceの取得でエラー発生", exception);
                if (context != null) Toast.makeText(context, "ネットワーク接続が必要です。", Toast.LENGTH_LONG).show();
                // On failure the cached user object stays as it was and callers get null.
                return null;
            } catch (Exception exception) {
                if (context!= null) Toast.makeText(context, "エラーが発生しました。再起動してから再度試して頂けますでしょうか。", Toast.LENGTH_LONG).show();
                return null;
            }

            // When several preferences match the username, the first is used.
            ParseObject userPreference = userPreferencesList != null && userPreferencesList.size() != 0 ? userPreferencesList.get(0) : getCurrentWordObject();

            setCurrentUserObject(new UserObject(ParseUser.getCurrentUser(), userPreference));
        }

        return currentUserObject;
    }

    /**
     * These formatters are shared statics, so settings changed on them affect every caller.
     */
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M/d(EEE) H:mm\u301c");

    public static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
    /**
     * Locale.US keeps day names in English; "(UTC)" is quoted literal text, not a pattern.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("## yyyy/M/d(EEE) H:mm\u301c'(UTC)' ##", Locale.US);

    public enum TorberiaWordLearningType {

        WordLearningTypeUnknown(-1),
        WordLearningTypeChoice(0),
        WordLearningTypeSpelling(1),
        WordLearningTypeAccordingToWordLearningStatus(2),
        WordLearningTypeFlashCard(3);

        private int code;

        TorberiaWordLearningType(int status) {
            this.code = status;
        }

        public int getCode() {
            return code;
        }

        /**
         * Maps a stored code back to a type; any value outside 0 to 3 gives
         * WordLearningTypeUnknown instead of throwing.
         */
        public static TorberiaWordLearningType valueOf(int value) {
            TorberiaWordLearningType wordLearningType = WordLearningTypeUnknown;

            switch (value){
                case 0:
                    wordLearningType = WordLearningTypeChoice;
                    break;
                case 1:
                    wordLearningType = WordLearningTypeSpelling;
                    break;
                case 2:
                    wordLearningType = WordLearningTypeAccordingToWordLearningStatus;
                    break;
                case 3:
                    wordLearningType = WordLearningTypeFlashCard;
                    break;
            }
            return wordLearningType;
        }
    }
}
