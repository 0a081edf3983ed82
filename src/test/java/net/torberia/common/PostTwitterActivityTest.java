package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.parse.ParseUser;
import com.parse.twitter.ParseTwitterUtils;

import net.torberia.R;
import net.torberia.article.ArticleDetailActivity;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Two new users, each with a Twitter account of its own, open an article from Home, read it to its finish line and
 * tap the Twitter button there: the
 * account is linked, the tweet screen opens, and the tweet is posted, OAuth-signed with that user's tokens (restored
 * as in a later run), to the status-update API the setting names (the stand-in's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PostTwitterActivityTest {

    @Test
    public void eachUserLinksTheirAccountAndTweets() throws Exception {
        for (int i = 0; i < 2; i++) {
            Backend.signUpNewUser();
            ParseTwitterUtils.standInUserId = "standin-twitter-" + System.nanoTime();
            ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup().visible();
            ActivityController<ArticleDetailActivity> articleScreen = openArticle(homeScreen.get());
            ArticleDetailActivity article = articleScreen.get();

            Intent tweetScreen = tweetScreen(article);
            assertTrue(ParseTwitterUtils.isLinked(ParseUser.getCurrentUser()));

            // A later run of the app: the utils start without tokens, and the linked user's are restored.
            ParseTwitterUtils.initialize("standin-consumer-key", "standin-consumer-secret");
            ActivityController<PostTwitterActivity> postScreen = Robolectric.buildActivity(PostTwitterActivity.class, tweetScreen).setup().visible();
            PostTwitterActivity post = postScreen.get();
            String text = "英語を学習中 " + System.nanoTime();
            post.editText.append(text);
            Taps.tap(post.postButton);
            assertTrue(Backend.waitFor(post::isFinishing, 30));
            assertTrue(tweeted(text, ParseTwitterUtils.standInUserId + "-token"));
            // The user's screens end before the user signs out, as the app's own sign-out leaves none of them.
            postScreen.close();
            articleScreen.close();
            homeScreen.close();
            Backend.logOut();
        }
    }

    @Test
    public void aRefusedPostIsNotShownAsPosted() throws Exception {
        Backend.signUpNewUser();
        ParseTwitterUtils.standInUserId = "standin-twitter-" + System.nanoTime();
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        ActivityController<ArticleDetailActivity> articleScreen = openArticle(homeScreen.get());
        ArticleDetailActivity article = articleScreen.get();
        ActivityController<PostTwitterActivity> postScreen = Robolectric.buildActivity(PostTwitterActivity.class, tweetScreen(article)).setup().visible();
        PostTwitterActivity post = postScreen.get();

        // The user empties the text and posts: the service refuses an empty status, and the screen stays.
        post.editText.setText("");
        Taps.tap(post.postButton);
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("投稿に失敗しました。時間をおいて、再度試してください。"), 30));
        assertFalse(ShadowToast.showedToast("投稿しました！"));
        assertFalse(post.isFinishing());
        postScreen.close();
        articleScreen.close();
        homeScreen.close();
        Backend.logOut();
    }

    /** Read to the finish line, where the finish panel shows the share buttons, and Twitter tapped: the tweet screen's intent. */
    private static Intent tweetScreen(ArticleDetailActivity article) throws Exception {
        View start = article.findViewById(R.id.readMyPaceButton);
        assertTrue(Backend.waitFor(start::isShown, 30));
        Taps.tap(start);
        for (int n = 0; n < 200 && article.finishRootView.getVisibility() != View.VISIBLE; n++) {
            article.scrollView.scrollBy(0, 60);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View twitter = button(article.finishRootView, "Twitter Button");
        assertTrue(twitter.isShown());
        Taps.tap(twitter);
        Intent[] tweetScreen = new Intent[1];
        assertTrue(Backend.waitFor(() -> (tweetScreen[0] = shadowOf(article).getNextStartedActivity()) != null, 30));
        assertEquals(PostTwitterActivity.class.getName(), tweetScreen[0].getComponent().getClassName());
        return tweetScreen[0];
    }

    /** The first article of Home's carousel, tapped. */
    private static ActivityController<ArticleDetailActivity> openArticle(HomeActivity home) throws Exception {
        GridView carousel = home.articleCarousel.popularArticleGridView;
        assertTrue(Backend.waitFor(() -> carousel.getChildCount() > 0, 30));
        carousel.performItemClick(carousel.getChildAt(0), 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ArticleDetailActivity.class, opened).setup().visible();
    }

    private static boolean tweeted(String text, String token) throws Exception {
        File[] tweets = new File(System.getenv().getOrDefault("PARSE_RUN_DIR", "stubs/parse-server/run"), "tweets").listFiles();
        for (File tweet : tweets == null ? new File[0] : tweets) {
            String saved = new String(Files.readAllBytes(tweet.toPath()), StandardCharsets.UTF_8);
            if (saved.contains(text) && saved.contains(token)) {
                return true;
            }
        }
        return false;
    }

    /** The button showing text, as a user finds it on the screen. */
    private static View button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
