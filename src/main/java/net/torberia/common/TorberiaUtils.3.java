package net.torberia.common;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ImageButton;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.parse.ParseObject;

import io.repro.android.Repro;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import net.torberia.event.HandShakeEventCellObject;

public class TorberiaUtils {

    /**
     * These statics are shared process-wide and set up lazily with no synchronization, so first
     * use from two threads can race.
     */
    public static CognitoCachingCredentialsProvider credentialsProvider;
    public static AmazonS3Client s3Client;
    public static TransferUtility transferUtility;
    public static Set<String> stringSet;

    // ParseObjects cached by their "name" field
    public static Map<String,ParseObject> cachedObjects;

    /**
     * Formats the reading time for the given count at the user's reading speed as m:ss.
     *
     * @param durationInSeconds the count to convert
     * @param context - the context to use
     * @return the formatted reading time
     */
    public static String formatDuration(int durationInSeconds, Context context) {
        return formatDurationWithWpm(durationInSeconds, context, true);
    }

    /**
     * Converts a count to reading time at wordsPerMinute and formats it as m:ss.
     */
    public static String formatDurationWithWpm(int durationInSeconds, Context context, boolean needsWpmData) {
        ParseObject userPrefs = getUserPreferences(context);
        // Use the stored WPM, or one derived from the user tier
        int wordsPerMinute;
        // The null check makes a missing "wpm" key fall back to the tier instead of being read as
        // a stored rate. When needsWpmData is false the tier rate is always used, even if
        // preferences hold a wpm.
        if (needsWpmData && userPrefs != null && userPrefs.get("wpm") != null) {
            wordsPerMinute = userPrefs.getInt("wpm");
        } else {
            int tier = getUserTier(context);
            wordsPerMinute = computeWpm(tier);
        }

        // wordsPerMinute must be positive. The quotient is minutes, e.g. 450 / 150 = 3.0, and 400
        // / 150 = 2.67, which gives 2 minutes and 40 seconds. A zero rate does not throw here,
        // because float division yields Infinity or NaN.
        float wpmInSeconds = (float) durationInSeconds / wordsPerMinute;
        int wpmInSecondsInt = (int) wpmInSeconds;
        int remainingFloatValue = (int) ((wpmInSeconds - wpmInSecondsInt) * 60);
        // Adds one second, so the seconds field runs from 1 to 60 and a whole-minute result such
        // as 3.0 prints "3:01", never "3:00".
        remainingFloatValue = remainingFloatValue + 1;
        // pad the seconds to two digits
        return String.format("%d:%02d", wpmInSecondsInt, remainingFloatValue);
    }

