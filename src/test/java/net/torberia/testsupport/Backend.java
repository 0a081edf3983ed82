package net.torberia.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import net.torberia.common.TorberiaUtils;

/**
 * Test helper for the backend stand-in (stubs/parse-server, started by .ci/run): waits for the
 * server, signs the seed user in and out, and idles the main looper while background Parse calls
 * finish.
 */
public final class Backend {

    public static final String HEALTH_URL = "http://127.0.0.1:1337/parse/health";
    public static final String USERNAME = "testuser";
    public static final String PASSWORD = "password1";

    private Backend() { }

    /** Waits up to 60 s until the server answers its health check. */
    public static void awaitServer() throws InterruptedException {
        for (int i = 0; i < 120; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(HEALTH_URL).openConnection();
                connection.setRequestProperty("X-Parse-Application-Id", "torberia");
                connection.setConnectTimeout(1000);
                if (connection.getResponseCode() == 200) {
                    return;
                }
            } catch (java.io.IOException e) {
                // not up yet
            }
            Thread.sleep(500);
        }
        throw new IllegalStateException("backend stand-in not answering at " + HEALTH_URL);
    }

    /** Signs in the seed user (testuser / password1). */
    public static ParseUser logIn() throws InterruptedException, ParseException {
        awaitServer();
        TorberiaUtils.currentUserObject = null;
        return ParseUser.logIn(USERNAME, PASSWORD);
    }

    /** Signs up and in a new user with a unique name (for tests that change or delete the user). */
    public static ParseUser signUpNewUser() throws InterruptedException, ParseException {
        awaitServer();
        logOut();
        ParseUser user = new ParseUser();
        user.setUsername("user" + System.nanoTime());
        user.setPassword(PASSWORD);
        user.setEmail(user.getUsername() + "@example.com");
        user.signUp();
        return user;
    }

    /**
     * Signs up and in a new user whom the staff made a teacher (teacherType 2, with a profile image) who corrects
     * writing, as staff do with the master key.
     */
    public static ParseUser signUpNewTeacher() throws Exception {
        ParseUser user = signUpNewUser();
        asStaff(user, "{\"teacherType\":2,\"isCorrectionTeacher\":true,\"profileImage\":\"https://cache.eventapp.example/profile.png\"}");
        user.fetch();
        return user;
    }

    /** Ends user's session on the server, as when it expires there; the server's answer code. */
    public static int endSession(ParseUser user) throws Exception {
        HttpURLConnection revoke = (HttpURLConnection) new URL(HEALTH_URL.replace("health", "logout")).openConnection();
        revoke.setRequestMethod("POST");
        revoke.setRequestProperty("X-Parse-Application-Id", "torberia");
        revoke.setRequestProperty("X-Parse-Client-Key", "torberia-client-key");
        revoke.setRequestProperty("X-Parse-Session-Token", user.getSessionToken());
        return revoke.getResponseCode();
    }

    /** Sets fields (JSON) on user as staff do with the master key. */
    public static void asStaff(ParseUser user, String fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HEALTH_URL.replace("health", "users/" + user.getObjectId())).openConnection();
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("X-Parse-Application-Id", "torberia");
        connection.setRequestProperty("X-Parse-Master-Key", System.getenv().getOrDefault("PARSE_MASTER_KEY", "torberia-master-key"));
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        connection.getOutputStream().write(fields.getBytes("UTF-8"));
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("user not saved: " + connection.getResponseCode());
        }
    }

    /**
     * Signs out; the app's cached user object goes too, as in a fresh process. The saves the app has started on the
     * signed-in user end first: the SDK stores a saved user that was the current one as the current user again, so one
     * ending after the sign-out would sign that user back in, with its session gone, under the next test.
     */
    public static void logOut() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            try {
                Field queue = ParseObject.class.getDeclaredField("taskQueue");
                queue.setAccessible(true);
                Method waitUntilFinished = queue.getType().getDeclaredMethod("waitUntilFinished");
                waitUntilFinished.setAccessible(true);
                waitUntilFinished.invoke(queue.get(user));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        awaitRequests();
        ParseUser.logOut();
        TorberiaUtils.currentUserObject = null;
    }

    /**
     * Waits until none of the app's requests is on its way to the server and hands their answers to the screens now,
     * so that none comes to a screen of this test while the next one runs.
     */
    public static void awaitRequests() {
        try {
            Field executor = Class.forName("com.parse.ParseRequest").getDeclaredField("NETWORK_EXECUTOR");
            executor.setAccessible(true);
            ThreadPoolExecutor network = (ThreadPoolExecutor) executor.get(null);
            // an answer goes from the network thread through a background one before it is handed on
            ThreadPoolExecutor background = (ThreadPoolExecutor) bolts.Task.BACKGROUND_EXECUTOR;
            long end = System.currentTimeMillis() + 30_000;
            boolean handed;
            do {
                // an answer handed on may start the next request (the article's related ones after the article)
                handed = !shadowOf(Looper.getMainLooper()).isIdle();
                shadowOf(Looper.getMainLooper()).idle();
                LockSupport.parkNanos(50_000_000L); // an answer is handed to the main thread from another one
            } while ((handed || network.getActiveCount() > 0 || !network.getQueue().isEmpty() || background.getActiveCount() > 0) && System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper between short sleeps until condition holds; false after the timeout. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
