package net.torberia.common;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import net.torberia.R;
import net.torberia.comment.CommentCellObject;
import net.torberia.event.HandShakeEventCellObject;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.tour.DemographicCellObject;

import oauth.signpost.http.HttpRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.OkHttpRequestAdapter;

public class TorberiaUtils {

  private static final String TWITTER_VERIFY_CREDENTIALS_URL = "https://api.twitter.com/1.1/account/verify_credentials.json";
  private static final String VOICERSS_URL_BASE = "https://api.voicerss.org/?key=YOUR_VOICERSS_API_KEY&hl=en-us&f=22khz_16bit_mono&src=";
  private static final String TORBERIA_PRONOUNCE_URL_BASE = "https://cache.app.example/pronounce/";

  private static final int kProfileSelectViewType = 11;
  private static final int kProfileImageViewType = 10;

  private static final String kWpm = "wpm";

  private static final int kProfileTextViewType = 12;
  public static final Pattern articleUrlPattern = Pattern.compile("(https|torberia)://www.app.example/app/torberia/article/detail/", Pattern.DOTALL);
  public static final Pattern imageExtensionPattern = Pattern.compile("\\.png|\\.jpe?g|\\.gif", Pattern.DOTALL);

  public static List<ParseObject> parseObjects;
  public static Bitmap[] bitmaps2;
  public static int pendingCount;
  public static int retryCount = 0;
  public static List<String> cachedStrings;
  public static UserObject currentUserObject;
  public static SimpleDateFormat compactDateFormat = new SimpleDateFormat(
      "yyyyMMdd");
  public static List<String> bookmarkedNames;
  public static Map<String, ParseObject> objectsByTag;
  public static HashMap<String, Integer> countByKey = null;