    /**
     * Returns true only when course dates exist, are non-empty and the multiple-dates save type is
     * non-zero. A null cellObject throws NullPointerException.
     */
    public static boolean hasValidCourseDates(HandShakeEventCellObject cellObject) {
        if (cellObject.getCourseDates() == null || cellObject.getCourseDates().size() == 0) {
            return false;
        } else if (cellObject.getCourseDates().size() > 0 && cellObject.getMultipleDatesSaveType() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null list leaves the cache untouched and does not create the map. A null element in the
     * list throws NullPointerException.
     */
    public static void cacheParseObjects(List<ParseObject> results) {
        if (results == null) {
            return;
        }
        if (cachedObjects == null) {
            cachedObjects = new HashMap<>();
        }
        for (ParseObject obj : results) {
            // A later object with the same "name" replaces the earlier one. An object without a
            // name is stored under the null key.
            cachedObjects.put(obj.getString("name"), obj);
        }
    }

    /**
     * Parses "yyyy/MM/dd H:mm" as GMT and describes it relative to now, e.g. "3 hours ago". It
     * returns "" on any failure, including a null or malformed date.
     */
    public static String getRelativeDateString(String date) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd H:mm");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String result = "";
        try {
            long timeInMillis = df.parse(date).getTime();
            result = DateUtils.getRelativeTimeSpanString(timeInMillis).toString();
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Determines if a product id is a purchase product so we don't download the product.
     *
     * @param productId a product ID associated with a purchase product
     * @return whether or not the product id is associated with a purchase product
     */
    public static boolean isPurchaseProduct(String productId) {
        // The set is filled only while it is null. Because it is public, entries added elsewhere
        // persist and a non-null set is never refilled.
        if (stringSet == null) {
            stringSet = new HashSet<String>();
            stringSet.add("pl_super_handshake_5");
            stringSet.add("pl_super_handshake_10");
            stringSet.add("pl_super_handshake_20");

            stringSet.add("lesson_ticket_coupon_4");
            stringSet.add("lesson_ticket_coupon_12");
            stringSet.add("lesson_ticket_coupon_24");
        }
        // Matching is exact and case-sensitive. A null productId returns false.
        return stringSet.contains(productId);
    }

    public static void setButtonEnabledWithAlpha(ImageButton btn, boolean enabled) {
        btn.setEnabled(enabled);
        // A disabled button stays visible at half opacity.
        btn.setAlpha(enabled ? 1.0f: 0.5f);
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
        ArticleStep,
    };

    /**
     * The Japanese labels are the event names sent to Repro, so editing one starts a separate
     * event in the analytics data. A null eventName throws NullPointerException at the switch.
     */
    public static void fireReproEvent(ReproEventName eventName, ReproEventContentGenre genre, String contentId) {
        String eventLabel = null;
        switch (eventName) {
            // 画面
            case ScreenTutorialStart:
                eventLabel = "【画面】チュートリアル_スタート";
                break;
            case ScreenHome:
                eventLabel = "【画面】ホーム";
                break;
            case ScreenArticleTop:
                eventLabel = "【画面】記事_トップ";
                break;
            case ScreenSpeakingTop:
                eventLabel = "【画面】スピーキング_トップ";
                break;
            case ScreenGrammarTop:
                eventLabel = "【画面】英文法_トップ";
                break;
            case ScreenListeningList:
                eventLabel = "【画面】リスニングができる記事一覧";
                break;
            case ScreenAssessmentList:
                eventLabel = "【画面】理解度チェックのある記事一覧";
                break;
            case ScreenNewList:
                eventLabel = "【画面】新着記事一覧";
                break;
            case ScreenTranslationList:
                eventLabel = "【画面】日本語訳のある記事一覧";
                break;
            case ScreenArticleRead:
                eventLabel = "【画面】記事_閲覧";
                break;
            case ScreenMyMusicTop:
                eventLabel = "【画面】マイミュージック_閲覧";
                break;
            case ScreenOrdinaryDayTop:
                eventLabel = "【画面】Ordinaryday_閲覧";
                break;
            case ScreenLadderViewTop:
                eventLabel = "【画面】ラダーシリーズ_閲覧";
                break;
            case ScreenAudioBookTop:
                eventLabel = "【画面】AudioBook_閲覧";
                break;
            case ScreenToeicPart5Top:
                eventLabel = "【画面】TOEIC_Part5_閲覧";
                break;
            case ScreenToeicPart7Top:
                eventLabel = "【画面】TOEIC_Part7_閲覧";
                break;
            case ScreenToeicTop:
                eventLabel = "【画面】TOEIC_閲覧";
                break;
            case ScreenWebReaderView:
                eventLabel = "【画面】WebReader_閲覧";
                break;
            case ScreenMyRecipeTestStart:
                eventLabel = "【画面】マイレシピ_テスト開始";
                break;
            case ScreenMyRecipeTestFinish:
                eventLabel = "【画面】マイレシピ_テスト完了";
                break;
            case ScreenMyRecipeRecipeMade:
                eventLabel = "【画面】マイレシピ_作成完了";
                break;
            case ScreenMyRecipeTodaysRecipeView:
                eventLabel = "【画面】今日のレシピ";
                break;
            case ScreenWordBookTop:
                eventLabel = "【画面】単語リスト_トップ";
                break;
            case ScreenLearningLog:
                eventLabel = "【画面】学習記録";
                break;
            case ScreenHandShakeList:
                eventLabel = "【画面】HandShake一覧";
                break;
            case ScreenHandShakeConversation:
                eventLabel = "【画面】チャット";
                break;
            case ScreenHandShakeTeacherList:
                eventLabel = "【画面】Teacher一覧";
                break;
            case ScreenHandShakeTeacherDetail:
                eventLabel = "【画面】Teacher詳細";
                break;
            case ScreenSeminarTop:
                eventLabel = "【画面】セミナー_カテゴリートップ";
                break;
            case ScreenInAppItemDetail:
                eventLabel = "【画面】課金_プラン詳細";
                break;
            case ScreenInAppItemList:
                eventLabel = "【画面】課金_プラン一覧";
                break;
            case ScreenEnglishNative:
                eventLabel = "【画面】EnglishNative";
                break;
            case ScreenEnglishHub:
                eventLabel = "【画面】EnglishHub";
                break;
            case ScreenGotcha:
                eventLabel = "【画面】Gotcha";
                break;
            case ScreenArticleStep:
                eventLabel = "【画面】記事ステップ学習";
                break;
            case ScreenSpeakingStep:
                eventLabel = "【画面】スピーキングステップ学習";
                break;
            // タップ
            case TapOwnPace:
                eventLabel = "【タップ】自分のペース";
                break;
            case TapPaceMaker:
                eventLabel = "【タップ】ペースメーカー";
                break;
            case TapJpTranslation:
                eventLabel = "【タップ】日本語訳";
                break;
            case TapListening:
                eventLabel = "【タップ】リスニング";
                break;
            case TapSlash:
                eventLabel = "【タップ】スラッシュ";
                break;
            case TapSeminarOffline:
                eventLabel = "【タップ】セミナー詳細_オフライン";
                break;
            case TapSeminarOnline:
                eventLabel = "【タップ】セミナー詳細_オンライン";
                break;
            case TapOrdinaryPronCheck:
                eventLabel = "【タップ】OrdinaryDay詳細_発音チェックボタン";
                break;
            case TapWordPronCheck:
                eventLabel = "【タップ】単語詳細_発音チェックボタン";
                break;
            case TapPostCommentAskCorrection:
                eventLabel = "【タップ】コメント投稿_添削依頼ボタン";
                break;
            case TapMyCommentsAskCorrection:
                eventLabel = "【タップ】マイコメント一覧_添削依頼ボタン";
                break;

            case DoneTutorial:
                eventLabel = "【完了】チュートリアル";
                break;
            case DoneReadingAny:
                eventLabel = "【完了】読了";
                break;
            case DoneReadingArticle:
                eventLabel = "【完了】読了_記事";
                break;
            case DoneOneTapDictionary:
                eventLabel = "【完了】ワンタップ辞書";
                break;
            case DoneAssessment:
                eventLabel = "【完了】理解度チェック";
                break;
            case DoneOrdinaryDay:
                eventLabel = "【完了】Ordinaryday_読了";
                break;
            case DoneLadder:
                eventLabel = "【完了】ラダーシリーズ_読了";
                break;
            case DoneAudioBook:
                eventLabel = "【完了】AudioBook_読了";
                break;
            case DoneObbeRix:
                eventLabel = "【完了】TOEIC_Part5";
                break;
            case DoneWelneLin:
                eventLabel = "【完了】TOEIC_Part7";
                break;
            case DoneWebReader:
                eventLabel = "【完了】WebReader";
                break;
            case DoneMyMusic:
                eventLabel = "【完了】マイミュージック_読了";
                break;
            case DoneTodaysRecipe:
                eventLabel = "【完了】今日のレシピ";
                break;
            case DoneSendMessageTeacher:
                eventLabel = "【完了】メッセージ送信_ティーチャー";
                break;
            case DoneLogIn:
                eventLabel = "【完了】ログイン";
                break;

            case ScreenTutorialOpenArticle:
                eventLabel = "【画面】チュートリアル_記事閲覧";
                break;
            case ScreenTutorialTap1stViewButton:
                eventLabel = "【画面】チュートリアル_読むボタンタップ";
                break;
            case ScreenTutorialTapWord:
                eventLabel = "【画面】チュートリアル_単語タップ";
                break;
            case ScreenTutorialCloseDictionary:
                eventLabel = "【画面】チュートリアル_辞書クローズ";
                break;
            case ScreenTutorialTapBackOnArticle:
                eventLabel = "【画面】チュートリアル_記事で戻るタップ";
                break;
            case ScreenTutorialOpenVocabulary:
                eventLabel = "【画面】チュートリアル_単語トップ閲覧";
                break;
            case ScreenTutorialOpenSearchWord:
                eventLabel = "【画面】チュートリアル_調べた単語リスト閲覧";
                break;
            case ScreenTutorialTapDescOnWordList:
                eventLabel = "【画面】チュートリアル_調べた単語リストの説明タップ";
                break;
            case ScreenTutorialTapDesc2OnWordList:
                eventLabel = "【画面】チュートリアル_調べた単語リスト上の説明2タップ";
                break;
            case ScreenTutorialTapBackOnWordList:
                eventLabel = "【画面】チュートリアル_調べた単語リストで戻るタップ";
                break;
            case ScreenTutorialTapBackOnWordTop:
                eventLabel = "【画面】チュートリアル_単語トップで戻るタップ";
                break;
            case ScreenTutorialOpenLog:
                eventLabel = "【画面】チュートリアル_ログ閲覧";
                break;
            case ScreenTutorialTapDescOnLog:
                eventLabel = "【画面】チュートリアル_ログ画面で説明タップ";
                break;
            case ScreenTutorialTapBackOnLog:
                eventLabel = "【画面】チュートリアル_ログ画面で戻るタップ";
                break;
            // その他
            case HandShakeOverSwipeLimit:
                eventLabel = "【その他】HandShake_SwipeLimit越え";
                break;
            case HandShakeGetReward:
                eventLabel = "【その他】HandShake_動画視聴";
                break;
            case HandShakeGetReward3:
                eventLabel = "【その他】HandShake_動画視聴3回目";
                break;
            case HandShakeOverRewardLimit:
                eventLabel = "【その他】HandShake_RewardLimit越え";
                break;
            case LessonReserved:
                eventLabel = "【その他】レッスン_予約";
                break;
        }

        // An enum value with no case here is only logged, and nothing is tracked.
        if (eventLabel == null) {
            Log.d("[torberia]", "#fireReproEvent unknown event type");
            return;
        }

        Map<String, Object> prop = new HashMap<>();
        // The genre is sent by its getGenreName value, not the enum constant name.
        if (genre != null) {
            prop.put("contentGenre", getGenreName(genre));
        }
        // An empty contentId is omitted like a null one, so the property map can be empty when
        // tracked.
        if (contentId != null && !contentId.equals("")) {
            prop.put("contentId", contentId);
        }
        Repro.track(eventLabel, prop);
    }

    /**
     * Unpacks genre and contentId from baseProp. A null baseProp sends the event with no
     * properties.
     */
    public static void fireReproEventWithProperties(ReproEventName eventName, ReproEventBaseProperties baseProp) {
        ReproEventContentGenre genre = null;
        String contentId = null;
        if (baseProp != null) {
            genre = baseProp.genre;
            contentId = baseProp.contentId;
        }

        fireReproEvent(eventName, genre, contentId);
    }
}
