package net.torberia.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import androidx.core.app.NotificationManagerCompat;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.parse.GetDataCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import io.repro.android.Repro;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;
import net.torberia.collection.WordListCollection;
import net.torberia.comment.CommentCellObject;
import net.torberia.event.HandShakeEventCellObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;

public class TorberiaUtils {
    public static Set<String> stringSet;
    public static Map<String, String> stringMap;
    public static Bitmap[] bitmaps;
    public static Bitmap[] bitmaps2;
    public static List<WordListCollection> wordListCollections;
    public static List<String> bookmarkedNames;

    /**
     * A comment without a date is treated as unset.
     */
    public static boolean isCommentUnset(CommentCellObject commentCellObject) {
        return commentCellObject.date == null;
    }

    public enum PlaySoundPreferenceKey {

        /**
         * The second argument is the stored key string, not the constant's name(). For example,
         * RepeatCount is stored as "repeatCount".
         */
        DisableWordTestSoundFeedback(0, "disableWordTestSoundFeedback"),
        RepeatCount(1, "repeatCount"),
        Duration(2, "duration"),
        DisableAutoPlayConversationSoundOnOrdinary(3, "disableAutoPlayConversationSoundOnOrdinary"),
        DisableListeningIfListeningAvailable(4, "disableListeningIfListeningAvailable"),
        DisablePlayWhenShowingOneTapDictionary(5, "disablePlayWhenShowingOneTapDictionary"),
        DisablePlayWhenShowingScreen(6,"disablePlayWhenShowingScreen");

        private int code;

        private String name;

        PlaySoundPreferenceKey(int code, String name) {
            this.code = code;
            this.name = name;
        }

        private String getKeyString() {
            return this.name;
        }
    }

  /**
   * Values are stored under the "playSoundConfig" profile entry, keyed by the enum's key string.
   */
  public static <T> void savePlaySoundPreference(Context context, PlaySoundPreferenceKey key, T value, boolean lowerCaseKey) {
        putProfileValue(context, "playSoundConfig", key.getKeyString(), value, lowerCaseKey);
    }

    /**
     * The span is relative to now, for example "3 minutes ago". date must not be null.
     */
    public static String getRelativeTime(Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
    }

    public static int getPremiumType(Context context) {
        // A user without premiumType is treated as type 0.
        return getUserObject(context).getUser().get("premiumType") == null ? 0 : getUserObject(context).getUser().getInt("premiumType");
    }

    /**
     * Only enterprise groups count. No user object, or no groups, gives false.
     */
    public static boolean hasActiveGroup(Context context) {
        UserObject userObject = getUserObject(context);
        if (userObject != null) {
            List<Group> groups = userObject.groups;
            if (groups == null || groups.size() == 0) {
                return false;
            }
            for (Group group : userObject.groups) {
                if (group.isEnterprise) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only premium types 1, 101, 171 and 201 have products here. Any other type gets an empty
     * list.
     */
    public static List getSubscriptionProducts(int premiumType) {
        List<SubscriptionProductItem> subscriptionProductItems = new ArrayList<SubscriptionProductItem>();
        if (premiumType == 1) {
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_entry_monthly", "premium_recipy_entry", 801));
        } else if (premiumType == 101) {
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_basic_monthly", "premium_recipy_basic", 801));
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_basic_3monthly", "premium_recipy_basic_3", 801));
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_basic_6monthly", "premium_recipy_basic_6", 801));
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_basic_yearly", "premium_recipy_basic_12", 801));
        } else if (premiumType == 171) {
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_standard_3monthly", "premium_recipy_standard_3", 801));
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_standard_6monthly", "premium_recipy_standard_6", 801));
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_standard_yearly", "premium_recipy_standard_12", 801));
        } else if (premiumType == 201) {
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_advanced_3monthly", "premium_recipy_advanced_3", 801));
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_advanced_6monthly", "premium_recipy_advanced_6", 801));
            subscriptionProductItems.add(new SubscriptionProductItem("premium_subscription_recipy_advanced_yearly", "premium_recipy_advanced_12", 801));
        }
        return subscriptionProductItems;
    }

    /**
     * Uses the default locale with at most three fraction digits. In en-US, 1234.5678 becomes
     * "1,234.568".
     */
    public static String formatDecimal(double number) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return numberFormat.format(number);
    }

    public static boolean setProfileImage(final Context context, final Uri uri, final OnCompleteListener onCompleteListener) {
        try {
            // Rounds 80 dp to the nearest whole pixel. A density of 2.0 gives 160.5, which
            // truncates to 160; 2.625 gives 210.5, so 210.
            int imageSize = (int)(context.getResources().getDisplayMetrics().density * 80.0f + 0.5f);
            final InputStream inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
            bitmap = scaleAndCropBitmap(bitmap, imageSize, imageSize, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            if (compressed) {
                byte[] imageBytes = stream.toByteArray();
                final ParseFile imageFile = new ParseFile(imageBytes);
                final ParseUser user = TorberiaUtils.getUserObject(context).getUser();

                // The user record is updated only after the file upload succeeds. The file's URL
                // is read from the saved file inside this callback.
                imageFile.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(com.parse.ParseException e) {
                        // If the upload fails, the listener is still called so the caller can
                        // finish its work, but the user record is left unchanged.
                        if (e != null) {
                            if (onCompleteListener != null) {
                                onCompleteListener.onComplete();
                            }
                            return;
                        }

                        user.put("profileImage", imageFile.getUrl());
                        user.put("profileImageFile", imageFile);
                        user.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {
                                // Runs whether or not the user save reported an error. It rebuilds
                                // the cached user object from the current Parse user and keeps the
                                // existing preference object.
                                TorberiaUtils.setCurrentUserObject(new UserObject(ParseUser.getCurrentUser(), TorberiaUtils.getUserObject(context).getPreference()));
                                if (onCompleteListener != null) {
                                    onCompleteListener.onComplete();
                                }
                            }
                        });
                    }
                });
                // A true result only means the upload has started. Completion is reported through
                // the listener.
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception before the upload starts ends here. The method returns false and the
            // listener is never called.
            Log.e("[torberia]", "setProfileImage error", e);
            return false;
        }
    }

