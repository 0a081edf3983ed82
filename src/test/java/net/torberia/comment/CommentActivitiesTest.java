/*
 * Runs the comment screens against the backend: one test reads an article's others' comments
 * through "see all" and likes one, the other posts a comment and has an admin hide it. Small
 * helpers build the others' list for an article, find a comment's row once the list has loaded,
 * and check a comment's saved row by its name. After each test, the own article made by the shared
 * article helpers is removed.
 */
package net.torberia.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.torberia.R;
import net.torberia.article.ArticleDetailActivity;
import net.torberia.article.ArticleDetailActivityTest;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Others' comments on an article ("see all", like, admin hide) and posting one's own comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CommentActivitiesTest {

    static OtherCommentListActivity openOthersComments(String articleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCommentListActivity.class);
        intent.putExtra("keyArticleName", articleName);
        // The activity is set up but not made visible; callers only read its loaded list and call
        // its menu handler.
        return Robolectric.buildActivity(OtherCommentListActivity.class, intent).setup().get();
    }

    static int indexOf(OtherCommentListActivity activity, String commentName) {
        // The list stays null until loaded, and the loop then gives -1, so callers can poll until
        // the comment appears.
        for (int i = 0; activity.commentList != null && i < activity.commentList.size(); i++) {
            if (commentName.equals(activity.commentList.get(i).commentName)) {
                return i;
            }
        }
        return -1;
    }

    static boolean serverComment(String commentName, Predicate<ParseObject> check) {
        try {
            // Any exception from the query counts as false, so a caller polling with waitFor
            // retries instead of failing.
            return check.test(ParseQuery.getQuery("ArticleComment").whereEqualTo("commentName", commentName).getFirst());
        } catch (Exception e) {
            return false;
        }
    }

    @After
    public void removeOwnArticle() throws Exception {
        // The cleanup is an instance method of the article test, so a new instance is made just to
        // run it after each test here.
        new ArticleDetailActivityTest().removeOwnArticle();
    }

    /** Our own article with others' comments, read from Home's reading tile to its comments: "see all" lists them all, and a like there is saved. */
    @Test
    public void seeAllListsTheOthersCommentsAndSavesALike() throws Exception {
        String name = ArticleDetailActivityTest.createOwnArticle();
        for (int i = 1; i <= 4; i++) {
            ArticleDetailActivityTest.addOthersComment(name, "Comment " + i + " on the bridge.");
        }
        ArticleDetailActivity reader = ArticleDetailActivityTest.openOwnArticle(name);
        // The comment section appears only after reading to the finish line, so the wait for the
        // see-all view comes after it.
        ArticleDetailActivityTest.readToTheFinishLine(reader);
        assertTrue(Backend.waitFor(() -> reader.commentView != null && reader.commentView.findViewById(R.id.seeAllBackgroundView).isShown(), 30));
        Taps.tap(reader.commentView.findViewById(R.id.seeAllBackgroundView));
        OtherCommentListActivity others = Robolectric.buildActivity(OtherCommentListActivity.class,
                shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();

        // The four comments are read on the screen, down the list (a swipe up brings the later rows).
        assertTrue(Backend.waitFor(() -> others.commentList != null, 30));
        ListView list = others.getListView();
        Set<String> read = new HashSet<>();
        // At most four swipes, stopping early once all four texts are read; the set drops rows
        // that show up on two screens in a row.
        for (int swipe = 0; swipe < 4 && read.size() < 4; swipe++) {
            Taps.frames(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows that are attached but scrolled off screen have no visible rect, so only
                // text actually on screen is counted.
                if (list.getChildAt(i).getGlobalVisibleRect(new Rect())) {
                    read.add(((TextView) list.getChildAt(i).findViewById(R.id.commentTextView)).getText().toString());
                }
            }
            // A negative vertical move of half the list's height swipes up, bringing later rows
            // in.
            Taps.swipe(list, 0, -list.getHeight() / 2f);
        }
        assertEquals(new HashSet<>(Arrays.asList("Comment 1 on the bridge.", "Comment 2 on the bridge.", "Comment 3 on the bridge.",
                "Comment 4 on the bridge.")), read);

        View last = list.getChildAt(list.getChildCount() - 1);
        // After scrolling, a child's index no longer equals its list position, so the view is
        // mapped back to its position to get the matching cell.
        CommentCellObject cell = others.commentList.get(list.getPositionForView(last));
        Taps.tap(last.findViewById(R.id.likeImageButton));
        // The like shows on the cell at once, while the server's likeUsers is only checked by
        // polling afterwards.
        assertTrue(cell.isLiked);
        assertTrue(Backend.waitFor(() -> serverComment(cell.commentName, row -> row.getList("likeUsers").contains(Backend.USERNAME)), 30));
        Backend.logOut();
    }

    @Test
    public void postedCommentIsSavedAndAnAdminHidesIt() throws Exception {
        Backend.logIn();
        // The nanosecond suffix gives each run its own comment name, so the lookup by name finds
        // this run's row.
        String name = "comment-test-" + System.nanoTime();
        CommentCellObject comment = new CommentCellObject(name, "");
        comment.articleName = "article-sample-4";
        comment.text = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostArticleCommentActivity.class);
        intent.putExtra("targetComment", comment.getSerializableObject());
        PostArticleCommentActivity post = Robolectric.buildActivity(PostArticleCommentActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.myCommentEditText)).setText("Solar power helps the town.");
        post.clickPostButton(null);
        // Both the screen's published flag and the saved row, with its text and a publish date,
        // must hold before the test goes on.
        assertTrue(Backend.waitFor(() -> post.commentPublished && serverComment(name,
                row -> "Solar power helps the town.".equals(row.getString("comment")) && row.getDate("publishedAt") != null), 30));
        Backend.logOut();

        // The reader account acts as the admin that hides the comment.
        ParseUser.logIn("reader", Backend.PASSWORD);
        OtherCommentListActivity admin = openOthersComments("article-sample-4");
        assertTrue(Backend.waitFor(() -> indexOf(admin, name) >= 0, 30));
        int i = indexOf(admin, name);
        // No long press happens, so the menu item supplies the row's menu info itself, with
        // position and id both set to the comment's index, as a long press on that row would.
        admin.onContextItemSelected(new RoboMenuItem(R.id.otherCommentListMenuDisable) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, i, i);
            }
        });
        // The hide is confirmed through the dialog's positive button, and only then is the saved
        // row's disabled flag polled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.waitFor(() -> serverComment(name, row -> row.getBoolean("disabled")), 30));
        Backend.logOut();
    }
}
