/*
 * Signs in, reloads the user object, then opens MyCommentListActivity and polls until its list
 * holds comment-sample-2 with its article's title in languageName, then signs out.
 */
package net.torberia.comment;

import static org.junit.Assert.assertTrue;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "My comments" lists the signed-in user's comments with their articles. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentListActivityTest {

    @Test
    public void listsTheUsersComments() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        MyCommentListActivity activity = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();

        // The list is null until loaded, so the null check lets polling continue instead of
        // throwing.
        assertTrue(Backend.waitFor(() -> activity.commentList != null && activity.commentList.stream()
                .anyMatch(c -> "comment-sample-2".equals(c.commentName) && "A Quiet Morning Market".equals(c.languageName)), 30));
        Backend.logOut();
    }
}
