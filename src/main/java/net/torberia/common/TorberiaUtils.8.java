package net.torberia.common;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.util.Log;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.torberia.article.ArticleCellObject;
import net.torberia.article.ArticleDetailActivity;
import net.torberia.article.ArticleDetailWebActivity;
import net.torberia.article.ArticleTopActivity;
import net.torberia.article.ReadingSettingActivity;
import net.torberia.event.EventCategoryCellObject;
import net.torberia.event.EventDetailActivity;
import net.torberia.event.EventListContainerActivity;
import net.torberia.event.EventTopActivity;
import net.torberia.event.HandShakeEventCellObject;
import net.torberia.event.ReviewLessonActivity;
import net.torberia.grammar.GrammarTopActivity;
import net.torberia.handshake.HandShakeActivity;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.home.AnnounceListActivity;
import net.torberia.home.HomeActivity;
import net.torberia.listening.ListeningTopActivity;
import net.torberia.listening.VoiceDetailActivity;
import net.torberia.log.LogActivity;
import net.torberia.ordinary.OrdinaryCellObject;
import net.torberia.ordinary.OrdinaryDetailActivity;
import net.torberia.ordinary.SpeakingTopActivity;
import net.torberia.recipe.MyRecipeActivity;
import net.torberia.recipe.RecipeSettingActivity;
import net.torberia.recipe.RecipeStartActivity;
import net.torberia.setting.AccountSettingActivity;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.setting.PremiumPlanListActivity;
import net.torberia.setting.PushSettingActivity;
import net.torberia.setting.SettingTopActivity;
import net.torberia.tour.DemographicSelectActivity;
import net.torberia.word.WordBookSettingActivity;
import net.torberia.word.WordListObject;
import net.torberia.word.WordTopActivity;

public class TorberiaUtils {
    /**
     * Matches the article detail prefix under either the https or the langapp scheme.
     */
    public static final Pattern articleUrlPattern = Pattern.compile("(https|langapp)://www.langapp.example/app/langapp/article/detail/",Pattern.DOTALL);
    public static HashMap<String,Integer> countByKey = null;
    /**
     * Locale.US keeps the weekday abbreviation in English whatever the device locale. The quoted
     * (UTC) and the ## marks are literal text.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("## yyyy/M/d(EEE) H:mm\u301c'(UTC)' ##", Locale.US);
    public static UserObject currentUserObject;
    public static Set<String> stringSet;
    public static List<String> cachedStrings;
    public static Bitmap[] bitmaps2;
    public static int pendingCount;
    public static Map<String, ParseObject> cachedObjects;
    public static Map<String,SpannableStringBuilder> spannableCache;

    /**
     * Each constant pairs a numeric code with the preference key string it is stored under.
     */
    public enum PlaySoundPreferenceKey {
        DisableWordTestSoundFeedback(0, "disableWordTestSoundFeedback"),
        RepeatCount(1, "repeatCount"),
        Duration(2, "duration"),
        DisableAutoPlayConversationSoundOnOrdinary(3, "disableAutoPlayConversationSoundOnOrdinary"),
        DisableListeningIfListeningAvailable(4, "disableListeningIfListeningAvailable"),
        DisablePlayWhenShowingOneTapDictionary(5, "disablePlayWhenShowingOneTapDictionary"),
        DisablePlayWhenShowingScreen(6, "disablePlayWhenShowingScreen");

        private int code;
        private String name;

        PlaySoundPreferenceKey(int code, String name) {
            this.code = code;
            this.name = name;
        }

        private String getKeyString() {
            return name;
        }
    }

