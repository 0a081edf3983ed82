package net.torberia.common;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.media.d_2;
import android.support.v4.media.g_2;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseObject;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.belrozo.videobox.util.photopicker.f_2;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.torberia.article.ArticleCellObject;
import net.torberia.collection.WordListCollection;
import net.torberia.tour.DemographicCellObject;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class TorberiaUtils {
    public static CognitoCachingCredentialsProvider credentialsProvider;

    public static TransferUtility transferUtility;
    public static AmazonS3Client s3Client;
    public static List<String> bookmarkNames = null;
    public static Map<String, String> stringMap = null;
    public static Set<String> stringSet = null;
    public static List<String> cachedStrings = null;
    public static DualCache<Object> dualCache = null;
    public static Bitmap[] cachedBitmaps;
    /**
     * Not anchored and case-sensitive, so use it with find(). ".jpg" and ".jpeg" both match,
     * ".PNG" does not.
     */
    public static final Pattern imageExtensionPattern = Pattern.compile("\\.png|\\.jpe?g|\\.gif", Pattern.DOTALL);
    public static Map<String, ParseObject> objectsByTag = null;
    public static List<WordListCollection> wordListCollections = null;
    public static HashMap<String, Integer> countByKey = null;
    public static Map<String, SpannableStringBuilder> spannableCache = null;
    public static boolean initialized = false;
    public static List<ParseObject> parseObjects = null;
    /**
     * Six drawables, so valid indexes are 0 to 5.
     */
    public static int[] teacherReviewDrawables = {net.torberia.R.drawable.teacher_review_0, net.torberia.R.drawable.teacher_review_1,
            net.torberia.R.drawable.teacher_review_2, net.torberia.R.drawable.teacher_review_3,
            net.torberia.R.drawable.teacher_review_4, net.torberia.R.drawable.teacher_review_5};

    public static final Comparator<Map> expireDateComparator = new Comparator<Map>() {
        @Override
        public int compare(Map m1, Map m2) {
            String k1 = getExpireDateKey(m1);
            String k2 = getExpireDateKey(m2);

            // Keys are parsed as int, so a null or non-numeric key throws NumberFormatException.
            // Results sort in ascending order of the key.
            return Integer.parseInt(k1) - Integer.parseInt(k2);
        }
    };

    /**
     * Each optional key gets a default when it is absent or null. A present value of another type,
     * such as a Long under "difficulty", throws ClassCastException. Keys with no default (name,
     * imageUrl, title, mediaName and others) may leave fields null.
     */
    public static ArticleCellObject fromMap(Map<String, Object> map, String id, Context context) {
        String name = (String)map.get("name");
        // When bookmarkNames is loaded, membership by name decides. Otherwise the map's own
        // "bookmarked" flag decides, and it is false when absent.
        boolean boolValue = bookmarkNames == null ? (map.get("bookmarked") != null ? (Boolean)map.get("bookmarked") : false) : bookmarkNames.contains(name);
        ArticleCellObject cell = new ArticleCellObject(context);

        cell.setId(name);
        cell.imageUrl = (String)map.get("imageUrl");
        // Uses "link" when present. "linkUrl" is read only when "link" is absent or null.
        cell.link = (String)map.get(map.get("link") == null ? "linkUrl" : "link");
        cell.setTitle((String)map.get("title"));
        cell.mediaName = (String)map.get("mediaName");

        cell.mediaDisplayName = (String)map.get("mediaDisplayName");
        cell.categoryId = id;
        cell.formattedPubDate = (String)map.get("formattedPubDate");

        int difficulty = map.get("difficulty") != null ? (Integer)map.get("difficulty") : 0;
        // A missing or zero difficulty falls back to "measure" unchanged, or 0 when that is
        // absent. Only a non-zero difficulty goes through ceilHalf.
        cell.difficulty = (difficulty == 0) ? ((map.get("measure") != null) ? (Integer)map.get("measure") : 0) : ceilHalf(difficulty);
        cell.wordCount = map.get("wordCount") != null ? (Integer)map.get("wordCount") : 0;
        cell.parseRules = (Map)map.get("parseRules");
        // HTML entities are unescaped and the ends trimmed. Then a leading CRLF and every other CR
        // or LF are deleted with no space put in their place, and spaces are stripped from both
        // ends. For example, "&amp;Hi\nthere " becomes "&Hithere".
        cell.description = StringUtils.strip(StringUtils.removePattern(StringUtils.strip(StringUtils.trim(StringEscapeUtils.unescapeHtml4(map.get("description") != null ? (String)map.get("description") : ""))), "^\\r\\n|\\n|\\r"), "  ");

        cell.name = (String)map.get("name");
        cell.translationLink = (String)map.get("translationLink");
        cell.disableLink = map.get("disableLink") != null ? (Boolean)map.get("disableLink") : false;
        cell.charset = map.get("charset") != null ? (String)map.get("charset") : "";
        cell.listening = map.get("listening") != null ? (Boolean)map.get("listening") : false;
        cell.narratorName = map.get("narratorName") != null ? (String)map.get("narratorName") : "";
        cell.narratorDisplayName = map.get("narratorDisplayName") != null ? (String)map.get("narratorDisplayName") : "";
        cell.popularity = map.get("popularity") != null ? (Integer)map.get("popularity") : 0;

        String category = map.get("tags") != null ? (String)map.get("tags") : "";
        cell.tags = category;
        ParseObject po = null;
        // tagDisplayName stays "" unless tags is non-empty, objectsByTag is loaded, and it has an
        // entry for that exact string.
        if(category != null && !category.equals("")){
            if(objectsByTag != null){
                po = objectsByTag.get(category);
            }
        }
        cell.tagDisplayName = po != null ? po.getString("displayName") : "";

        cell.webView = map.get("webView") != null ? (Boolean)map.get("webView") : false;

        cell.type = map.get("type") != null ? (String)map.get("type") : "";
        cell.externalLink = map.get("externalLink") != null ? (Boolean)map.get("externalLink") : false;
        cell.adShoulderText = map.get("adShoulderText") != null ? (String)map.get("adShoulderText") : "";
        cell.adShoulderBgColor = map.get("adShoulderBgColor") != null ? (String)map.get("adShoulderBgColor") : "";
        cell.assessment = map.get("assessment") != null ? (Boolean)map.get("assessment") : false;
        cell.makerDisplayName = map.get("makerDisplayName") != null ? (String)map.get("makerDisplayName") : "";
        cell.handShakeeAppType = map.get("handShakeeAppType") != null ? (Integer)map.get("handShakeeAppType") : 0;
        cell.handShakeeUserName = map.get("handShakeeUserName") != null ? (String)map.get("handShakeeUserName") : "";
        cell.actionButtonText = map.get("actionButtonText") != null ? (String)map.get("actionButtonText") : "";
        cell.actionButtonTextColor = map.get("actionButtonTextColor") != null ? (String)map.get("actionButtonTextColor") : "";
        cell.actionButtonBackgroundColor = map.get("actionButtonBackgroundColor") != null ? (String)map.get("actionButtonBackgroundColor") : "";
        cell.handShakeFirstMessage = map.get("handShakeFirstMessage") != null ? (String)map.get("handShakeFirstMessage") : "";
        cell.bannerImageUrl = map.get("bannerImageUrl") != null ? (String)map.get("bannerImageUrl") : "";
        cell.bannerLinkUrl = map.get("bannerLinkUrl") != null ? (String)map.get("bannerLinkUrl") : "";
        cell.content = map.get("content") != null ? (String)map.get("content") : "";
        cell.titleJP = map.get("titleJP") != null ? (String)map.get("titleJP") : "";

        // Decided by the category id alone, not by anything in the map.
        cell.squareThumbnail = isSquareThumbnail(id, context);
        cell.disableTapDic = map.get("disableTapDic") != null ? (Boolean)map.get("disableTapDic") : false;
        cell.bookmarked = boolValue;
        cell.hideLayerView = map.get("hideLayerView") != null ? (Boolean)map.get("hideLayerView") : false;
        cell.hideWebViewIcon = map.get("hideWebViewIcon") != null ? (Boolean)map.get("hideWebViewIcon") : false;
        cell.freeSample = map.get("freeSample") != null ? (Boolean)map.get("freeSample") : false;
        return cell;
    }

    public static ArrayList<DemographicCellObject> goalDemographics(boolean forAdult) {
        ArrayList<DemographicCellObject> result = new ArrayList<DemographicCellObject>();

        result.add(new DemographicCellObject("speaking", "goaltop", "英語が話せるようになりたい", ""));
        result.add(new DemographicCellObject("needinjob", "goaltop", "仕事で英語が必要", ""));
        result.add(new DemographicCellObject("keep", "goaltop", "英語力キープ", ""));
        result.add(new DemographicCellObject("toeic", "goaltop", "TOEIC®対策", ""));
        result.add(new DemographicCellObject("toefl", "goaltop", "TOEFL®対策", ""));
        result.add(new DemographicCellObject("eiken", "goaltop", "英検®対策", ""));
        result.add(new DemographicCellObject("university", "goaltop", "大学受験対策", ""));
        result.add(new DemographicCellObject("goabroad", "goaltop", "留学・ワーホリ", ""));
        result.add(new DemographicCellObject("recruiting", "goaltop", "転職・就活", ""));
        result.add(new DemographicCellObject("musicdrama", "goaltop", "洋楽・海外ドラマ", ""));
        result.add(new DemographicCellObject("noreason", "goaltop", "なんとなく", ""));
        if(forAdult){
            result.add(new DemographicCellObject("foreignlover", "goaltop", "foreignlover", "", true));
            result.add(new DemographicCellObject("foreignfriend", "goaltop", "外国人の友達がほしい", "", true));
            result.add(new DemographicCellObject("getenglishjob", "goaltop", "英語を使う仕事\nをしたい", "", true));
            result.add(new DemographicCellObject("promotion", "goaltop", "昇進・進級", "", true));
            result.add(new DemographicCellObject("other", "goaltop", "その他", "", true));
        }

        for(int i = 0; i < result.size(); i++){
            // Only the first entry ("speaking") gets cellType 2. All the rest get 1, including the
            // adult-only entries appended above, so every entry must be added before this loop.
            result.get(i).cellType = i > 0 ? 1 : 2;
        }

        return result;
    }

    public static ArrayList<DemographicCellObject> skillDemographics() {
        ArrayList<DemographicCellObject> result = new ArrayList<DemographicCellObject>();

        result.add(new DemographicCellObject("vocabulary", "skilltop", "単語", ""));
        result.add(new DemographicCellObject("grammar", "skilltop", "文法", ""));
        result.add(new DemographicCellObject("reading", "skilltop", "リーディング", ""));
        result.add(new DemographicCellObject("listening", "skilltop", "リスニング", ""));
        result.add(new DemographicCellObject("speaking", "skilltop", "スピーキング", ""));
        result.add(new DemographicCellObject("writing", "skilltop", "ライティング", ""));

        for(int i = 0; i < result.size(); i++){
            result.get(i).cellType = 1;
        }

        return result;
    }

    public static ArrayList<DemographicCellObject> levelDemographics() {
        ArrayList<DemographicCellObject> result = new ArrayList<DemographicCellObject>();

        result.add(new DemographicCellObject("beginner", "selfLevel", "初級レベル", "目安：TOEIC(\u301c600)、\n英検(\u301c準２級)"));
        result.add(new DemographicCellObject("intermediate", "selfLevel", "中級レベル", "目安：TOEIC(601\u301c850)、\n英検(２級\u301c準１級)"));
        result.add(new DemographicCellObject("advanced", "selfLevel", "上級レベル", "目安：TOEIC(851\u301c)、\n英検(１級)"));
        for(DemographicCellObject item : result){
            item.cellType = 2;
        }

        return result;
    }

    public static final OkHttpClient httpClient = new OkHttpClient();

    public static void fetchWithCache(String requestUrl, int count, TimeUnit unit, OnCompleteListenerWithData onCompleteListener){
        // Adds a Cache-Control max-age of count in the given unit, converted to whole seconds.
        // OkHttp rejects a negative count.
        CacheControl.Builder cacheBuilder = new CacheControl.Builder()
                .maxAge(count, unit);

        Request someRequest = new Request.Builder()
                .cacheControl(cacheBuilder.build())
                .url(requestUrl)
                .build();

        // OkHttp runs these callbacks on a background thread, so listeners must switch threads
        // before touching views. Code 0 means no response arrived, and the message comes from the
        // exception. Code 1 means an HTTP response came back, with a body only for a 2xx status.
        httpClient.newCall(someRequest).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onCompleteListener.onComplete(0, e.getLocalizedMessage(), null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(!response.isSuccessful()) {
                            onCompleteListener.onComplete(1, "unsuccessful", null);
                        } else {
                            // string() reads the whole body into memory and closes it, so the body
                            // can be read only once.
                            onCompleteListener.onComplete(1, "successful", response.body().string());
                        }
                    }
                });
    }

    public static boolean isOtherCategory(String category){
        // category must not be null, since startsWith is called on it.
        return category.startsWith("other#");
    }

    public static void bindArticleCell(View _nativeViewProtected, ArticleCellObject model, Context context, boolean singleLine, Fragment fragment, String category) {
        bindArticleCellViews(_nativeViewProtected, model, context, singleLine, fragment, category, false);
    }

    /**
     * Every view is looked up and null-checked, so a layout may omit any of them.
     */
    public static void bindArticleCellViews(View cellView, ArticleCellObject model, Context context, boolean singleLine, Fragment fragment, String category,
            boolean altIcons) {
        ImageView backgroundImageView = (ImageView) cellView.findViewById(net.torberia.R.id.backgroundImageView);
        if (fragment == null) {
            loadImage(context, backgroundImageView, model.imageUrl);
        } else {
            loadImageInFragment(fragment, backgroundImageView, model.imageUrl);
        }
        View layerView = cellView.findViewById(net.torberia.R.id.layerView);
        if (layerView != null) {
            layerView.setVisibility(model.hideLayerView ? View.GONE : View.VISIBLE);
        }
        TextView adShoulderTextView = (TextView) cellView.findViewById(net.torberia.R.id.adShoulderTextView);
        if (adShoulderTextView != null) {
            // The shoulder label shows only in single-line mode with non-empty text. INVISIBLE
            // keeps its space in the layout. With an empty color, the background is left as it
            // was. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            if (singleLine) {
                if (!model.adShoulderText.equals("")) {
                    adShoulderTextView.setVisibility(View.VISIBLE);
                    adShoulderTextView.setText(model.adShoulderText);
                    String bgColor = model.adShoulderBgColor;
                    if (bgColor != null && !bgColor.equals("")) {
                        String color = model.adShoulderBgColor;
                        adShoulderTextView.setBackgroundColor(Color.parseColor(color != null && !color.equals("") ? model.adShoulderBgColor : "#FF8422"));
                    }
                } else {
                    adShoulderTextView.setVisibility(View.INVISIBLE);
                }
            } else {
                adShoulderTextView.setVisibility(View.INVISIBLE);
            }
        }
        TextView titleJPTextView = (TextView) cellView.findViewById(net.torberia.R.id.titleJPTextView);
        if (titleJPTextView != null) {
            // Hidden when the title is already Japanese or the translated title is to be hidden.
            // The text is set either way.
            titleJPTextView.setVisibility(!isTranslatedTitleHidden(model) && !isJapaneseText(model.getTitle(), context) ? View.VISIBLE : View.GONE);
            titleJPTextView.setText(model.titleJP);
        }
        TextView titleTextView = (TextView) cellView.findViewById(net.torberia.R.id.titleTextView);
        if (titleTextView != null) {
            titleTextView.setText(getDisplayTitle(model));
        }
        // Only these listing categories show the tag name next to the media name
        String tagName;
        // category must not be null.
        if (!category.equals("other#popular") && !category.equals("other#history") && !category.equals("other#translation")
                && !category.equals("other#listening")) {
            tagName = "";
        } else {
            tagName = model.tagDisplayName;
        }
        TextView mediaNameTextView = (TextView) cellView.findViewById(net.torberia.R.id.mediaNameTextView);
        TextView pubDateTextView = (TextView) cellView.findViewById(net.torberia.R.id.pubDateTextView);
        if (mediaNameTextView != null) {
            // Outside single-line mode, when there is no separate date view, the date joins this
            // line as "date  media  tag" with two spaces between parts. An empty tag leaves
            // trailing spaces.
            if (!singleLine && pubDateTextView == null) {
                mediaNameTextView.setText(formatPubDate(model.formattedPubDate) + "  " + model.mediaDisplayName + "  " + tagName);
            } else if (tagName.equals("")) {
                mediaNameTextView.setText(model.mediaDisplayName);
            } else {
                mediaNameTextView.setText(String.format("%s %s", tagName, model.mediaDisplayName));
            }
        }
        if (pubDateTextView != null) {
            if (singleLine) {
                pubDateTextView.setVisibility(View.INVISIBLE);
            } else {
                pubDateTextView.setVisibility(View.VISIBLE);
                pubDateTextView.setText(formatPubDate(model.formattedPubDate));
            }
        }
        TextView predictTimeTextView = (TextView) cellView.findViewById(net.torberia.R.id.predictTimeTextView);
        if (predictTimeTextView != null) {
            int wordCount = model.wordCount;
            // A wordCount of 0 gives no time text, and the clock icon below is hidden as well.
            predictTimeTextView.setText(wordCount == 0 ? "" : getPredictedTimeText(wordCount, context));
        }
        ImageView clockImageView = (ImageView) cellView.findViewById(net.torberia.R.id.clockImageView);
        if (clockImageView != null) {
            clockImageView.setVisibility(model.wordCount == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        ImageView difficultyImageView = (ImageView) cellView.findViewById(net.torberia.R.id.difficultyImageView);
        if (difficultyImageView != null) {
            // Difficulty is a 1-based index into the array from getDifficultyBitmaps, so a
            // non-zero value must lie between 1 and that array's length. A value of 0 clears the
            // image, so a reused cell drops its old icon.
            difficultyImageView.setImageBitmap(model.difficulty == 0 ? null : getDifficultyBitmaps(context, altIcons)[model.difficulty - 1]);
            difficultyImageView.setVisibility(model.difficulty == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        ImageView headPhoneImageView = (ImageView) cellView.findViewById(net.torberia.R.id.headPhoneImageView);
        if (headPhoneImageView != null) {
            headPhoneImageView.setVisibility(model.listening ? View.VISIBLE : View.INVISIBLE);
        }
        ImageView assessmentImageView = (ImageView) cellView.findViewById(net.torberia.R.id.assessmentImageView);
        if (assessmentImageView != null) {
            assessmentImageView.setVisibility(model.assessment ? View.VISIBLE : View.INVISIBLE);
        }
        ImageView translationImageView = (ImageView) cellView.findViewById(net.torberia.R.id.translationImageView);
        if (translationImageView != null) {
            String translationLink = model.translationLink;
            translationImageView.setVisibility(translationLink != null && !translationLink.equals("") ? View.VISIBLE : View.INVISIBLE);
        }
        ImageView webViewImageView = (ImageView) cellView.findViewById(net.torberia.R.id.webViewImageView);
        if (webViewImageView != null) {
            webViewImageView.setVisibility(model.webView && !model.hideWebViewIcon ? View.VISIBLE : View.INVISIBLE);
        }
        ImageView narratorImageView = (ImageView) cellView.findViewById(net.torberia.R.id.narratorImageView);
        if (narratorImageView != null) {
            UserObject user = getUserObject(context);
            // Privileged users see the narrator icon on every cell. Other users see it only on
            // listening cells that have a narrator name. In the privileged case the URL is built
            // even when the name is empty.
            if ((user == null || !user.isPrivileged()) && (!model.listening || model.narratorName.equals(""))) {
                narratorImageView.setVisibility(View.INVISIBLE);
            } else {
                narratorImageView.setVisibility(View.VISIBLE);
                String narratorImageUrl = d_2.a(new StringBuilder().append("https://cache.reader-app.example/listening/narrator_"),
                        model.narratorName, ".png");
                try {
                    Glide.with(context).load(narratorImageUrl).apply(RequestOptions.circleCropTransform().dontAnimate()).into(narratorImageView);
                } catch (Exception e) {}
            }
        }
        ImageView freeImageView = (ImageView) cellView.findViewById(net.torberia.R.id.freeImageView);
        if (freeImageView != null) {
            int planId = getPlanId(context);
            boolean trialUser = isTrialUser(context);
            // The badge needs a listening, free-sample cell plus one of these: a plan id of 0 or
            // below, plan 21, or a trial user.
            if (model.listening && model.freeSample && (planId <= 0 || planId == 21 || trialUser)) {
                freeImageView.setVisibility(View.VISIBLE);
            } else {
                freeImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matches the text that dateFormat produces. Group 1 is everything between "## " and "(UTC)
     * ##", so it keeps the trailing 〜 that dateFormat writes before "(UTC)".
     */
    public static final Pattern utcHeaderPattern = Pattern.compile("## (.*?)\\(UTC\\) ##",  Pattern.DOTALL);

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must not be used from several
     * threads at once. All of them except dateFormat use the device's default locale, so EEE gives
     * localized day names.
     */
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M/d(EEE) H:mm\u301c");
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("M/d(EEE)");
    public static SimpleDateFormat timeRangeFormat = new SimpleDateFormat("H:mm\u301c"); //11:10〜
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm"); //11:10
    /**
     * Locale.US keeps day names in English whatever the device locale is. The quotes make "(UTC)"
     * literal text, not a time zone field.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("## yyyy/M/d(EEE) H:mm\u301c'(UTC)' ##", Locale.US);
    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat compactDateFormatAlt = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd H:mm");
    public static SimpleDateFormat compactDateFormatC = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat singleDigitDateTimeFormat = new SimpleDateFormat("yyyy/M/d H:mm");

    public static String sha256Hex(String source){
        StringBuilder builder = new StringBuilder("");
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, which is UTF-8 on Android. A null
            // source throws NullPointerException.
            digest.update(source.getBytes());
            byte[] bytes = digest.digest();
            for(int i = 0; i < bytes.length; i++){
                // With a byte argument, %02x formats negative values as unsigned. So every byte
                // gives exactly two lowercase hex digits, and the result is 64 characters.
                builder.append(String.format("%02x", bytes[i]));
            }
        } catch (NoSuchAlgorithmException e) {}
        return builder.toString();
    }

    public static String buildTrackingKey(Context context){
        // Hashes the username followed by the string from f_2.a. getUserObject must return a user
        // with a Parse user, or this throws NullPointerException.
        String now = f_2.a(new SimpleDateFormat("yyyyMMddHHmmss"));
        UserObject user = getUserObject(context);
        String source = user.getParseUser().getUsername() + now;

        return sha256Hex(source);
    }

    public static boolean isAppDeepLink(Uri uri){
        if(uri == null){
            return false;
        }

        List<String> parts = uri.getPathSegments();
        for(int i = 0; i < parts.size(); i++){
            String item = parts.get(i);

            // Segments match at any position in the path and are case-sensitive. "planlist" and
            // "selectdemo" match on their own. "config", "buyPlan", "reviewLesson" and "voice"
            // need some segment after them. "article", "ordinary" and "event" need "detail" as the
            // next segment. For example, /x/article/detail/abc returns true and /article returns
            // false.
            if((item.equals("planlist")) ||
                    (item.equals("selectdemo")) ||
                    (item.equals("config") && parts.size() > i + 1) ||
                    (item.equals("buyPlan") && parts.size() > i + 1) ||
                    (item.equals("article") && parts.size() > i + 1 && parts.get(i+1).equals("detail")) ||
                    (item.equals("ordinary") && parts.size() > i + 1 && parts.get(i+1).equals("detail")) ||
                    (item.equals("event") && parts.size() > i + 1 && parts.get(i+1).equals("detail")) ||
                    (item.equals("reviewLesson") && parts.size() > i + 1) ||
                    (item.equals("voice") && parts.size() > i + 1))
            {
                return true;
            }
        }
        return false;
    }

    public static String articleDetailUrl(String articleName){
        return g_2.a("https://www.reader-app.example/app/reader/article/detail/", articleName, "/");
    }

}
