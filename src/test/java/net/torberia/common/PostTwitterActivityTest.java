package net.torberia.common;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.parse.twitter.ParseTwitterUtils;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A tweet is posted, OAuth-signed, to the status-update API the setting names (the stand-in's). */
@RunWith(RobolectricTestRunner.class)
public class PostTwitterActivityTest {

    @Test
    public void postsTheTextAsAStatus() throws Exception {
        Backend.awaitServer();
        ParseTwitterUtils.getTwitter().setAuthToken("standin-token");
        ParseTwitterUtils.getTwitter().setAuthTokenSecret("standin-token-secret");
        String text = "Torberiaで英語を学習中 " + System.nanoTime();
        PostTwitterActivity post = Robolectric.buildActivity(PostTwitterActivity.class,
                new Intent().putExtra("postString", text)).setup().get();

        post.postButton.performClick();
        assertTrue(post.isFinishing());
        File[] tweets = new File(System.getenv().getOrDefault("PARSE_RUN_DIR", "stubs/parse-server/run"), "tweets").listFiles();
        boolean posted = false;
        for (File tweet : tweets == null ? new File[0] : tweets) {
            posted |= new String(Files.readAllBytes(tweet.toPath()), StandardCharsets.UTF_8).contains(text);
        }
        assertTrue(posted);
    }
}