  /**
   * Only the first tag of each object is indexed. A later object with the same first tag replaces
   * the earlier one, and objects without "tags" are left out of the map.
   */
  public static void setTaggedObjects(List<ParseObject> objects) {
    parseObjects = objects;
    objectsByTag = new HashMap<>();
    for (ParseObject parseObject : parseObjects) {
      if (parseObject.get("tags") != null) {
        objectsByTag.put((String) parseObject.getList("tags").get(0), parseObject);
      }
    }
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

  public static final OkHttpClient httpClient = new OkHttpClient();

  public static ParseUser getTwitterProfileInfo() {
    ParseUser user = ParseUser.getCurrentUser();
    // The thread policy is relaxed before the blocking execute() below, so a call on the main
    // thread is not rejected by StrictMode for network access.
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
    StrictMode.setThreadPolicy(policy);
    StringBuffer stringBuffer = new StringBuffer();
    try {
      OkHttpOAuthConsumer consumer = createTwitterOAuthConsumer();
      Request request = new Request.Builder().url(TWITTER_VERIFY_CREDENTIALS_URL).build();
      HttpRequest httpRequest = consumer.sign(request);
      request = ((OkHttpRequestAdapter) httpRequest).unwrap();
      Response response = httpClient.newCall(request).execute();
      BufferedReader br = new BufferedReader(new InputStreamReader(response
          .body().byteStream()));
      String str;
      while ((str = br.readLine()) != null) {
        stringBuffer.append(str);
      }
    } catch (Exception ex) {
      Log.e("[torberia]", "TorberiaUtils#getProfileInfoFromTwitter failure", ex);
    }
    // An empty body means the request failed or returned nothing, and the user comes back
    // unchanged.
    if (stringBuffer.length() == 0) {
      return user;
    }
    try {
      JSONObject json = new JSONObject(stringBuffer.toString());
      Map<String, String> map = new HashMap<>();
      // getString throws JSONException for a missing key. In that case nothing is put on the user,
      // because every put comes after the three reads.
      String str = json.getString("screen_name");
      if (str != null && !str.equals("")) {
        map.put("display_name", str);
      }
      str = json.getString("name");
      if (str != null && !str.equals("")) {
        map.put("name", str);
      }
      str = json.getString("profile_image_url_https");
      if (str != null && !str.equals("")) {
        map.put("pictureURL", str);
      }
      // The display name is kept only if it matches the name in "profile" or in "facebookProfile".
      // Otherwise it is replaced by the Twitter name.
      str = user.getString("displayName");
      if (str != null && !str.equals("") && user.get("profile") != null
          && (str.equals(((Map) user.get("profile")).get("name"))
          || user.get("facebookProfile") != null
          && str.equals(((Map) user.get("facebookProfile")).get("name")))) {
        // keep the current display name
      } else {
        user.put("displayName", map.get("name"));
      }
      str = user.getString("profileImage");
      if (str != null && !str.equals("") && user.get("facebookProfile") != null
          && str.equals(((Map) user.get("facebookProfile")).get("pictureURL"))) {
        // keep the current profile image
      } else {
        user.put("profileImage", map.get("pictureURL"));
      }
      // Fields are only put on the user object. This method does not save it.
      user.put("twitterProfile", map);
    } catch (JSONException e) {
      Log.e("[torberia]", e.getLocalizedMessage());
    }
    Log.d("[torberia]", "TorberiaUtils#getProfileInfoFromTwitter succeeded");
    return user;
  }

  public static boolean isStartingSoon(HandShakeEventCellObject handShakeEventCellObject) {
    return isEventWithinMinutes(handShakeEventCellObject, 5);
  }

  public static void getPronunciationUrl(String term, String language, boolean useDictionary, boolean useVoicerss,
      OnCompleteCallback<String> onCompleteCallback) {
    try {
      // The term is percent-encoded as UTF-8, so spaces become "+" and non-ASCII characters become
      // %XX bytes. The dictionary path gets the raw term instead.
      String encodedTerm = URLEncoder.encode(term, "UTF-8");
      String url;
      if (useDictionary) {
        url = getDictionaryPronunciationUrl(language, term);
      } else if (language == null || language.isEmpty()) {
        url = TORBERIA_PRONOUNCE_URL_BASE +  URLEncoder.encode(encodedTerm, "UTF-8") + ".mp3";
      } else {
        url = TORBERIA_PRONOUNCE_URL_BASE + language + "/" +  encodedTerm + ".mp3";
      }
      // With useVoicerss the callback may fire asynchronously after the availability check. An
      // unreachable URL is replaced by the VoiceRSS URL built from the encoded term.
      if (useVoicerss) {
        String checkedUrl = url;
        checkUrlAvailable(url, new OnCompleteListenerWithBoolean() {
          @Override
          public void onComplete2(boolean result) {
            if (result) {
              onCompleteCallback.onComplete(checkedUrl);
            } else {
              String fallbackUrl = VOICERSS_URL_BASE +  encodedTerm;
              onCompleteCallback.onComplete(fallbackUrl);
            }
          }
        });
      } else {
        onCompleteCallback.onComplete(url);
      }
    } catch (Exception ex) {
      Log.e("[torberia]", "発音音声ファイルの取得に失敗しました", ex);
    }
  }

  public static boolean isEventWithinMinutes(HandShakeEventCellObject handShakeEventCellObject, int minutes) {
    // getCourseDateRange must return null or an array holding the start Date at index 0 and the
    // end Date at index 1. A null range is checked before anything is cast.
    Object[] range = getCourseDateRange(handShakeEventCellObject);
    if (range == null) {
      return false;
    }
    Date startDate = (Date)range[0];
    Date endDate = (Date)range[1];

    if (handShakeEventCellObject.getPublishAt() == null) {
      return false;
    }
    if (handShakeEventCellObject.getZoomLessonNumber() == 0L) {
      return false;
    }
    if (startDate == null || endDate == null) {
      return false;
    }
    Date now = new Date();
    // The check needs both a start and an end: true once the start is less than the given minutes
    // away, including after it has passed, while the end is still ahead. With minutes = 5 the
    // window is 300000 ms. The product is computed in int, so minutes must stay below 35792.
    long untilStart = startDate.getTime() - now.getTime();
    long untilEnd = endDate.getTime() - now.getTime();
    if (untilStart < minutes * 60 * 1000 && untilEnd > 0L) {
      return true;
    }
    return false;
  }

  public static void setCurrentUserObject(UserObject userObject) {
    currentUserObject = userObject;
    userObject.fetchGroups(new OnCompleteListener() {
      @Override
      public void onComplete() {
        currentUserObject = currentUserObject;
      }
    });
  }

  public static void setCurrentUserObjectThen(UserObject userObject, final OnCompleteListener listener) {
    currentUserObject = userObject;
    userObject.fetchGroups(new OnCompleteListener() {
      @Override
      public void onComplete() {
        currentUserObject = currentUserObject;
        listener.onComplete();
      }
    });
  }


  public static String getSaveStatusText(CommentCellObject obj) {
    if (obj.date != null) {
      return obj.isPrivate ? "保存済(非公開)" : "保存済(公開)";
    } else {
      return "下書き中";
    }
  }

  public static void playPronunciation(String term, String language, boolean useDictionary, boolean useVoicerss, OnCompletionListenerWithObject onCompleteCallback) {
    getPronunciationUrl(term, language, useDictionary, useVoicerss, new OnCompleteCallback() {
      @Override
      public void onComplete(Object result) {
        String checkedUrl = (String)result;
        try {
          // The player goes to the callback on both preparation and error, and null goes to it if
          // setup throws. Nothing here releases the player, so the receiver owns it.
          final MediaPlayer mediaPlayer = new MediaPlayer();
          mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          mediaPlayer.setDataSource(checkedUrl);
          mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
              mediaPlayer.start();
              onCompleteCallback.onComplete(mediaPlayer);
            }
          });
          mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
              onCompleteCallback.onComplete(mediaPlayer);
              // Returning false reports the error as unhandled, so MediaPlayer then calls its
              // completion listener. None is set here.
              return false;
            }
          });
          mediaPlayer.prepareAsync();
        } catch (Exception ex) {
          Log.e("[torberia]", "サウンドファイルの取得でエラー", ex);
          onCompleteCallback.onComplete(null);
        }
      }
    });
  }

  public static void playDefaultPronunciation(String term, final OnCompletionListenerWithObject onCompleteCallback) {
    playPronunciation(term, null, false, true, onCompleteCallback);
  }


  public static boolean isMediaKey(String key) {
    return key.startsWith("media#");
  }

  public static boolean isTeacher(ParseUser user, Context context) {
    if (user.get("teacherType") == null)
      return false;

    int teacherType = user.getInt("teacherType");
    // The admin check is reached only when "teacherType" is present. A user without it is never a
    // teacher, even an admin.
    return teacherType == 2 || teacherType == 3 || teacherType == 12 || teacherType == 13 || teacherType == 99 || isAdminUser(context);
  }

  /**
   * A null value removes the sub-key instead of storing null. The preference change is also copied
   * onto the cached UserObject, whether or not it is saved.
   */
  public static <T> void putProfileValue(Context context, String pKey, String pSubKey, T pValue, boolean needSave) {
    ParseObject preference = TorberiaUtils.getUserPreferences(context);
    // Without user preferences the call does nothing.
    if (preference == null) return;
    Map<String, T> profile = (Map<String, T>) preference.get(pKey);
    if (profile == null) {
      profile = new HashMap<>();
    }
    if (pValue != null) {
      profile.put(pSubKey, pValue);
    } else {
      profile.remove(pSubKey);
    }
    preference.put(pKey, profile);
    if (needSave) {
      preference.saveInBackground();
    }
    UserObject userObject = getUserObject(context);
    if (userObject != null) {
      userObject.preference = preference;
    }
  }

  public static List<String> getCachedStrings() {
    if (cachedStrings == null) {
      cachedStrings = new ArrayList<String>();
    }
    return cachedStrings;
  }

  public static boolean isNetworkConnected(final Context context) {

    final ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo activeNetworkInfo = connectivityManager
        .getActiveNetworkInfo();

    if (activeNetworkInfo == null) {
      return false;
    } else {
      return activeNetworkInfo.isConnected();
    }
  }

  /**
   * Returns 0 both for an unset map and for a missing key.
   */
  public static int getValueByKey(String key) {
    if (countByKey != null && countByKey.containsKey(key)) {
      return countByKey.get(key);
    }
    return 0;
  }

  public static ViewGroup createAdditionalProfileView(
      Map<String, Object> pProvider, final ViewGroup recipeListView,
      final Context context, int index) {

    LayoutInflater inflater = LayoutInflater.from(context);

    // Type 10 inflates the image layout and 11 the select layout. Any other value falls back to
    // the text layout, but only 12 fills the example text.
    int type = (int) pProvider.get("type");
    final ViewGroup profileView;
    if (type == kProfileImageViewType) {
      // With a null parent the root's layout_ attributes are ignored, and addView supplies the
      // parent's defaults.
      profileView = (ViewGroup) inflater.inflate(
          R.layout.additional_profile_image_view, null);
    } else if (type == kProfileSelectViewType) {
      profileView = (ViewGroup) inflater.inflate(
          R.layout.additional_profile_select_view, null);
    } else {
      profileView = (ViewGroup) inflater.inflate(
          R.layout.additional_profile_text_view, null);
    }
    recipeListView.addView(profileView, index);
    UserObject userObject = TorberiaUtils.getUserObject(context);
    ParseUser user = userObject.getUser();

    TorberiaUtils.loadProfileImageData(user, new OnCompleteListenerWithData() {
      @Override
      public void onDataLoaded(byte[] data) {
        final ImageView imageView = profileView
            .findViewById(R.id.meImageView);
        // When no image data is loaded, the placeholder drawable is applied through
        // runOnMainThread.
        if (data != null) {
          Glide.with(context)
              .load(data)
              .apply(RequestOptions.circleCropTransform().dontAnimate())
              .into(imageView);
        } else {
          TorberiaUtils.runOnMainThread(new OnCompleteCallback() {
            @Override
            public void onComplete(Object result) {
              imageView.setImageResource((Integer)result);
            }
          }, R.drawable.unlogin_image);
        }
      }
    });

    if (pProvider.get("main") != null) {
      final TextView leftText = profileView
          .findViewById(R.id.messageTextView);
      leftText.setText((String) pProvider.get("main"));
    }
    if (pProvider.get("sub") != null) {
      final TextView leftText2 = profileView
          .findViewById(R.id.subMessageTextView);
      leftText2.setText((String) pProvider.get("sub"));
    }
    if (type == kProfileTextViewType) {
      if (pProvider.get("example") != null) {
        final TextView rightText = profileView
            .findViewById(R.id.exampleTextView);
        rightText.setText((String) pProvider.get("example"));
      }
    }
    return profileView;
  }

  // Words per minute grow exponentially with the level.
  public static int computeWpm(float pLevelCount) {
    // For level 2, exp(0.752) * 68.659 gives about 145.6, truncated to 145. Level 0 gives 68.
    return (int) (Math.exp(pLevelCount * 0.376F) * 68.65899658203125);
  }

  public static int getWpm(Context context, boolean forceInit) {
    ParseObject preference = getUserPreferences(context);
    // A stored "wpm" preference always wins over the level-based value.
    if (preference != null && preference.get(kWpm) != null) {
      return preference.getInt(kWpm);
    }
    // With forceInit the user's tier is ignored and level 2 is used, giving 145.
    float levelCount = 2.0f;
    if (!forceInit) {
      levelCount = getUserTier(context);
    }
    return computeWpm(levelCount);
  }

  public static Map<String, Object> getRecipeProfile(Context context) {
    UserObject userObject = TorberiaUtils.getUserObject(context);
    ParseObject preference = userObject.getPreference();
    if (preference.get("recipeProfile") != null) {
      return preference.getMap("recipeProfile");
    } else {
      return null;
    }
  }

  public static boolean hasOfferCode(Context context) {
    UserObject userObject = TorberiaUtils.getUserObject(context);
    ParseObject user = userObject.getUser();
    String offerCode = user.getString("offerCode");
    String secretOffercode = user.getString("secretOffercode");
    // Either code being non-empty is enough.
    if ((offerCode == null || offerCode.equals("")) && (secretOffercode == null || secretOffercode.equals(""))) {
      return false;
    } else {
      return true;
    }
  }

  public static int getAppTypeIcon(HandShakeUserCellObject cellObject) {
    // A positive message count takes precedence over level. Levels other than 1 and 2 return 0,
    // which is no drawable.
    if (cellObject.messageCount > 0) {
      return R.drawable.teacher;
    }
    int level = cellObject.level;
    if (level == 1) {
      return R.drawable.app_type_torberia;
    } else if (level == 2) {
      return R.drawable.app_type_mondo;
    }
    return 0;
  }

  public static int getSkillCode(String skill) {
    // Codes do not follow list order: "grammer", spelled as stored, is 6. Unknown skills share 0
    // with "test", and a null skill throws.
    if (skill.equals("test"))
      return 0;
    else if (skill.equals("word"))
      return 1;
    else if (skill.equals("grammer"))
      return 6;
    else if (skill.equals("reading"))
      return 2;
    else if (skill.equals("listening"))
      return 3;
    else if (skill.equals("speaking"))
      return 4;
    else if (skill.equals("writing"))
      return 5;
    return 0;
  }

  public static String getUserTypeLabel(HandShakeUserCellObject cellObject) {
    if (cellObject.messageCount > 0) {
      return "Teacher";
    }
    int level = cellObject.level;
    if (level == 1) {
      return "英語学習者";
    }
    return "日本語学習者";
  }

  public static boolean isPremiumRecipeUser(Context context) {
    // An expired premium counts as no premium.
    int premiumType = TorberiaUtils.getPremiumType(context);
    if (premiumType > 0) {
      boolean isExpired = TorberiaUtils.isPremiumExpired(context);
      if (isExpired) {
        premiumType = 0;
      }
    }
    if (premiumType == 0)
      return false;
    ParseObject user = ParseUser.getCurrentUser();
    if (user.get("isPremiumRecipyUser") != null) {
      boolean isPremiumRecipyUser = (Boolean) user.get("isPremiumRecipyUser");
      if (isPremiumRecipyUser) {
        return false;
      }
    }
    return true;
  }

  public static void adjustGroupHeight(Activity activity, ViewGroup groupView, MotionEvent event) {

    // If the platform has no status_bar_height dimension, the id is 0 and getDimensionPixelSize
    // throws.
    int resourceId = activity.getResources().getIdentifier("status_bar_height",
        "dimen", "android");
    int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

    Point screenSize = com.bumptech.glide.request.target.a_2.a(activity.getWindowManager().getDefaultDisplay());
    ViewGroup.LayoutParams layoutParams = groupView.getLayoutParams();
    // The height runs from the touch point to the bottom of the screen, plus the status bar. For
    // example, 1920 - 1200 + 72 = 792 px.
    layoutParams.height = screenSize.y - (int) event.getRawY() + statusBarHeight;
    groupView.setLayoutParams(layoutParams);
  }

  public static ArrayList<DemographicCellObject> getGenderDemographics() {
    ArrayList<DemographicCellObject> cellObjects = new ArrayList<DemographicCellObject>();
    cellObjects.add(new DemographicCellObject("male", "gender", "男性", ""));
    cellObjects.add(new DemographicCellObject("female", "gender", "女性", ""));
    cellObjects.add(new DemographicCellObject("other", "gender", "その他", ""));
    return cellObjects;
  }

  public static ArrayList<DemographicCellObject> getAgeDemographics() {
    ArrayList<DemographicCellObject> cellObjects = new ArrayList<DemographicCellObject>();
    cellObjects.add(new DemographicCellObject("10", "age", "10代", ""));
    cellObjects.add(new DemographicCellObject("20", "age", "20代", ""));
    cellObjects.add(new DemographicCellObject("30", "age", "30代", ""));
    cellObjects.add(new DemographicCellObject("40", "age", "40代", ""));
    cellObjects.add(new DemographicCellObject("50", "age", "50代", ""));
    cellObjects.add(new DemographicCellObject("60", "age", "60代\u301c", ""));
    return cellObjects;
  }

  public static String getGenreName(ReproEventContentGenre genre) {
    switch (genre) {
      case WordBook:
        return "wordBook";
      case Article:
        return "article";
      case Ladder:
        return "ladder";
      case ObbeRix:
        return "obbeRix";
      case WelneLin:
        return "welneLin";
      case MyMusic:
        return "myMusic";
      case OrdinaryDay:
        return "ordinaryDay";
      case AudioBook:
        return "audioBook";
      case Seminar:
        return "seminar";
      // ArticleStep and NA have no genre name and yield null.
      case ArticleStep:
        return null;
      case NA:
        return null;
    }
    return null;
  }

  public static boolean isDisplayAllowed(String title, Context context) {
    // Titles that are empty or lack " | " are always shown. Others are shown only when the
    // Japanese title is hidden.
    boolean notTested = false;
    if (title == null || title.equals("")) {
      notTested = true;
    } else if (!title.contains(" | ")) {
      notTested = true;
    }
    boolean isTitleJpHidden = TorberiaUtils.isTitleJpHidden(context);
    return isTitleJpHidden || notTested;
  }
}
