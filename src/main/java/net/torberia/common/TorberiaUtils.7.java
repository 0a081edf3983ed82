package net.torberia.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.torberia.R;
import net.torberia.collection.WordListCollection;
import net.torberia.event.HandShakeEventCellObject;
import net.torberia.handshake.HandShakeUserCellObject;

/**
 * Static helpers sharing process-wide caches held in static fields.
 */
public class TorberiaUtils {
    /**
     * Colored difficulty icons, filled lazily by loadDifficultyIcons.
     */
    public static Bitmap[] bitmaps;
    /**
     * Gray difficulty icons, filled lazily by loadDifficultyIcons.
     */
    public static Bitmap[] bitmaps2;
    /**
     * Theme cache returned by getThemes. While it is null, getThemes queries again.
     */
    public static List<ParseObject> parseObjects;
    public static Map<String, ParseObject> objectsByTag;
    public static List<ParseObject> cachedParseObjects;
    public static List<WordListCollection> wordListCollections;

    /**
     * A null or empty tag drops the tag segment. With tag "en" the result is
     * .../pronounce/en/<encoded word>.mp3.
     */
    public static String getPronounceUrl(String tag, String word) {
        if (tag != null && !tag.isEmpty()) {
            return new StringBuilder("https://cache.langapp.example/pronounce/").append(tag).append("/")
                    .append(encodeForUrl(word)).append(".mp3").toString();
        }
        return new StringBuilder("https://cache.langapp.example/pronounce/").append(encodeForUrl(word))
                .append(".mp3").toString();
    }

    /**
     * Exact, case-sensitive match. Unknown ids return false, and a null id throws. A new product
     * id counts as premium only once it is listed here.
     */
    public static boolean isPremiumSubscription(String subscriptionId) {
        if (subscriptionId.equals("premium_subscription_monthly")
                || subscriptionId.equals("premium_subscription_assessment_monthly")
                || subscriptionId.equals("premium_subscription_question_monthly")
                || subscriptionId.equals("premium_subscription_question_monthly_3")
                || subscriptionId.equals("premium_subscription_question_monthly_6")
                || subscriptionId.equals("premium_subscription_question_yearly")
                || subscriptionId.equals("premium_subscription_gold_monthly")
                || subscriptionId.equals("premium_subscription_gold_upgrade_monthly")
                || subscriptionId.equals("premium_subscription_gold_monthly_3")
                || subscriptionId.equals("premium_subscription_gold_monthly_6")
                || subscriptionId.equals("premium_subscription_gold_yearly")
                || subscriptionId.equals("premium_subscription_gold_upgrade_monthly_6")
                || subscriptionId.equals("premium_subscription_gold_upgrade_yearly")
                || subscriptionId.equals("premium_subscription_myrecipe_monthly")
                || subscriptionId.equals("premium_subscription_myrecipe_monthly_3")
                || subscriptionId.equals("premium_subscription_myrecipe_monthly_6")
                || subscriptionId.equals("premium_subscription_myrecipe_yearly")
                || subscriptionId.equals("premium_subscription_myrecipe_toeic_monthly")
                || subscriptionId.equals("premium_subscription_myrecipe_toeic_monthly_3")
                || subscriptionId.equals("premium_subscription_myrecipe_toeic_monthly_6")
                || subscriptionId.equals("premium_subscription_myrecipe_toeic_yearly")
                || subscriptionId.equals("premium_subscription_platinum_monthly_new")
                || subscriptionId.equals("premium_subscription_platinum_monthly_3")
                || subscriptionId.equals("premium_subscription_platinum_monthly_6")
                || subscriptionId.equals("premium_subscription_platinum_yearly")
                || subscriptionId.equals("premium_subscription_diamond_monthly")
                || subscriptionId.equals("premium_subscription_diamond_monthly_3")
                || subscriptionId.equals("premium_subscription_diamond_monthly_6")
                || subscriptionId.equals("premium_subscription_diamond_yearly")
                || subscriptionId.equals("premium_subscription_monthly_student")
                || subscriptionId.equals("premium_subscription_assessment_monthly_student")
                || subscriptionId.equals("premium_subscription_question_monthly_student")
                || subscriptionId.equals("premium_subscription_question_monthly_3_student")
                || subscriptionId.equals("premium_subscription_question_monthly_6_student")
                || subscriptionId.equals("premium_subscription_question_yearly_student")
                || subscriptionId.equals("premium_subscription_gold_monthly_student")
                || subscriptionId.equals("premium_subscription_gold_monthly_6_student")
                || subscriptionId.equals("premium_subscription_gold_yearly_student")
                || subscriptionId.equals("premium_subscription_myrecipe_monthly_student")
                || subscriptionId.equals("premium_subscription_myrecipe_monthly_3_student")
                || subscriptionId.equals("premium_subscription_myrecipe_monthly_6_student")
                || subscriptionId.equals("premium_subscription_myrecipe_yearly_student")
                || subscriptionId.equals("premium_subscription_platinum_monthly_student")
                || subscriptionId.equals("premium_subscription_platinum_monthly_3_student")
                || subscriptionId.equals("premium_subscription_platinum_monthly_6_student")
                || subscriptionId.equals("premium_subscription_platinum_yearly_student")
                || subscriptionId.equals("premium_subscription_monthly_store")
                || subscriptionId.equals("premium_subscription_gold_monthly_store")
                || subscriptionId.equals("premium_subscription_myrecipe_monthly_store")
                || subscriptionId.equals("premium_subscription_recipy_entry_monthly")
                || subscriptionId.equals("premium_subscription_recipy_basic_monthly")
                || subscriptionId.equals("premium_subscription_recipy_basic_3monthly")
                || subscriptionId.equals("premium_subscription_recipy_basic_6monthly")
                || subscriptionId.equals("premium_subscription_recipy_basic_yearly")
                || subscriptionId.equals("premium_subscription_recipy_standard_3monthly")
                || subscriptionId.equals("premium_subscription_recipy_standard_6monthly")
                || subscriptionId.equals("premium_subscription_recipy_standard_yearly")
                || subscriptionId.equals("premium_subscription_recipy_advanced_3monthly")
                || subscriptionId.equals("premium_subscription_recipy_advanced_6monthly")
                || subscriptionId.equals("premium_subscription_recipy_advanced_yearly")) {
            return true;
        }
        return false;
    }

