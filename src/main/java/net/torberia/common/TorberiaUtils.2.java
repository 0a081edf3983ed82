package net.torberia.common;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseObject;

import app.callbacks.ParseQueryCallback;

import io.repro.android.Repro;
import io.repro.android.tracking.ViewContentProperties;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.torberia.article.ArticleCellObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TorberiaUtils {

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

        PlaySoundPreferenceKey(int code, String title) {
            this.code = code;
            this.name = title;
        }

        /**
         * This string is the key inside the "playSoundConfig" map. Changing it makes values stored
         * under the old key unreadable.
         */
        private String getKeyString() {
            return this.name;
        }
    }

    static public Bitmap[] bitmaps;
    static public List<ParseObject> parseObjects;

    static public final Pattern articleUrlPattern = Pattern.compile("(https|torberia)://www.torberia.net/app/torberia/article/detail/", Pattern.DOTALL);
    /**
     * Group 2 captures the path segment between /app/ and /article/detail/.
     */
    static public final Pattern appArticleDetailUrlPattern = Pattern.compile("(https|torberia)://www.torberia.net/app/(.*)/article/detail/", Pattern.DOTALL);

    public static long getParseConfigLong(final String key, final long defaultValue) {
        ParseConfig config = ParseConfig.getCurrentConfig();
        try {
            // The cached config is used first. The fetch happens only when none is cached, and a
            // failure falls through to defaultValue.
            if (config == null) { config = ParseConfig.get(); }
        } catch (Exception ex) {
            Log.e("[torberia]", "TorberiaUtils#getParseConfig", ex);
        }
        // A stored value of 0 counts as missing and falls back to defaultValue, so config cannot
        // set this value to 0.
        return ((config != null) && config.getLong(key) != 0) ? config.getLong(key) : defaultValue;
    }
    public static long getCloudFunctionShortCacheMillis() {
        // The default of 24 * 60 * 60 seconds becomes 86,400,000 ms.
        return getParseConfigLong("cloudFunctionAndroidShortCacheSec", 24 * 60 * 60) * 1000;
    }

    /**
     * Each mapped screen sends its own Adjust event token. Unmapped names are logged and skipped.
     */
    public static void fireAdjustEvent(ReproEventName eventName) {
        String token;
        switch (eventName) {
            case ScreenSpeakingTop:
                token = "coban7";
                break;
            case ScreenGrammarTop:
                token = "vms8dg";
                break;
            case ScreenListeningList:
                token = "o8vfgl";
                break;
            case ScreenAssessmentList:
                token = "u1hsyw";
                break;
            case ScreenTranslationList:
                token = "98tqvh";
                break;
            case ScreenArticleRead:
                token = "rqzc68";
                break;
            case ScreenMyMusicTop:
                token = "2ng39d";
                break;
            case ScreenOrdinaryDayTop:
                token = "sterhz";
                break;
            case ScreenLadderViewTop:
                token = "z4xge4";
                break;
            case ScreenAudioBookTop:
                token = "y16wd9";
                break;
            case ScreenToeicPart5Top:
                token = "5iq35j";
                break;
            case ScreenToeicPart7Top:
                token = "cqd3gt";
                break;
            case ScreenToeicTop:
                token = "xdnp7u";
                break;
            case ScreenMyRecipeTestStart:
                token = "wpwbc6";
                break;
            case ScreenMyRecipeTodaysRecipeView:
                token = "4h6pfi";
                break;
            case ScreenWordBookTop:
                token = "oxdon8";
                break;
            case ScreenLearningLog:
                token = "sggx2r";
                break;
            case ScreenHandShakeList:
                token = "nm55pi";
                break;
            case ScreenHandShakeTeacherList:
                token = "yqqxuq";
                break;
            case ScreenHandShakeTeacherDetail:
                token = "dcwikt";
                break;
            case ScreenSeminarTop:
                token = "6a98al";
                break;
            case ScreenInAppItemDetail:
                token = "37v12b";
                break;
            case ScreenInAppItemList:
                token = "xjnpda";
                break;
            default:
                token = null;
                break;
        }
        if (token == null) {
            Log.d("[torberia]", "#fireAdjustEvent unknown event type");
            return;
        }
        Adjust.trackEvent(new AdjustEvent(token));
    }

    public static <T> T getUserPreference(Context context, UserPreferenceObjectField userPreferenceObjectField, T defaultValue) {
        return getConfigMapValue(context, userPreferenceObjectField.getFieldName(), userPreferenceObjectField.getKeyString(), defaultValue);
    }

    public static Bitmap scaleAndCropBitmap(Bitmap bitmapSource, int width, int height, boolean zoom) {
        float matrix = 0.0001f;
        Bitmap bitmap = null;
        Bitmap scaledBitmap = null;
        Matrix matrixObject = null;

        if (bitmapSource != null && bitmapSource.getWidth() > 0 && bitmapSource.getHeight() > 0) {
            try {
                int intrinsicWidth = bitmapSource.getWidth();
                int intrinsicHeight = bitmapSource.getHeight();

                // The factor comes from the larger target side. For example, a 400x300 source with
                // a 200x100 target gives 0.5, so the scaled image is 200x150.
                if (width > height) {
                    matrix = (float) width / (float) intrinsicWidth;
                } else {
                    matrix = (float) height / (float) intrinsicHeight;
                }

                // Zoom only grows the factor, in steps of 0.1, until the scaled side covers the
                // target, so it can overshoot by up to 0.1.
                if (zoom && (intrinsicWidth * matrix < width)) {
                    while (intrinsicWidth * matrix < width) {
                        matrix = matrix + 0.1f;
                    }
                } else if (zoom && (intrinsicHeight * matrix < height)) {
                    while (intrinsicHeight * matrix < height) {
                        matrix = matrix + 0.1f;
                    }
                }
                matrixObject = new Matrix();
                matrixObject.postScale(matrix, matrix);

                scaledBitmap = Bitmap.createBitmap(bitmapSource, 0, 0, intrinsicWidth, intrinsicHeight, matrixObject, true);

                // The crop is centred. In the 200x150 example, x is 0 and y is 25, so the result
                // is the 200x100 area starting at (0,25).
                float x = ((float) scaledBitmap.getWidth() - (float) width) / 2;
                float y = ((float) scaledBitmap.getHeight() - (float) height) / 2;

                // If the scaled image is smaller than the target on one axis, the result takes the
                // scaled size on that axis instead of the requested size.
                if (x < 0) {
                    width = scaledBitmap.getWidth();
                    x = 0;
                }
                if (y < 0) {
                    height = scaledBitmap.getHeight();
                    y = 0;
                }

                bitmap = Bitmap.createBitmap(scaledBitmap, (int) x, (int) y, width, height);
            } catch (Throwable err) {
            } finally {
                // The intermediate bitmap is recycled unless it is the one returned. The caller
                // still owns bitmapSource. Any error leaves bitmap null, so null is returned.
                if (bitmap != scaledBitmap && scaledBitmap != null) {
                    scaledBitmap.recycle();
                }
            }
        }

        return bitmap;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5,
        // which becomes 5 px.
        return (int) (dp * (float) context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static List<String> bookmarkedNames;

    public static boolean hasBypassAt(List<String> segments, int index) {
        // index must be within segments. This is true only when "bypass" sits at index and at
        // least one more segment follows it.
        return segments.get(index).equals("bypass") && segments.size() > index + 1;
    }

    public static void updateButtonColorFilter(ImageButton imageButton) {
        // A disabled button gets a grey tint at alpha 0xAA, about 67%. An enabled button gets a
        // transparent filter.
        imageButton.setColorFilter(imageButton.isEnabled() ? Color.TRANSPARENT : 0xAA808080);
    }

    public static <T> T getPlaySoundPreference(Context context, PlaySoundPreferenceKey playSoundPreferenceKey, T defaultValue) {
        return getConfigMapValue(context, "playSoundConfig", playSoundPreferenceKey.getKeyString(), defaultValue);
    }

    public static void trackViewContent(ReproEventBaseProperties eventProperties) {
        if (eventProperties == null) { return; }
        ViewContentProperties properties = new ViewContentProperties();
        properties.setContentCategory(getGenreName(eventProperties.genre));
        Repro.trackViewContent(eventProperties.contentId, properties);
    }

    public static void checkUrlAvailable(String url, final OnCompleteListenerWithBoolean listener) {
        Request request = new Request.Builder()
                .url(url)
                .head()
                .build();

        // Redirects are not followed, so a 3xx answer counts as unavailable. The connect timeout
        // is one second.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .build();

        try {
            // Success, failure and a failed enqueue all report to the listener on the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    runOnMainThread(new OnCompleteCallback<Void>() {
                        @Override
                        public void onComplete(Void obj) {
                            listener.onComplete(false);
                        }
                    }, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only status 200 counts as available.
                    final Boolean isAvailable = response.code() == 200;
                    runOnMainThread(new OnCompleteCallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean obj) {
                            listener.onComplete(obj);
                        }
                    }, isAvailable);
                }
            });
        } catch (Exception e) {
            Log.e("[torberia]", "TorberiaUtils#isAvailableUrl failure", e);
            runOnMainThread(new OnCompleteCallback<Void>() {
                @Override
                public void onComplete(Void obj) {
                    listener.onComplete(false);
                }
            }, null);
        }
    }

    public static boolean isAgeTenDemographic(Context context) {
        ParseObject user = getUserObject(context).getUser();
        return user != null
                && user.get("demographicProfile") != null
                && user.getMap("demographicProfile").get("age") != null
                && user.getMap("demographicProfile").get("age").equals("10");
    }

    // Returns the title after the first " | " separator, or the whole title if there is none.
    public static String getTitleWithoutPrefix(ArticleCellObject articleCellObject) {
        String title = articleCellObject.getTitle() != null ? articleCellObject.getTitle() : "";
        return title.contains(" | ") ? title.substring(title.indexOf(" | ") + 3) : title;
    }

    public static boolean isAdArticle(ArticleCellObject articleCellObject) {
        String explanation = articleCellObject.explanation;
        return explanation != null && explanation.equals("ad");
    }

    public static Bitmap decodeResourceForView(View view, Resources resources, int drawableId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, drawableId, options);

        // Before layout a view reports 0 size, so 600 is used as the target for that side.
        int reqWidth = view.getWidth() == 0 ? 600 : view.getWidth();
        int reqHeight = view.getHeight() == 0 ? 600 : view.getHeight();

        int scaleFactor = 0;
        // A square source matches neither branch and is never subsampled. For example, 2000x1000
        // into a 600-wide view gives 2000/600 = 3, so inSampleSize is 4 and the decoded size is
        // 500x250.
        if (options.outWidth > options.outHeight && options.outWidth > reqWidth) {
            scaleFactor = options.outWidth / reqWidth;
        } else if (options.outHeight > options.outWidth && options.outHeight > reqHeight) {
            scaleFactor = options.outHeight / reqHeight;
        }
        // Decode bitmap with scale factor
        options.inSampleSize = scaleFactor + 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId, options);
        Log.d("[torberia]", "image w=" + String.valueOf(bitmap.getWidth()) + ":h=" + String.valueOf(bitmap.getHeight()));
        Bitmap scaledBitmap = TorberiaUtils.scaleAndCropBitmap(bitmap, reqWidth, reqHeight, false);
        // The decoded bitmap is recycled only when scaling produced a different one. If scaling
        // fails, null is returned and the decoded bitmap is recycled.
        if (bitmap != scaledBitmap) { bitmap.recycle(); }
        return scaledBitmap;
    }

    /**
     * Group 1 is the text before "(UTC)". The lazy match keeps several headers in one text
     * separate.
     */
    static public final Pattern utcHeaderPattern = Pattern.compile("## (.*?)\\(UTC\\) ##", Pattern.DOTALL);

    public static void saveNotInterestedArticle(Context context, String articleName, String mediaTag) {
        // The toast appears before the call starts. The result is handled by ParseQueryCallback.
        Toast.makeText(context, "興味がない記事に登録中です...", Toast.LENGTH_LONG).show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("articleName", articleName);
        params.put("mediaTag", mediaTag);
        ParseCloud.callFunctionInBackground("saveNotInterestedArticle", params, new ParseQueryCallback(context));
    }

    public static void logFirebaseEvent(Activity activity, String eventName, String name, int value) {
        if (activity == null || (TorberiaApplication) activity.getApplication() == null) {
            return;
        }
        FirebaseAnalytics analytics = null;
        // Only these two activity types provide analytics. For any other activity nothing is
        // logged.
        if (activity instanceof BaseActivity) {
            analytics = ((BaseActivity) activity).analytics;
        } else if (activity instanceof BaseFragmentActivity) {
            analytics = ((BaseFragmentActivity) activity).getFirebaseAnalytics();
        }
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putInt("value", value);
            analytics.logEvent(eventName, bundle);
        }
    }

    // Returns the value stored under key, or defaultValue when the object is null or lacks the key.
    public static <T> T getParseValue(final ParseObject parseObject, final String key, final T defaultValue) {
        if (parseObject != null && parseObject.containsKey(key)) {
            // The cast is unchecked, so a stored value of another type fails with
            // ClassCastException at the caller.
            return (T) parseObject.get(key);
        } else {
            return defaultValue;
        }
    }

    public static Bitmap toCircleBitmap(final Bitmap bitmap) {
        Bitmap output = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // The circle is centred and its radius is half the width, so a non-square source is
            // cut to a width-based circle.
            canvas.drawCircle(width / 2, height / 2, width / 2, paint);
            // With SRC_IN, only pixels inside the drawn circle keep the source image. Everything
            // else stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap,  rect, rect, paint);

            // The input bitmap is recycled after drawing, so callers must not use it again. On an
            // error the input may be left unrecycled.
            bitmap.recycle();
        } catch (Throwable x) {}
        return output;
    }

    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd H:mm");
    public static SimpleDateFormat compactDateFormatC = new SimpleDateFormat("yyyyMMdd");
    /**
     * Month, day and hour are not zero-padded in this format.
     */
    public static SimpleDateFormat singleDigitDateTimeFormat = new SimpleDateFormat("yyyy/M/d H:mm");
}
