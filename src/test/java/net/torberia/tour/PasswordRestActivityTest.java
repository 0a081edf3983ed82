/*
 * Requests a password reset for a known address and checks both sides. On the app side, the
 * confirmation dialog must keep the screen open until its OK button is tapped. On the server side,
 * a mail file for that address must appear in the mail directory.
 */
package net.torberia.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The password reset request reaches the server stand-in, which writes the mail to
 * stubs/parse-server/run/mail/.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRestActivityTest {

    @Test
    public void resetMailIsSent() throws Exception {
        Backend.awaitServer();
        // The mail directory sits under PARSE_RUN_DIR when that variable is set, otherwise under
        // the default run path relative to the working directory.
        File mailDir = new File(System.getenv().getOrDefault("PARSE_RUN_DIR", "stubs/parse-server/run"), "mail");
        // Mails are matched by time, so a file left by an earlier run is not taken for this one.
        long before = System.currentTimeMillis();
        PasswordRestActivity activity = Robolectric.buildActivity(PasswordRestActivity.class).setup().get();
        activity.emailEditText.setText("test@example.com");
        activity.clickSendButton(null);
        // The confirmation comes with the server's answer and stays until OK closes the screen.
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30));
        assertEquals("入力されたE-Mailアドレスにパスワードリセット用のメールを送信しました。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        assertTrue(Backend.waitFor(() -> {
            File[] mails = mailDir.listFiles((dir, name) -> name.endsWith(".json"));
            // listFiles returns null while the directory does not exist yet, which counts as no
            // mail.
            if (mails == null) {
                return false;
            }
            for (File mail : mails) {
                try {
                    // One second of slack allows for coarse file timestamps: with before at 10000
                    // ms, a file stamped 9500 ms counts and one stamped 8900 ms does not.
                    if (mail.lastModified() >= before - 1000
                            && new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8).contains("test@example.com")) {
                        return true;
                    }
                } catch (java.io.IOException e) {
                    return false;
                }
            }
            return false;
        }, 30));
    }
}