    public static void updateGoogleProfile(HashMap<String, String> googleProfile, final OnCompleteListenerWithParseUser listener) {
        // Null and empty values are dropped. "displayName" is renamed "display_name" and "userId"
        // becomes "googleId".
        final HashMap profile = new HashMap<String, String>();
        if (googleProfile.get("displayName") != null && !googleProfile.get("displayName").equals("")) {
            profile.put("display_name", googleProfile.get("displayName"));
        }
        if (googleProfile.get("userId") != null && !googleProfile.get("userId").equals("")) {
            profile.put("googleId", googleProfile.get("userId"));
        }
        if (googleProfile.get("pictureURL") != null && !googleProfile.get("pictureURL").equals("")) {
            profile.put("pictureURL", googleProfile.get("pictureURL"));
        }
        if (googleProfile.get("email") != null && !googleProfile.get("email").equals("")) {
            profile.put("email", googleProfile.get("email"));
        }
        // Only fields the user lacks are filled. An existing displayName or profileImage is never
        // overwritten. A missing profile value leaves "" on the user. The user is only modified
        // here, never saved.
        final ParseUser user = ParseUser.getCurrentUser();
        String displayName = user.getString("displayName");
        if (displayName == null || displayName.equals("")) {
            user.put("displayName", (profile.get("display_name") != null ? profile.get("display_name") : ""));
        }
        String profileImage = user.getString("profileImage");
        if (profileImage == null || profileImage.equals("")) {
            user.put("profileImage", (profile.get("pictureURL") != null ? profile.get("pictureURL") : ""));
        }
        String registedEmail = user.getString("email");
        if ((registedEmail == null || registedEmail.equals("")) && profile.get("email") != null && !((String) profile.get("email")).equals("")) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", (String)profile.get("email"));
            // The address is copied onto the user only when the cloud function reports no other
            // account with it. On an error the email stays unset, but the profile is still stored
            // and the listener is still called.
            ParseCloud.callFunctionInBackground("countOthersWithEmail", params, new FunctionCallback<Integer>() {
                @Override
                public void done(Integer count, ParseException e) {
                    if (e == null) {
                        if (count == 0) {
                            user.put("email", profile.get("email"));
                        }
                    }
                    user.put("googleProfile", profile);
                    listener.onUserLoaded(user);
                }
            });
        } else {
            user.put("googleProfile", profile);
            listener.onUserLoaded(user);
        }
    }

    /**
     * Partner users get the "field" extra, or "" if it is absent. Everyone else gets the tags
     * joined by " / ", so ["a", "b"] gives "a / b" and no tags gives "". extras and tags must not
     * be null.
     */
    public static String getFieldSummary(Context context, HandShakeUserCellObject message) {
        String field = "";
        Map<String, Object> extras = message.extras;
        if (extras.get("field") != null) {
            field = (String)extras.get("field");
        }
        List<String> tags = message.tags;
        StringBuilder sb = new StringBuilder("");
        for(int index = 0;index < tags.size();index++) {
            if (index != 0) {
                sb.append(" / ");
            }
            sb.append(tags.get(index));
        }
        return (isPartnerUser(context) ? field : sb.toString());
    }

    public static void playMeaningAudio(final String meaning, final String tag, final OnCompletionListenerWithObject listener) {
        try {
            String escapedMeaning = URLEncoder.encode(meaning, "UTF-8");
            String uri = "";
            if (tag != null && !tag.isEmpty()) {
                escapedMeaning = URLEncoder.encode(escapedMeaning, "UTF-8");
                uri = "https://cache.langapp.example/pronounce/" + tag + "/" + escapedMeaning + "_meaning.mp3";
            } else {
                uri = "https://cache.langapp.example/pronounce/" + URLEncoder.encode(escapedMeaning, "UTF-8") + "_meaning.mp3";
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC); //ストリームタイプを指定
            player.setDataSource(uri);
            // The listener receives the prepared player but does not start it. The caller owns the
            // player from then on and must start and release it.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    listener.onComplete(mp);
                }
            });
            // The first player's failure is never passed to the listener. Instead, a second player
            // is prepared, and only that player's error reports null.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    MediaPlayer player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC); //ストリームタイプを指定
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            listener.onComplete(mp);
                        }
                    });
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            listener.onComplete(null);
                            // Returning false tells MediaPlayer the error was not handled. No
                            // completion listener is set here, so nothing else runs.
                            return false;
                        }
                    });
                    player.prepareAsync();
                    return false;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("[langapp]", "サウンドファイルの取得でエラー", e);
            listener.onComplete(null);
        }
    }

    /**
     * Returns 0 when there are no preferences or the value is unset.
     */
    public static int getSlashLevel(Context context) {
        ParseObject preference = getUserPreferences(context);
        int slashLevel = 0;
        if (preference != null && preference.get("slashLevel") != null) {
            slashLevel = preference.getInt("slashLevel");
        }
        return slashLevel;
    }

    public static boolean hasPublishAt(HandShakeEventCellObject object) {
        if (object.getPublishAt() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * totalCount 12 gives "P12".
     */
    public static String getUserKey(HandShakeUserCellObject user) {
        return "P" + String.valueOf(user.totalCount);
    }

    /**
     * Partner users never see it. A missing map or key defaults to showing it. A stored value must
     * be a Boolean or the cast fails.
     */
    public static boolean shouldShowArrange(Context context, Map tag) {
        if (isPartnerUser(context)) {
            return false;
        }
        if (tag != null && tag.get("showArrange") != null) {
            return (Boolean)tag.get("showArrange");
        } else {
            return true;
        }
    }

    /**
     * Non-negative input rounds up: 7 gives 3 + 1 = 4, and 6 gives 3. Java's / and % truncate
     * toward zero, so -3 gives -1 + -1 = -2.
     */
    public static int ceilHalf(int num) {
        int v = num / 2;
        return v + num % 2;
    }

    public static String getSortOrderLabel(Context context) {
        String labelText = "";
        int sortOrder = getWordSortOrder(context);

        // Any value not listed, including 1, shows newest first.
        switch(sortOrder) {
            case 0:
                labelText = "ランダム";
                break;
            case 2:
                labelText = "古い順";
                break;
            case 3:
                labelText = "検索回数順";
                break;
            default:
                labelText = "新しい順";
                break;
        }
        return labelText;
    }

    /**
     * Leaf categories must be the last path segment. "theme", "media" and "other" need at least
     * one more segment after them. For example, ["x", "reading"] at index 1 is valid, and
     * ["theme"] at index 0 is not. index must be within the list.
     */
    public static boolean isValidCategoryPath(List<String> paths, int index) {
        String category = paths.get(index);
        if ((category.equals("mymusic") || category.equals("reading") || category.equals("new")
                || category.equals("translation") || category.equals("assessment") || category.equals("popular")
                || category.equals("history") || category.equals("bookmarkedarticle") || category.equals("audiobook")
                || category.equals("ladder") || category.equals("part5") || category.equals("part7"))
                && paths.size() == index + 1) {
            return true;
        }
        if ((category.equals("theme") || category.equals("media") || category.equals("other"))
                && paths.size() > index + 1) {
            return true;
        }
        return false;
    }

    public static void updateLineProfile(HashMap<String, String> lineProfile, final OnCompleteListenerWithParseUser listener) {
        // Null and empty values are dropped. "displayName" is renamed "display_name" and "userId"
        // becomes "lineId".
        final HashMap profile = new HashMap<String, String>();
        if (lineProfile.get("displayName") != null && !lineProfile.get("displayName").equals("")) {
            profile.put("display_name", lineProfile.get("displayName"));
        }
        if (lineProfile.get("userId") != null && !lineProfile.get("userId").equals("")) {
            profile.put("lineId", lineProfile.get("userId"));
        }
        if (lineProfile.get("pictureURL") != null && !lineProfile.get("pictureURL").equals("")) {
            profile.put("pictureURL", lineProfile.get("pictureURL"));
        }
        if (lineProfile.get("email") != null && !lineProfile.get("email").equals("")) {
            profile.put("email", lineProfile.get("email"));
        }
        // Same flow as updateGoogleProfile, with "userId" stored as "lineId" and the result under
        // "lineProfile".
        final ParseUser user = ParseUser.getCurrentUser();
        String displayName = user.getString("displayName");
        if (displayName == null || displayName.equals("")) {
            user.put("displayName", (profile.get("display_name") != null ? profile.get("display_name") : ""));
        }
        String profileImage = user.getString("profileImage");
        if (profileImage == null || profileImage.equals("")) {
            user.put("profileImage", (profile.get("pictureURL") != null ? profile.get("pictureURL") : ""));
        }
        String registedEmail = user.getString("email");
        if ((registedEmail == null || registedEmail.equals("")) && profile.get("email") != null && !((String) profile.get("email")).equals("")) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", (String)profile.get("email"));
            ParseCloud.callFunctionInBackground("countOthersWithEmail", params, new FunctionCallback<Integer>() {
                @Override
                public void done(Integer count, ParseException e) {
                    if (e == null) {
                        if (count == 0) {
                            user.put("email", profile.get("email"));
                        }
                    }
                    user.put("lineProfile", profile);
                    listener.onUserLoaded(user);
                }
            });
        } else {
            user.put("lineProfile", profile);
            listener.onUserLoaded(user);
        }
    }

    /**
     * Non-partner users see every event.
     */
    public static boolean shouldShowEvent(HandShakeEventCellObject eventObj, Context context) {
        boolean result = true;
        // 制限対象ユーザーの場合、該当カテゴリ以外のイベントは表示しない
        if (isPartnerUser(context)) {
            result = false;
            if (eventObj.getCategoryNames().contains("wf_cvc")
                    || eventObj.getCategoryNames().contains("wf_abc")
                    || eventObj.getCategoryNames().contains("wf_cfk")
                    || isPlaytimeEvent(eventObj)) {
                result = true;
            }
        }
        return result;
    }

    public static Bitmap[] getDifficultyIcons(Context context) {
        return loadDifficultyIcons(context, false);
    }

    /**
     * Returns the subscribed word list names from preferences, followed by the default lists
     * described below.
     */
    public static List<String> getAvailableWordLists(Context context) {
        ParseObject preference = null;
        List<String> subscriptionWordLists = null;
        if (ParseUser.getCurrentUser() != null) {
            preference = getUserPreferences(context);
            if (preference != null) {
                subscriptionWordLists = preference.getList("subscriptionWordLists");
            }
        }
        List<ParseObject> allWordLists = getWordListParseObjects(context);
        // The six Toeic lists are seeded only when preferences give no list and no word lists were
        // loaded. In that case the loop below adds nothing.
        if (subscriptionWordLists == null) {
            subscriptionWordLists = new ArrayList<String>();
            if (allWordLists == null || allWordLists.size() == 0) {
                // 空の場合はToeicのリストを追加
                subscriptionWordLists.add("Toeic(Lv1)");
                subscriptionWordLists.add("Toeic(Lv2)");
                subscriptionWordLists.add("Toeic(Lv3)");
                subscriptionWordLists.add("Toeic(Lv4)");
                subscriptionWordLists.add("Toeic(Lv5)");
                subscriptionWordLists.add("Toeic(Lv6)");
            }
        }
        // A default list is appended only when visitedFlags has no entry for its name and it is
        // not already subscribed. With no logged-in user, every default list is appended.
        if (allWordLists != null) {
            for(ParseObject wordlist : allWordLists) {
                String wordlistName = wordlist.getString("name");
                if (wordlist.containsKey("isDefault") && wordlist.getBoolean("isDefault")) {
                    boolean isVisited = false;
                    ParseUser currentUser = ParseUser.getCurrentUser();
                    if (currentUser != null) {
                        preference = getUserPreferences(context);
                        Map<String, Integer> visitedList = null;
                        if (preference != null) {
                            visitedList = preference.getMap("visitedFlags");
                        }
                        boolean isVisitedWordList = true;
                        if (visitedList == null || !visitedList.containsKey(wordlistName)) {
                            // アクセスフラグが立っておらず、まだ含まれていない場合のみ追加
                            isVisitedWordList = false;
                            for (String subscribed : subscriptionWordLists) {
                                if (subscribed.compareTo(wordlistName) == 0) {
                                    isVisitedWordList = true;
                                    break;
                                }
                            }
                        }
                        isVisited = isVisitedWordList;
                    }
                    if (!isVisited) {
                        subscriptionWordLists.add(wordlistName);
                    }
                }
            }
        }
        return subscriptionWordLists;
    }

    public static boolean isSearchKey(String key) {
        // A null key throws.
        return key.startsWith("search#");
    }

    /**
     * The rank is read from unreadCount, and 0 means unranked. Values 1 to 10 give TOP10, 11 to
     * 100 give TOP100 and 101 to 500 give TOP500. Anything above 500 gives "". Negative values
     * also fall into TOP10.
     */
    public static String getRankLabel(HandShakeUserCellObject user) {
        int rank = user.unreadCount;
        String labelText = "";
        if (rank != 0) {
            if (rank <= 10) {
                labelText = "TOP10";
            } else if (rank <= 100) {
                labelText = "TOP100";
            } else if (rank <= 500) {
                labelText = "TOP500";
            }
        }

        return labelText;
    }

    public static boolean isTeacherOrAdmin(Context context) {
        ParseObject loginUser = getUserObject(context).getUser();
        int teacherType = 0;
        if (loginUser.get("teacherType") != null) {
            teacherType = (int)loginUser.get("teacherType");
        }
        // && binds tighter than ||, so this reads as (flag present and true) or teacherType 99.
        // The cast requires teacherType to be stored as an integer.
        if (loginUser.get("isSystemAdmin") != null && loginUser.getBoolean("isSystemAdmin") || teacherType == 99) {
            return true;
        }
        return false;
    }

    /**
     * The two-argument getDrawable needs API 21. A null theme means no theme is applied.
     */
    @TargetApi(21)
    public static Drawable getDrawableCompat(Context context, int id) {
        return context.getResources().getDrawable(id, null);
    }

    /**
     * Returns 0 when unset. The preference object itself must exist.
     */
    public static int getToeicPart5Scope(Context context) {
        ParseObject preference = getUserObject(context).getPreference();
        int scope = 0;
        if (preference.get("toeicPart5Scope") != null) {
            scope = preference.getInt("toeicPart5Scope");
        }
        return scope;
    }

    public static boolean isTeacherUser(HandShakeUserCellObject user) {
        // messageCount 99 marks a teacher, matching the teacherType value 99 used in
        // isTeacherOrAdmin.
        if (user.messageCount == 99) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * percent is meant to lie in 0..100. The two slices are percent and 100 - percent, so 30 draws
     * 30 filled and 70 empty.
     */
    public static void setupProgressPieChart(PieChart chart, int percent, Context context, TextView uiLabelHolder) {
        int[] pieColors = new int[2];

        pieColors[0] = ContextCompat.getColor(context,R.color.recipe_accent_color);
        pieColors[1] = ContextCompat.getColor(context,R.color.recipe_pie_chart_empty_color);

        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(percent, 0));
        entries.add(new PieEntry(100 - percent, 0));

        chart.setTouchEnabled(false);
        // 270 degrees starts the filled slice at the top.
        chart.setRotationAngle(270);
        chart.setRotationEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setUsePercentValues(true);
        chart.setTransparentCircleRadius(0);

        // Without a label holder, the center shows "30%" in a hole of radius 70. With one, it
        // shows the bare number in bold size 20 in a larger hole. The holder itself is visible
        // only when percent is 0 or below.
        if (uiLabelHolder == null) {
            chart.setHoleRadius(70);
            chart.setCenterText(String.valueOf(percent) + "%");
        } else {
            int radius = 80;
            chart.setHoleRadius(radius);
            int fontSize = 20;
            chart.setCenterText(String.valueOf(percent));
            uiLabelHolder.setVisibility((percent > 0) ? View.GONE : View.VISIBLE);
            chart.setCenterTextSize(fontSize);
            chart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        }

        chart.getDescription().setEnabled(false);
        chart.setHoleColor(Color.TRANSPARENT);
        // Negative offsets let the chart draw into its own padding.
        chart.setExtraOffsets(-5,-5,-5,-5);

        String label = "チャートのラベル";
        PieDataSet set = new PieDataSet(entries, label);
        set.setColors(pieColors);
        set.setDrawValues(false);

        PieData data = new PieData(set);
        data.setValueFormatter(new PercentFormatter());
        chart.setData(data);

        // The chart has to be told the data changed and then redrawn, or it keeps the previous
        // drawing.
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * True if the caller passes true or the logged-in user's isSystemAdmin flag is true.
     */
    public static boolean isAdminUser(boolean isSystemAdmin, Context context) {
        boolean result = false;
        ParseObject userObject = getUserObject(context).getUser();
        if (isSystemAdmin ||
            userObject.get("isSystemAdmin") != null && userObject.getBoolean("isSystemAdmin")) {
            result = true;
        }
        return result;
    }

    /**
     * Each set is decoded on first use and then kept in a static array for the life of the
     * process. Later calls ignore the context. Index 0 to 4 holds difficulty 1 to 5.
     */
    public static Bitmap[] loadDifficultyIcons(Context context, boolean isGray) {
        Resources res = context.getResources();
        if (isGray) {
            if (bitmaps2 == null) {
                bitmaps2 = new Bitmap[]{
                        BitmapFactory.decodeResource(res, R.drawable.difficulty1_gray),
                        BitmapFactory.decodeResource(res, R.drawable.difficulty2_gray),
                        BitmapFactory.decodeResource(res, R.drawable.difficulty3_gray),
                        BitmapFactory.decodeResource(res, R.drawable.difficulty4_gray),
                        BitmapFactory.decodeResource(res, R.drawable.difficulty5)
                };
            }
            return bitmaps2;
        } else {
            if (bitmaps == null) {
                bitmaps = new Bitmap[]{
                        BitmapFactory.decodeResource(res, R.drawable.difficulty1),
                        BitmapFactory.decodeResource(res, R.drawable.difficulty2),
                        BitmapFactory.decodeResource(res, R.drawable.difficulty3),
                        BitmapFactory.decodeResource(res, R.drawable.difficulty4),
                        BitmapFactory.decodeResource(res, R.drawable.difficulty5)
                };
            }
            return bitmaps;
        }
    }

    /**
     * find() blocks the calling thread. Only a non-empty result is passed to setTaggedObjects.
     * After an error or an empty result nothing is stored, so the next call queries again while
     * parseObjects is null.
     */
    public static List<ParseObject> getThemes(Context context) {
        if (parseObjects == null) {
            ParseQuery query = ParseQuery.getQuery("Theme");

            query.whereNotEqualTo("disabled", true); // 無効化されていないリストを取得
            List<String> fields = new ArrayList<>();
            fields.add("name");
            fields.add("tags");
            fields.add("displayOrder");
            fields.add("displayName");
            // Only these keys are fetched, so other Theme fields are absent on the returned
            // objects.
            query.selectKeys(fields);

            query.orderByAscending("displayOrder");

            query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK); // キャッシュと取得のハイブリッドモード
            // 3 * 60 * 60 * 1000 = 10,800,000 ms.
            query.setMaxCacheAge(3 * 60 * 60 * 1000); // キャッシュ保存期間(3時間)
            List<ParseObject> objects = new ArrayList<>();
            try {
                objects = query.find();
            } catch (ParseException e) {
                Log.e("[langapp]", "Themesの取得でエラー発生", e);
                Toast.makeText(context, "ネットワーク接続が必要です。", Toast.LENGTH_LONG).show();
            }
            if (objects.size() > 0) {
                setTaggedObjects(objects);
            }
        }
        return parseObjects;
    }

    /**
     * A substring match anywhere in the URL, not just a prefix. Null or empty returns false.
     */
    public static boolean isAppLink(String url) {
        if (url != null && !url.equals("")) {
            if (url.contains("https://www.langapp.example/app/langapp") || url.contains("langapp://www.langapp.example/app/langapp") || url.contains("https://class.langapp.example")) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

}