    /**
     * The product must not be null. Unknown products map to 0. Every product id offered by
     * getSubscriptionProducts maps back to the premium type that offered it; for example, the
     * recipy basic ids map to 101.
     */
    public static int getPremiumLevelForProduct(String product) {
        if (product.equals("premium_subscription_monthly") ||
                product.equals("premium_subscription_monthly_student") ||
                product.equals("premium_subscription_monthly_store") ||
                product.equals("premium_subscription_recipy_entry_monthly")) {
            return 1;
        } else if (product.equals("premium_subscription_assessment_monthly") ||
                product.equals("premium_subscription_assessment_monthly_student")) {
            return 11;
        } else if (product.equals("premium_subscription_question_monthly") ||
                product.equals("premium_subscription_question_monthly_3") ||
                product.equals("premium_subscription_question_monthly_6") ||
                product.equals("premium_subscription_question_yearly") ||
                product.equals("premium_subscription_question_monthly_student") ||
                product.equals("premium_subscription_question_monthly_3_student") ||
                product.equals("premium_subscription_question_monthly_6_student") ||
                product.equals("premium_subscription_question_yearly_student")) {
            return 21;
        } else if (product.equals("premium_subscription_gold_monthly") ||
                product.equals("premium_subscription_gold_upgrade_monthly") ||
                product.equals("premium_subscription_gold_monthly_3") ||
                product.equals("premium_subscription_gold_monthly_6") ||
                product.equals("premium_subscription_gold_upgrade_monthly_6") ||
                product.equals("premium_subscription_gold_yearly") ||
                product.equals("premium_subscription_gold_upgrade_yearly") ||
                product.equals("premium_subscription_gold_monthly_student") ||
                product.equals("premium_subscription_gold_monthly_6_student") ||
                product.equals("premium_subscription_gold_yearly_student") ||
                product.equals("premium_subscription_gold_monthly_store") ||
                product.equals("premium_subscription_recipy_basic_monthly") ||
                product.equals("premium_subscription_recipy_basic_3monthly") ||
                product.equals("premium_subscription_recipy_basic_6monthly") ||
                product.equals("premium_subscription_recipy_basic_yearly")) {
            return 101;
        } else if (product.equals("premium_subscription_myrecipe_monthly") ||
                product.equals("premium_subscription_myrecipe_monthly_3") ||
                product.equals("premium_subscription_myrecipe_monthly_6") ||
                product.equals("premium_subscription_myrecipe_yearly") ||
                product.equals("premium_subscription_myrecipe_monthly_student") ||
                product.equals("premium_subscription_myrecipe_monthly_3_student") ||
                product.equals("premium_subscription_myrecipe_monthly_6_student") ||
                product.equals("premium_subscription_myrecipe_yearly_student") ||
                product.equals("premium_subscription_myrecipe_monthly_store")) {
            return 151;
        } else if (product.equals("premium_subscription_myrecipe_toeic_monthly") ||
                product.equals("premium_subscription_myrecipe_toeic_monthly_3") ||
                product.equals("premium_subscription_myrecipe_toeic_monthly_6") ||
                product.equals("premium_subscription_myrecipe_toeic_yearly") ||
                product.equals("premium_subscription_recipy_standard_3monthly") ||
                product.equals("premium_subscription_recipy_standard_6monthly") ||
                product.equals("premium_subscription_recipy_standard_yearly")) {
            return 171;
        } else if (product.equals("premium_subscription_platinum_monthly_new") ||
                product.equals("premium_subscription_platinum_monthly_3") ||
                product.equals("premium_subscription_platinum_monthly_6") ||
                product.equals("premium_subscription_platinum_yearly") ||
                product.equals("premium_subscription_platinum_monthly_student") ||
                product.equals("premium_subscription_platinum_monthly_3_student") ||
                product.equals("premium_subscription_platinum_monthly_6_student") ||
                product.equals("premium_subscription_platinum_yearly_student") ||
                product.equals("premium_subscription_recipy_advanced_3monthly") ||
                product.equals("premium_subscription_recipy_advanced_6monthly") ||
                product.equals("premium_subscription_recipy_advanced_yearly")) {
            return 201;
        } else if (product.equals("premium_subscription_diamond_monthly") ||
                product.equals("premium_subscription_diamond_monthly_3") ||
                product.equals("premium_subscription_diamond_monthly_6") ||
                product.equals("premium_subscription_diamond_yearly")) {
            return 301;
        } else {
            return 0;
        }
    }

