package net.torberia.common;

import android.app.Activity;
import android.app.Application;

import com.belrozo.videobox.VideoBoxApplication;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.parse.Parse;

import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.handshake.HandShakeActivity;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.recipe.RecipeContentCellObject;
import net.torberia.word.WordCellObject;
import net.torberia.word.WordListObject;

import us.zoom.sdk.ZoomSDK;

/**
 * Application state shared by the screens, and the Parse set-up (ids and server URL come from
 * res/values/settings.xml).
 */
public class TorberiaApplication extends VideoBoxApplication {

    /**
     * Picks a teacher for a comment or message screen from TeacherListFragment.
     */
    public interface HandShakeOnTeacherListListener {
        void onTeacherSelected(HandShakeUserCellObject teacher);
    }

    /**
     * Counts the started activities; isForeground is true while at least one is started.
     */
    public static class LifecycleHandler implements ActivityLifecycleCallbacks {
        public int startedCount;
        public boolean isForeground;

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            isForeground = startedCount > 0;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            isForeground = startedCount > 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityResumed(Activity activity) { }

        @Override
        public void onActivityPaused(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }

    // HomeActivity while it is open; null means the screen was launched directly (Back opens Home).
    public Activity currentActivity;
    // Set when a deep link started the screen.
    public boolean launchHandled;
    // Tab or category key for the next top screen.
    public String pendingUrl;
    public boolean analyticsEnabled;
    public boolean tutorialShown;
    public boolean initialized;
    public boolean homeReloadPending;
    public boolean forceDataReload;
    public final LifecycleHandler lifecycleHandler = new LifecycleHandler();

    public WordCellObject currentWord;
    public List<WordCellObject> wordCells;
    public WordListObject wordList;
    public Map<String, RecipeContentCellObject> recipeContents;
    public List<String> languageCodes;
    public boolean teacherListLoaded;
    public HandShakeActivity.HANDSHAKE_BOTTOM_BUTTON handshakeBottomButton;
    public HandShakeOnTeacherListListener teacherListListener;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(lifecycleHandler);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        TorberiaUtils.TWITTER_VERIFY_CREDENTIALS_URL = getString(R.string.twitter_verify_credentials_url);
        // The meeting SDK's keys come from res/values/settings_event.xml.
        ZoomSDK.getInstance().initialize(this, getString(R.string.meeting_sdk_key), getString(R.string.meeting_sdk_secret));
    }

    /**
     * Opens the screen an app link points at from the given activity.
     */
    public void openDeepLink(Uri uri, final Activity activity) {
        TorberiaUtils.dispatchDeepLink(uri, this, new OnCompletionListenerWithIntent() {
            @Override
            public void onIntentReady(Intent intent) {
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }
        });
    }
}