    // Resolves a deep link to the screen it points at; falls back to the home screen.
    public static void dispatchDeepLink(Uri uri, TorberiaApplication application, OnCompletionListenerWithIntent listener){
        // Links on the class host are matched against the whole URI string first. The first
        // "detail" segment wins, and the segment after it is used as both the event id and the
        // event name.
        if(uri.toString().contains("https://class.langapp.example")){
            List<String> segments = uri.getPathSegments();
            for(int sfc = 0;sfc < segments.size();sfc++){
                if(segments.get(sfc).equals("detail")){
                    String eventName = segments.get(sfc + 1);
                    Intent intent = new Intent(application.getApplicationContext(), EventDetailActivity.class);
                    HandShakeEventCellObject eventObject = new HandShakeEventCellObject(application);
                    eventObject.setId(eventName);
                    eventObject.setName(eventName);
                    intent.putExtra("targetEvent",eventObject.getSerializableObject());
                    listener.onIntentReady(intent);
                    return;
                }
            }
        }

        // dispatched only controls the home-screen fallback at the end. The article branch sets it
        // without breaking, so the scan goes on after the lookup has started.
        boolean dispatched = false;
        List<String> segments = uri.getPathSegments();
        for(int sfc = 0;sfc < segments.size();sfc++){
            String pathname = segments.get(sfc);
            if(pathname.equals("ordinary") && segments.size() > sfc + 1){
                String secondLevel = segments.get(sfc + 1);
                if(secondLevel.equals("detail")){
                    String fname = segments.get(sfc + 2);
                    Intent intent = new Intent(application.getApplicationContext(), OrdinaryDetailActivity.class);
                    OrdinaryCellObject unitObject = new OrdinaryCellObject();
                    unitObject.setId(fname);
                    intent.putExtra("targetUnit",unitObject.getSerializableObject());
                    listener.onIntentReady(intent);
                    dispatched = true;
                    break;
                }else  if(secondLevel.equals("category")){
                    Intent intent = new Intent(application.getApplicationContext(), SpeakingTopActivity.class);
                    if(segments.size() > sfc + 2){
                        application.pendingUrl = segments.get(sfc + 2);
                        dispatched = true;
                    }else{
                        // A category link without a name dispatches nothing here. The scan moves
                        // on to the following segments, so the link may still end at the home
                        // screen.
                        continue;
                    }
                    listener.onIntentReady(intent);
                    break;
                }
            }else if(pathname.equals("article") && segments.size() > sfc + 1){
                String secondLevel = segments.get(sfc + 1);
                if(secondLevel.equals("detail")){
                    String docId = segments.get(sfc + 2);
                    HashMap<String,Object> params = new HashMap<>();
                    params.put("appType",1);
                    params.put("articleName",docId);

                    // The article screen opens once the lookup returns; the remaining segments are still scanned.
                    ParseCloud.callFunctionInBackground(
                            "getArticleForMessage",
                            params,
                            new FunctionCallback<Map<String, Object>>() {
                                @Override
                                public void done(Map<String, Object> result, ParseException e) {
                                    if (e == null && result != null) {
                                        // The lookup result becomes a cell object tagged
                                        // "other#popular". Premium articles open in the web screen
                                        // at the URL held in subtitle, and the rest open in the
                                        // native detail screen.
                                        ArticleCellObject object = fromMap(result, "other#popular", application.getApplicationContext());
                                        Intent intent;
                                        if (object.premium) {
                                            intent = new Intent(application.getApplicationContext(), ArticleDetailWebActivity.class);
                                            intent.putExtra("keyUrl", object.subtitle);
                                            intent.putExtra("keyReadingArticle", true);
                                        } else {
                                            intent = new Intent(application.getApplicationContext(), ArticleDetailActivity.class);
                                        }
                                        intent.putExtra("targetArticle", object.getSerializableObject());
                                        if (listener != null) listener.onIntentReady(intent);
                                    } else {
                                        // On a failed or empty lookup the listener gets null
                                        // rather than a home intent, because dispatched is already
                                        // true and the fallback never fires.
                                        if (listener != null) listener.onIntentReady(null);
                                        Log.e("[langapp]", "エラー発生", e);
                                    }
                                }
                            }
                    );
                    // This is set before the lookup returns, so the home fallback below is skipped
                    // even though the article intent reaches the listener later.
                    dispatched = true;
                }
            }else if(isValidCategoryPath(segments, sfc)){
                Intent intent = new Intent(application.getApplicationContext(), ArticleTopActivity.class);
                // pendingUrl carries the category key for the next screen. For example, /reading
                // gives "Top", /audiobook gives "other#series" and /part5 gives
                // "other#obberix". If no name below matches, pendingUrl keeps its previous
                // value.
                if(pathname.equals("mymusic")){
                    application.pendingUrl = "other#mymusic";
                }else if(pathname.equals("reading")){
                    application.pendingUrl = "Top";
                }else if(pathname.equals("new")){
                    application.pendingUrl = "other#new";
                }else if(pathname.equals("translation")){
                    application.pendingUrl = "other#translation";
                }else if(pathname.equals("assessment")){
                    application.pendingUrl = "other#assessment";
                }else if(pathname.equals("popular")){
                    application.pendingUrl = "other#popular";
                }else if(pathname.equals("audiobook")){
                    application.pendingUrl = "other#series";
                }else if(pathname.equals("ladder")){
                    application.pendingUrl = "other#ladder";
                }else if(pathname.equals("part5")){
                    application.pendingUrl = "other#obberix";
                }else  if(pathname.equals("part7")){
                    application.pendingUrl = "other#welnelin";
                }else if(pathname.equals("history")){
                    application.pendingUrl = "other#history";
                }else if(pathname.equals("bookmarkedarticle")){
                    application.pendingUrl = "other#bookmarked";
                }else if(pathname.equals("theme")){
                    // These three take the next segment as the key. For example, /media/abc gives
                    // "media#abc", /other/abc gives "other#abc" and /theme/abc gives "abc".
                    application.pendingUrl = segments.get(sfc + 1);
                }else if(pathname.equals("media")){
                    application.pendingUrl = "media#" + segments.get(sfc + 1);
                }else if(pathname.equals("other")){
                    application.pendingUrl = "other#" + segments.get(sfc + 1);
                }
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("wordlist")){
                Intent intent = new Intent(application.getApplicationContext(), WordTopActivity.class);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("announce")) {
                Intent intent = new Intent(application.getApplicationContext(), AnnounceListActivity.class);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("handshake")) {
                Intent intent = new Intent(application.getApplicationContext(), HandShakeActivity.class);
                // A missing or empty code leaves pendingUrl as it was, and the screen still opens.
                int ptr = sfc + 1;
                if(segments.size() > ptr){
                    String code = segments.get(ptr);
                    if(code != null && !code.equals("")){
                        application.pendingUrl = code;
                    }
                }
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("log")) {
                Intent intent = new Intent(application.getApplicationContext(), LogActivity.class);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("event") && segments.size() > sfc + 1) {
                String next = segments.get(sfc + 1);
                if(next.equals("detail")){
                    String eventName = segments.get(sfc + 2);
                    Intent intent = new Intent(application.getApplicationContext(), EventDetailActivity.class);
                    HandShakeEventCellObject object = new HandShakeEventCellObject(application);
                    object.setId(eventName);
                    object.setName(eventName);
                    intent.putExtra("targetEvent",object.getSerializableObject());
                    listener.onIntentReady(intent);
                    dispatched = true;
                    break;
                }if(next.equals("category")){
                    String eventCategory = segments.get(sfc + 2);
                    Intent intent = new Intent(application.getApplicationContext(), EventListContainerActivity.class);
                    EventCategoryCellObject object = new EventCategoryCellObject();
                    object.keyName = eventCategory;
                    intent.putExtra("targetCategory", object.getSerializableObject());
                    dispatched = true;
                    intent.putExtra("targetShortcutLaunched", true);
                    listener.onIntentReady(intent);
                    break;
                }
            }else if(
                    (
                            pathname.equals("ownedevent") ||
                            pathname.equals("bookmarkedevent") ||
                            pathname.equals("onlineevent") ||
                            pathname.equals("reservedevent") ||
                            pathname.equals("attendedevent") ||
                            pathname.equals("upcomingevent") ||
                            pathname.equals("eventtop")
                    ) && segments.size() == sfc + 1
            ){
                Intent intent = new Intent(application.getApplicationContext(), EventTopActivity.class);
                if(pathname.equals("ownedevent")){
                    application.pendingUrl = "other#owned";
                }else if(pathname.equals("bookmarkedevent")){
                    application.pendingUrl = "other#bookmarked";
                }else if(pathname.equals("onlineevent")){
                    application.pendingUrl = "other#online";
                }else if(pathname.equals("reservedevent")){
                    application.pendingUrl = "other#reserved";
                }else if(pathname.equals("historyevent")){
                    application.pendingUrl = "other#history";
                }else  if(pathname.equals("upcomingevent")){
                    application.pendingUrl = "other#upcoming";
                }else if(pathname.equals("eventtop")){
                    application.pendingUrl = "Top";
                }

                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("home")){
                listener.onIntentReady(new Intent(application.getApplicationContext(), HomeActivity.class));
                dispatched = true;
                break;
            }else if(pathname.equals("myrecipe")){
                listener.onIntentReady(new Intent(application.getApplicationContext(), MyRecipeActivity.class));
                dispatched = true;
                break;
            }else if(pathname.equals("recipetest")){
                listener.onIntentReady(new Intent(application.getApplicationContext(), RecipeStartActivity.class));
                dispatched = true;
                break;
            }else if(pathname.equals("config") && segments.size() > sfc + 1){
                String secondLevel = segments.get(sfc + 1);

                // Any unrecognised second segment opens the settings top screen.
                Intent intent = secondLevel.equals("announce") ? new Intent(application.getApplicationContext(), AnnounceListActivity.class) :
                        secondLevel.equals("accountsetting") ? new Intent(application.getApplicationContext(), AccountSettingActivity.class) :
                                secondLevel.equals("notificationsetting") ? new Intent(application.getApplicationContext(), PushSettingActivity.class) :
                                        secondLevel.equals("readingsetting") ? new Intent(application.getApplicationContext(), ReadingSettingActivity.class) :
                                                secondLevel.equals("wordsetting") ? new Intent(application.getApplicationContext(), WordBookSettingActivity.class) :
                                                        secondLevel.equals("myrecipesetting") ? new Intent(application.getApplicationContext(), RecipeSettingActivity.class) :
                                                                new Intent(application.getApplicationContext(), SettingTopActivity.class);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("planlist")) {
                Intent intent = new Intent(application.getApplicationContext(), PremiumPlanListActivity.class);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("selectdemo")) {
                Intent intent = new Intent(application.getApplicationContext(), DemographicSelectActivity.class);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("buyPlan") && segments.size() > sfc + 1) {
                String plan = segments.get(sfc + 1);
                Intent intent = new Intent(application.getApplicationContext(), BuyPlanActivity.class);
                intent.putExtra("targetPlanset", plan);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else  if(pathname.equals("speaking") || pathname.equals("ordinary")){
                Intent intent = new Intent(application.getApplicationContext(), SpeakingTopActivity.class);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("grammar")){
                Intent intent = new Intent(application.getApplicationContext(), GrammarTopActivity.class);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(hasBypassAt(segments,sfc)){
                String id = segments.get(sfc + 1);
                // params is an empty array rather than null when no segments follow the id. For
                // segments [s, "abc", "p1", "p2"] matched at s, id is "abc" and params is {"p1",
                // "p2"}. The full URI is passed along as well.
                String[] params = new String[0];
                if(segments.size() > sfc + 2){
                    List<String> subList = segments.subList(sfc + 2, segments.size());
                    params = subList.toArray(new String[subList.size()]);
                }

                Intent intent = new Intent(application.getApplicationContext(), BypassActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("params", params);
                intent.putExtra("url", uri.toString());

                dispatched = true;
                listener.onIntentReady(intent);
                break;
            }else if(pathname.equals("reviewLesson") && segments.size() > sfc + 1) {
                String next = segments.get(sfc + 1);

                Intent intent = new Intent(application.getApplicationContext(), ReviewLessonActivity.class);
                intent.putExtra("eventName",next);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("listening")){
                Intent intent = new Intent(application.getApplicationContext(), ListeningTopActivity.class);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }else if(pathname.equals("voice") && segments.size() > sfc + 1){
                String unitObjectId = segments.get(sfc + 1);
                Intent intent = new Intent(application.getApplicationContext(), VoiceDetailActivity.class);
                intent.putExtra("unitName",unitObjectId);
                listener.onIntentReady(intent);
                dispatched = true;
                break;
            }
        }


        // Reached when no branch above dispatched, including an empty path.
        if(!dispatched){
            listener.onIntentReady(new Intent(application.getApplicationContext(), HomeActivity.class));
        }
    }

    public static boolean hasPurchasedProduct(String key,Context context){
        UserObject reader = getUserObject(context);
        // With no user object, a missing list or an empty list, the result is false. Product ids
        // are compared with key.equals, so key must not be null when the list has entries.
        if(reader == null) return false;
        ParseObject puser = reader.getUser();
        List<String> products = puser.getList("purchasedProductIdList");
        if (products != null) {
            if (products.size() != 0) {
                for(String product: products){
                    if(key.equals(product)){

                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean shouldPlayOneTapDictionarySound(Context context){
        Boolean bool = getPlaySoundPreference(context, PlaySoundPreferenceKey.DisablePlayWhenShowingOneTapDictionary,false);
        // The stored preference is a disable flag, so playback is its negation.
        return ! bool.booleanValue();
    }

    public static int getToeicPart7Scope(Context context){
        UserObject userObject = getUserObject(context);
        ParseObject preference = userObject.getPreference();
        // A missing scope value reads as 0.
        if(preference.get("toeicPart7Scope") != null){
            return preference.getInt("toeicPart7Scope");
        }else{
            return 0;
        }
    }

    public static boolean isSquareThumbnail(String url,Context context){
        // Only "media#" keys are looked up. A missing object, a missing or null flag, or any
        // exception while reading it all give false.
        if(url.startsWith("media#")){
            ParseObject object = getMediaObject(url, context );
            if(object != null){
                try{
                    if(object.containsKey("squareThumbnail")){
                        if(object.get("squareThumbnail") != null){
                            return object.getBoolean("squareThumbnail");
                        }else{
                            return false;
                        }
                    }else{
                        return false;
                    }
                }catch(Exception err){
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return  false;
        }
    }

    public static ParseQuery applyWordListOrder(ParseQuery query,WordListObject object,int sortDescOrder){
        // Values 0 and 1 both sort descending on the list's sortKey, 2 sorts ascending on it, and
        // 3 sorts by searchCount descending. Any other value adds no order. The same query object
        // is returned.
        if (sortDescOrder == 1 || sortDescOrder == 0) {
            query.addDescendingOrder(object.sortKey);
        } else if (sortDescOrder == 2) {
            query.addAscendingOrder(object.sortKey);
        } else if (sortDescOrder == 3) {
            query.addDescendingOrder("searchCount");
        }

        return query;
    }

    public static boolean hasAnyPurchasedProduct(Map<String,String> products,Context context){
        // Only the map's keys are checked as product ids, and the first one owned ends the scan. A
        // null or empty map gives false.
        if(products == null) return false;
        Set<String> keys = products.keySet();
        for(String key: keys) {
            String value = products.get(key);
            boolean result = hasPurchasedProduct(key,null);
            if(result){
                return true;
            }
        }

        return false;
    }

    public static boolean shouldPlayWhenScreenShown(Context context){
        Boolean bool = getPlaySoundPreference(context, PlaySoundPreferenceKey.DisablePlayWhenShowingScreen,true);
        // Same negation as the other sound checks, but this key is read with true as the third
        // argument where the others pass false.
        return ! bool.booleanValue();
    }

    public static int getTopicSortOrder(Context context){
        ParseObject preference = getUserPreferences(context);
        // Both missing preferences and a missing sort value read as 0.
        if(preference == null){
            return 0;
        }
        if(preference.get("topicSortOrder") != null){
            return preference.getInt("topicSortOrder");
        }else{
            return 0;
        }
    }

    public static boolean isStickerId(String id){
        // An id must pass the image check and also carry the "sticker_" prefix.
        return isImageUrl(id) && id.startsWith("sticker_");
    }

    public static String getHandShakePercent(HandShakeUserCellObject object){
        int i;
        if(object.startIndex == 0){
            i = 0;
        }else {
            // Gives matchCount per 60 units of startIndex, truncated toward zero. For example, 5
            // matches at startIndex 150 gives 5 / 2.5 = 2, and 7 at 120 gives 3.5, which becomes
            // 3. A zero startIndex is handled above so the division never runs on it.
            i = (int) ( ((float) object.matchCount) / (((float) object.startIndex) / 60.0f ));
        }

        return formatInteger(i);
    }

    public static void checkPartnerMemberStatus(Context context, OnCompleteListenerWithBoolean listener) {
        ParseObject user = getUserObject(context).getUser();
        // The id comes from the nested externalServiceIds map and falls back to displayName. If
        // both are missing or empty, the listener gets false without any cloud call.
        String acno = "";
        if(user.get("externalServiceIds") != null
                && user.getMap("externalServiceIds").get("worldfamily") != null
                && ((Map)user.getMap("externalServiceIds").get("worldfamily")).get("acno") != null
        ){
            acno = (String)((Map)user.getMap("externalServiceIds").get("worldfamily")).get("acno");
        }
        if(acno == null || acno.equals("")){
            if(user.get("displayName") != null){
                acno = user.getString("displayName");
            }
        }
        if(acno == null || acno.equals("")){
            listener.onComplete(false);
        }else{
            Map<String, Object> params = new HashMap<>();
            params.put("acno", acno);

            ParseCloud.callFunctionInBackground("getWFMemberStatus", params, new FunctionCallback<HashMap>() {
                @Override
                public void done(HashMap result, ParseException e) {
                    // Only a successful call with a non-zero "result" reports true. A zero, a
                    // missing result or an error all report false.
                    if(e == null && result.get("result") != null && ((Integer)result.get("result")).intValue() != 0){
                        Log.e("[langapp]", "getWFMemberStatus:" + result.get("result"));
                        listener.onComplete(true);
                    }else{
                        if(e != null) Log.e("[langapp]", "getWFMemberStatusでエラーが発生しました", e);
                        listener.onComplete(false);
                    }
                }
            });
        }

    }

    public static boolean shouldPlayWordTestSound(Context context){
        Boolean bool = getPlaySoundPreference(context, PlaySoundPreferenceKey.DisableWordTestSoundFeedback,false);
        return ! bool.booleanValue();
    }

    public static final Comparator<Map> expireDateComparator = new Comparator(){
        @Override
        public int compare(Object o1, Object o2) {
            Map item1 = (Map)o1;
            Map item2 = (Map)o2;
            String date1 = getExpireDateKey(item1);
            String date2 = getExpireDateKey(item2);
            // Sorts ascending by the integer value of each key; for example, keys "20" and "31"
            // give a negative result, so "20" comes first. Every key must parse as an int,
            // otherwise parseInt throws NumberFormatException.
            return Integer.parseInt(date1) - Integer.parseInt(date2);
        }
    };
}
