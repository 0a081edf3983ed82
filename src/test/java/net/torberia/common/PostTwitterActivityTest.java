package net.torberia.common;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.parse.ParseUser;
import com.parse.twitter.ParseTwitterUtils;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A tweet is posted, OAuth-signed with the linked user's tokens (restored in a later run), to the status-update API the setting names (the stand-in's). */
@RunWith(RobolectricTestRunner.class)
public class PostTwitterActivityTest {

    @Test
    public void postsTheTextAsAStatus() throws Exception {
        Backend.awaitServer();
        Backend.logOut();
        ParseTwitterUtils.logIn(RuntimeEnvironment.getApplication(), (user, e) -> { });
        assertTrue(Backend.waitFor(() -> ParseUser.getCurrentUser() != null && ParseTwitterUtils.isLinked(ParseUser.getCurrentUser()), 30));
        // A later run of the app: the utils start without tokens, and the linked user's are restored.
        ParseTwitterUtils.initialize("standin-consumer-key", "standin-consumer-secret");
        String text = "Torberiaで英語を学習中 " + System.nanoTime();
        PostTwitterActivity post = Robolectric.buildActivity(PostTwitterActivity.class,
                new Intent().putExtra("postString", text)).setup().get();

        post.postButton.performClick();
        assertTrue(post.isFinishing());
        File[] tweets = new File(System.getenv().getOrDefault("PARSE_RUN_DIR", "stubs/parse-server/run"), "tweets").listFiles();
        boolean posted = false;
        for (File tweet : tweets == null ? new File[0] : tweets) {
            String saved = new String(Files.readAllBytes(tweet.toPath()), StandardCharsets.UTF_8);
            posted |= saved.contains(text) && saved.contains("standin-twitter-token");
        }
        assertTrue(posted);
        Backend.logOut();
    }
}
