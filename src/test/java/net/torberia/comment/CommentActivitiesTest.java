package net.torberia.comment;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.function.Predicate;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Others' comments on an article (like, admin hide) and posting one's own comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivitiesTest {

    static OtherCommentListActivity openOthersComments(String articleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCommentListActivity.class);
        intent.putExtra("keyArticleName", articleName);
        return Robolectric.buildActivity(OtherCommentListActivity.class, intent).setup().get();
    }

    static int indexOf(OtherCommentListActivity activity, String commentName) {
        for (int i = 0; activity.commentList != null && i < activity.commentList.size(); i++) {
            if (commentName.equals(activity.commentList.get(i).commentName)) {
                return i;
            }
        }
        return -1;
    }

    static boolean serverComment(String commentName, Predicate<ParseObject> check) {
        try {
            return check.test(ParseQuery.getQuery("ArticleComment").whereEqualTo("commentName", commentName).getFirst());
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void likeOnAnotherUsersCommentIsSaved() throws Exception {
        Backend.logIn();
        OtherCommentListActivity activity = openOthersComments("article-sample-1");
        assertTrue(Backend.waitFor(() -> indexOf(activity, "comment-sample-1") >= 0, 30));
        int i = indexOf(activity, "comment-sample-1");

        activity.getListAdapter().getView(i, null, activity.getListView()).findViewById(R.id.likeImageButton).performClick();

        CommentCellObject cell = activity.commentList.get(i);
        assertTrue(Backend.waitFor(() -> serverComment("comment-sample-1",
                row -> row.getList("likeUsers").contains(Backend.USERNAME) == cell.isLiked), 30));
        Backend.logOut();
    }

    @Test
    public void postedCommentIsSavedAndAnAdminHidesIt() throws Exception {
        Backend.logIn();
        String name = "comment-test-" + System.nanoTime();
        CommentCellObject comment = new CommentCellObject(name, "");
        comment.articleName = "article-sample-4";
        comment.text = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostArticleCommentActivity.class);
        intent.putExtra("targetComment", comment.getSerializableObject());
        PostArticleCommentActivity post = Robolectric.buildActivity(PostArticleCommentActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.myCommentEditText)).setText("Solar power helps the town.");
        post.clickPostButton(null);
        assertTrue(Backend.waitFor(() -> post.commentPublished && serverComment(name,
                row -> "Solar power helps the town.".equals(row.getString("comment")) && row.getDate("publishedAt") != null), 30));
        Backend.logOut();

        ParseUser.logIn("reader", Backend.PASSWORD);
        OtherCommentListActivity admin = openOthersComments("article-sample-4");
        assertTrue(Backend.waitFor(() -> indexOf(admin, name) >= 0, 30));
        int i = indexOf(admin, name);
        admin.onContextItemSelected(new RoboMenuItem(R.id.otherCommentListMenuDisable) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, i, i);
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.waitFor(() -> serverComment(name, row -> row.getBoolean("disabled")), 30));
        Backend.logOut();
    }
}