    public static boolean isPremiumExpired(Context context) {
        Date expireDate = getUserObject(context).getUser().getDate("expireAt");
        // A missing expireAt counts as expired. At the exact expiry instant the plan is not yet
        // expired, because after() is strict.
        return expireDate == null || new Date().after(expireDate);
    }

    /**
     * The map is created on first use. Putting an existing key overwrites its value.
     */
    public static void putIntegerValue(String key, int value) {
        if (countByKey == null) {
            countByKey = new HashMap<String, Integer>();
        }
        countByKey.put(key, value);
    }

    public static DualCache<Object> dualCache;

    /**
     * Uses the default locale's grouping. In en-US, 1234567 becomes "1,234,567".
     */
    public static String formatInteger(int number) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return numberFormat.format(number);
    }

    public static boolean isEventEnded(HandShakeEventCellObject event, boolean useEndAt) {
        Date eventEndDate = useEndAt ? event.getEndAt() : event.getEndAllAt();

        // A missing end date means the event never ends. useEndAt chooses between getEndAt and
        // getEndAllAt.
        return eventEndDate != null ? new Date().after(eventEndDate) : false;
    }

    public static final Pattern articleUrlPattern = Pattern.compile("(https|torberia)://www.langapp.example/app/torberia/article/detail/", Pattern.DOTALL);
    /**
     * The second group captures the segment between "app/" and "/article/detail/". Because .* is
     * greedy, the last such marker in the URL wins.
     */
    public static final Pattern appArticleDetailUrlPattern = Pattern.compile("(https|torberia)://www.langapp.example/app/(.*)/article/detail/", Pattern.DOTALL);
    /**
     * find() matches the extension anywhere in the URL, so "a.png?x=1" counts as an image. The
     * match is case-sensitive, so ".PNG" does not.
     */
    public static final Pattern imageExtensionPattern = Pattern.compile("\\.png|\\.jpe?g|\\.gif", Pattern.DOTALL);

    public static HashMap<String, Integer> countByKey = null;

    /**
     * One shared client lets all requests reuse its connection pool.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();

    public static boolean isCommentHidden(Context context) {
        return getUserObject(context).getPreference().getBoolean("hideComment");
    }

    public static boolean isTitleJpHidden(Context context) {
        ParseObject preference = getUserObject(context).getPreference();

        // A missing hideTitleJP counts as false. A stored value that is not a Boolean throws
        // ClassCastException.
        return preference.get("hideTitleJP") != null ? (boolean)preference.get("hideTitleJP") : false;
    }

    public static void setReproUserProfile(ParseInstallation installation, Context context) {
        // The Repro user ID is set only when the installation has a non-empty username.
        if (installation.get("username") != null && !installation.getString("username").equals("")) {
            Repro.setUserID(installation.getString("username"));
        }

        Repro.setStringUserProfile("OS", "Android");
        Repro.setStringUserProfile("VersionString", getVersionName(context));
        Repro.setIntUserProfile("VersionNumber", getVersionCode(context));

        // This reads the system-level notification switch for the app, sent as 1 or 0.
        boolean isNotificationEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        Repro.setIntUserProfile("OSPushNotificationEnabled", isNotificationEnable ? 1 : 0);
    }

    public static void updateReproUserProfile(boolean firstLogin, boolean isFacebook, Context context) {
        UserObject userObject = getUserObject(context);

        if (userObject != null) {
            ParseUser user = userObject.getUser();
            ParseObject preference = userObject.getPreference();

            if (firstLogin) {
                Repro.setUserID(user.getString("username"));
                if (!isFacebook) {
                    // Runs only on the first non-Facebook login. nextInt(2) yields 0 or 1,
                    // splitting users into two groups.
                    Random random = new Random();
                    Repro.setIntUserProfile("ControlGroupFlag", random.nextInt(2));
                }

                // Anonymous Parse users report LogIn as 0.
                boolean logIn = !ParseAnonymousUtils.isLinked(user);
                Repro.setIntUserProfile("LogIn", logIn ? 1 : 0);
            }

            Repro.setStringUserProfile("OS", "Android");
            Repro.setStringUserProfile("VersionString", getVersionName(context));
            Repro.setIntUserProfile("VersionNumber", getVersionCode(context));
            Repro.setIntUserProfile("MessageNotificationEnabled", preference.getBoolean("enableMessageNotification") ? 1 : 0);

            boolean isNotificationEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
            Repro.setIntUserProfile("OSPushNotificationEnabled", isNotificationEnable ? 1 : 0);
            setPremiumUserProfile(context);
        }
    }

    public static void setPremiumUserProfile(Context context) {
        ParseObject user = getUserObject(context).getUser();

        // An expired plan reports 0 whatever premiumType is stored. The trial flag is sent as 1
        // only while the plan is active.
        int premiumFlag = (isPremiumExpired(context) ? 0 : getPremiumType(context));
        // 有料ユーザーフラグ
        Repro.setIntUserProfile("PremiumType", premiumFlag);
        Repro.setIntUserProfile("PremiumStatus", premiumFlag > 0 ? 1 : 0);
        Repro.setIntUserProfile("PurchaseIsTrial", premiumFlag > 0 && user.getBoolean("purchaseIsTrial") ? 1 : 0);

        // The expiry date is sent only when the user has one.
        if (user.get("expireAt") != null) {
            // 有料期間終了日
            Repro.setDateUserProfile("PremiumExpireAt", user.getDate("expireAt"));
        }
    }

    /**
     * A null context, or a package that cannot be found, yields "".
     */
    public static String getVersionName(Context context) {
        String versionName = "";

        if (context == null) {
            return versionName;
        }

        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;

        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // If the package cannot be found, this returns 0.
        return versionCode;
    }

    /**
     * The cache is built once and shared. The app version code is passed to the builder, tying
     * cached data to that version.
     */
    public static DualCache<Object> getDualCache(Activity activity) {
        if (dualCache == null) {
            int diskCacheSize = 102400000;
            TorberiaJsonSerializer<Object> serializer = new TorberiaJsonSerializer<Object>(Object.class);
            // The RAM limit is 51,200,000 and the disk limit is twice that. Only the application
            // context is kept for the disk cache, not the activity.
            dualCache = new Builder<Object>("torberia", getVersionCode(activity))
                    .enableLog()
                    .useSerializerInRam(51200000, serializer)
                    .useSerializerInDisk(diskCacheSize, true, serializer, activity.getApplicationContext())
                    .build();
        }
        return dualCache;
    }

    public static void loadProfileImageData(ParseUser user, final OnCompleteListenerWithData callback) {
        String profileImageUrl = user.getString("profileImage");
        ParseFile profileImageFile = user.getParseFile("profileImageFile");

        // A stored file takes precedence over the URL string. If neither is set, the callback gets
        // null.
        if ((profileImageUrl != null && !profileImageUrl.equals("")) || profileImageFile != null) {
            if (profileImageFile != null) {
                profileImageFile.getDataInBackground(new GetDataCallback() {

                    @Override
                    public void done(byte[] data, com.parse.ParseException e) {
                        if (e != null) {
                            // A failed download of the stored file is reported as null data.
                            callback.onDataLoaded(null);
                        } else {
                            callback.onDataLoaded(data);
                        }
                    }
                });
            } else {
                Request request = new Request.Builder()
                        .url(profileImageUrl)
                        .build();

                // get profile image from url
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, final IOException e) {
                        // OkHttp calls back on a background thread. The empty task exists only so
                        // onDataLoaded runs on the main thread through onPostExecute.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void x) {
                                callback.onDataLoaded(null);
                            }
                        }.execute();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The body is read in the background and delivered on the main thread. If
                        // reading fails, the callback receives an empty array rather than null.
                        new AsyncTask<Object, Void, byte[]>() {
                            @Override
                            protected byte[] doInBackground(Object... params) {
                                Response response = (Response) params[0];
                                byte[] data = new byte[0];
                                try {
                                    data = response.body().bytes();
                                } catch (IOException e) {

                                }

                                return data;
                            }

                            @Override
                            protected void onPostExecute(byte[] data) {
                                callback.onDataLoaded(data);
                            }
                        }.execute(response);
                    }
                });
            }
        } else {
            callback.onDataLoaded(null);
        }
    }

    public static String getProfileImageUrl(ParseUser user) {
        String profileImageUrl = user.getString("profileImage");
        ParseFile profileImageFile = user.getParseFile("profileImageFile");
        // Same precedence as loadProfileImageData. Returns "" rather than null when the user has
        // no image.
        if ((profileImageUrl != null && !profileImageUrl.equals("")) || profileImageFile != null) {
            if (profileImageFile != null) {
                return profileImageFile.getUrl();
            } else {
                return profileImageUrl;
            }
        } else {
            return "";
        }
    }

    /**
     * Unknown premium types return "". The alternative names apply only when isPremiumRecipe is
     * set and the user is a premium recipe user.
     */
    public static String getPlanName(int premiumType, boolean isPremiumRecipe, Context context) {
        String planName = "";

        switch (premiumType) {
            case 0:
                planName = "無料プラン(プレミアムメンバーではありません)";
                break;
            case 1:
                planName = isPremiumRecipe && TorberiaUtils.isPremiumRecipeUser(context) ? "Basic(リスニング+スピーキング)" : "Entry";
                break;
            case 11:
                planName = "Basic(リスニング+記事理解度テスト)";
                break;
            case 21:
                planName = "先生への質問";
                break;
            case 101:
                planName = isPremiumRecipe && TorberiaUtils.isPremiumRecipeUser(context) ? "Gold" : "Basic";
                break;
            case 151:
                planName = "MyRecipe";
                break;
            case 171:
                planName = isPremiumRecipe && TorberiaUtils.isPremiumRecipeUser(context) ? "MyRecipe TOEIC® L/R" : "Standard";
                break;
            case 201:
                planName = isPremiumRecipe && TorberiaUtils.isPremiumRecipeUser(context) ? "Platinum" : "Advanced";
                break;
            case 301:
                planName = "Diamond";
                break;
        }

        return planName;
    }

    /**
     * Sorts in ascending order. Each expire-date key must parse as an int, or parseInt throws
     * NumberFormatException.
     */
    public static final Comparator<Map> expireDateComparator = new Comparator<Map>() {    // 昇順
        @Override
        public int compare(Map obj1, Map obj2) {
            String first = getExpireDateKey(obj1);
            String second = getExpireDateKey(obj2);
            return Integer.parseInt(first) - Integer.parseInt(second);
        }
    };

    public static void loadFacebookProfile(final OnCompleteListenerWithParseUser listener) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        // The callback ignores the Graph result and passes on the user captured when the request
        // was made.
        GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Hands the current user on once the Facebook "me" request has finished
                listener.onComplete(currentUser);
            }
        }).executeAsync();
    }

    public static boolean isImageUrl(String url) {
        return imageExtensionPattern.matcher(url).find();
    }

    /**
     * Text wider than the view is left-aligned, otherwise centred. Before layout the measured
     * width is 0, so any non-empty text counts as overflowing.
     */
    public static void alignTextByWidth(TextView textView) {
        if (textView == null) {
            return;
        }
        Paint textPaint = textView.getPaint();
        String text = textView.getText().toString();
        float textWidth = textPaint.measureText(text);
        int viewWidth = textView.getMeasuredWidth();
        boolean textOverflows = textWidth > viewWidth;
        if (textOverflows) {
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            textView.setGravity(Gravity.CENTER);
        }
    }

}
