/*
 * Runs the article reader under Robolectric against the Parse backend. createOwnArticle saves a
 * new article and its one-question quiz and records both in the static created list;
 * addOthersComment adds to that list, and the @After hook deletes everything in it. openOwnArticle
 * signs in, marks the tutorial flags as visited, opens the business tab from Home through the
 * sibling tests' helpers, taps the article's cell and builds the reader from the recorded intent.
 * Tests then wait with Backend.waitFor on UI or server state: the reading log's read articles and
 * daily word count, the quiz result, the dictionary for a tapped word, the comment view's see-all
 * count after a reload, and the plan offer for a correction request.
 */
package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.comment.MyCommentListActivity;
import net.torberia.comment.OtherCommentListActivity;
import net.torberia.comment.PostArticleCommentActivity;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * An article of our own, tapped in its category list, opens in the reader: it is read to the
 * finish line, which shows the finish panel and the quiz, and counts every word in the reading
 * log; a word tapped opens the dictionary; others' comments fill the comment view, whose "see all" a reload updates;
 * an unpaid reader asking for a comment's correction is offered the plans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleDetailActivityTest {

    static final int PARAGRAPHS = 10;
    /**
     * Each generated paragraph has 14 words ("Paragraph", its number, then 12 more), so 10
     * paragraphs make WORDS = 140; this is stored as the article's word count and expected as the
     * day's increase.
     */
    static final int WORDS = PARAGRAPHS * 14;
    static List<ParseObject> created = new ArrayList<>();

    @After
    public void removeOwnArticle() throws Exception {
        Backend.logIn();
        // Each object's ACL gives write access to the user who saved it and only read access to
        // the public, so the deletion runs signed in again.
        ParseObject.deleteAll(created);
        created = new ArrayList<>();
        Backend.logOut();
    }

    /** Our own business article (newest in the feed) of WORDS words, with a four-answer quiz; removed after the test. */
    public static String createOwnArticle() throws Exception {
        Backend.logIn();
        // nanoTime keeps names from colliding between calls, so each test reads and removes its
        // own article.
        String name = "own-article-" + System.nanoTime();
        List<String> paragraphs = new ArrayList<>();
        for (int i = 1; i <= PARAGRAPHS; i++) {
            paragraphs.add("Paragraph " + i + " tells how the river town keeps its old bridge safe and busy.");
        }
        ParseACL acl = new ParseACL(com.parse.ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        ParseObject article = new ParseObject("Article");
        article.put("name", name);
        article.put("title", "The Old Bridge");
        article.put("titleJP", "古い橋");
        article.put("description", "A river town keeps its old bridge.");
        // Joined with newlines into one body; the dictionary test waits for the text to start with
        // "Paragraph 1".
        article.put("content", String.join("\n", paragraphs));
        article.put("mediaName", "daily-news");
        article.put("mediaDisplayName", "Daily News");
        article.put("tags", "business");
        article.put("link", "https://www.dailynews.example/articles/" + name);
        article.put("translationLink", "");
        article.put("imageUrl", "");
        article.put("formattedPubDate", "2099/01/01");
        article.put("difficulty", 2);
        // Matches the generated text's 140 words; the reading test expects exactly this many to be
        // added to today's log.
        article.put("wordCount", WORDS);
        article.put("premium", false);
        article.put("listening", false);
        article.put("assessment", true);
        article.put("webView", false);
        article.put("disabled", false);
        article.setACL(acl);
        article.save();
        ParseObject quiz = new ParseObject("ArticleAssessment");
        quiz.put("articleName", name);
        List<Map<String, Object>> answers = new ArrayList<>();
        for (String answer : Arrays.asList("Its old bridge", "Its trains", "Its market", "Its school")) {
            Map<String, Object> map = new HashMap<>();
            map.put("answer", answer);
            // answers is empty only on the first pass, so only "Its old bridge" is marked correct;
            // the reading test taps answer A and expects correct to be true.
            map.put("correct", answers.isEmpty());
            answers.add(map);
        }
        Map<String, Object> question = new HashMap<>();
        question.put("question", "What does the town keep safe?");
        question.put("answers", answers);
        quiz.put("questions", Arrays.asList(question));
        quiz.setACL(acl);
        quiz.save();
        // The article and quiz are recorded for the @After cleanup.
        created = Arrays.asList(article, quiz);
        return name;
    }

    /** Signs in a reader past the first-article tutorial, and from Home's reading tile taps our article in the business tab. */
    public static ArticleDetailActivity openOwnArticle(String name) throws Exception {
        Backend.logIn();
        // The user's preference object is edited in memory and then handed to the Home helper,
        // which opens the reading screen with it.
        ParseObject preference = TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference();
        Map<String, Object> visited = new HashMap<>();
        visited.put("nightingaleArticleView", true);
        visited.put("articleView", true);
        preference.put("visitedFlags", visited);
        // A mutable list that subscribes to business, so the business tab exists for openTab to
        // find.
        preference.put("subscriptionThemes", new ArrayList<>(Arrays.asList("business", "technology")));
        ArticleTopActivity top = ArticleSeriesTest.openReadingFromHome(preference);
        ArticleListFragment list = ArticleListFragmentTest.openTab(top, "business", name);
        // cellOf scrolls the grid until the article's cell is visible before it is clicked.
        ArticleListFragmentTest.cellOf(list.gridView, list.articles.get(ArticleListFragmentTest.indexOf(list, name))).performClick();
        // The list starts the reader for a result, so its intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        ArticleDetailActivity reader = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        assertEquals("The Old Bridge", reader.titleTextView.getText().toString());
        // The reading button is awaited before it is clicked, because the reader shows it only
        // once it is ready.
        assertTrue(Backend.waitFor(() -> reader.findViewById(R.id.readMyPaceButton).isShown(), 30));
        reader.findViewById(R.id.readMyPaceButton).performClick();
        return reader;
    }

    /** Reads at a plausible pace, scrolling down the body as the eyes go, until the finish panel shows. */
    public static void readToTheFinishLine(ArticleDetailActivity reader) throws Exception {
        // Waits until readingMinutes divided by elapsed minutes (readingSeconds / 60f) drops under
        // 4. With readingMinutes 3 and readingSeconds 60 this is 3 / 1.0 = 3, which passes. While
        // readingSeconds is 0 the ratio is infinite or NaN, so the wait cannot pass before seconds
        // have counted.
        assertTrue(Backend.waitFor(() -> reader.readingMinutes / (reader.readingSeconds / 60f) < 4, 60));
        assertEquals(View.INVISIBLE, reader.finishRootView.getVisibility());
        // Scrolls 60 px per step for at most 100 steps (6,000 px), idling after each so the reader
        // can react to the scroll; the loop stops as soon as the finish panel is visible.
        for (int i = 0; i < 100 && reader.finishRootView.getVisibility() != View.VISIBLE; i++) {
            reader.scrollView.scrollBy(0, 60);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, reader.finishRootView.getVisibility());
    }

    static int readWordsToday() throws Exception {
        Map<String, Object> log = ParseQuery.getQuery("UserLog").whereEqualTo("username", Backend.USERNAME).getFirst().getMap("readingLog");
        // Days are keyed by the local date in yyyyMMdd form; a missing log or a missing day counts
        // as 0 words.
        Object day = log == null ? null : log.get(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        return day == null ? 0 : ((Number) ((Map<?, ?>) day).get("readWordsCount")).intValue();
    }

    @Test
    public void readingToTheFinishLineCountsEveryWordAndShowsTheQuiz() throws Exception {
        String name = createOwnArticle();
        // Taken before the article opens, because earlier runs on the same day are already
        // counted; the test expects exactly WORDS more.
        int before = readWordsToday();
        ArticleDetailActivity reader = openOwnArticle(name);
        assertTrue(Backend.waitFor(() -> {
            try {
                List<?> read = ParseQuery.getQuery("UserLog").whereEqualTo("username", Backend.USERNAME).getFirst().getList("readArticles");
                // Opening the article should put its name first in readArticles; any exception,
                // such as getFirst finding no UserLog, counts as not yet.
                return read != null && name.equals(read.get(0));
            } catch (Exception e) {
                return false;
            }
        }, 30));

        readToTheFinishLine(reader);
        // The reading time text is expected to end with " WPM" and a full-width closing
        // parenthesis.
        assertTrue(reader.readingTimeTextView.getText().toString().endsWith(" WPM）"));

        // The quiz below the finish panel: tapping the first answer records it.
        assertTrue(Backend.waitFor(() -> reader.assessmentQuestionListView.getAdapter() != null
                && reader.assessmentQuestionListView.getChildCount() > 0, 30));
        View row = reader.assessmentQuestionListView.getChildAt(0);
        assertEquals("Its old bridge", ((TextView) row.findViewById(R.id.answerATextView)).getText().toString());
        row.findViewById(R.id.answerAContainerViewGroup).performClick();
        // The row is fetched again inside the wait, in case the list rebinds after the answer is
        // graded.
        assertTrue(Backend.waitFor(() -> ((CheckBox) reader.assessmentQuestionListView.getChildAt(0).findViewById(R.id.answerACheckBoxCorrect)).isChecked(), 10));
        assertTrue(Backend.waitFor(() -> {
            try {
                Map<String, Object> results = ParseQuery.getQuery("UserLog").whereEqualTo("username", Backend.USERNAME).getFirst().getMap("assessmentResults");
                // Results are keyed by article name, then by question index as a string, "0" for
                // the only question.
                return results != null && results.get(name) != null && Boolean.TRUE.equals(((Map<?, ?>) ((Map<?, ?>) results.get(name)).get("0")).get("correct"));
            } catch (Exception e) {
                return false;
            }
        }, 30));

        // The back button of the bottom bar.
        reader.bottomContainerView.findViewById(R.id.backButton).performClick();
        assertTrue(Backend.waitFor(() -> {
            try {
                // Awaited only after back is pressed; 140 words more than before means every word
                // of the article was counted once.
                return readWordsToday() == before + WORDS;
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }

    @Test
    public void tappingAWordOpensTheDictionary() throws Exception {
        ArticleDetailActivity reader = openOwnArticle(createOwnArticle());
        // Waits for the body text, then idles so the TextView has a layout to measure.
        assertTrue(Backend.waitFor(() -> reader.articleTextView.getText().toString().startsWith("Paragraph 1"), 30));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first word of the body, "Paragraph", at the start of the first line.
        Layout layout = reader.articleTextView.getLayout();
        // x is the horizontal position of character 2, inside "Paragraph", shifted by the text's
        // left padding into view coordinates.
        float x = reader.articleTextView.getTotalPaddingLeft() + layout.getPrimaryHorizontal(2);
        float y = reader.articleTextView.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
        long now = SystemClock.uptimeMillis();
        reader.articleTextView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and then UP 50 ms later at the same point make a short tap rather than a long
        // press.
        reader.articleTextView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(Backend.waitFor(() -> reader.dictionaryView.getVisibility() == View.VISIBLE, 10));
        // The dictionary shows the whole word around the tapped character.
        assertEquals("Paragraph", reader.searchWordTextView.getText().toString());
        Backend.logOut();
    }

    /** The quiz's rating stays on the reader while an article opened over it from the reader's comments is closed again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closingAnArticleOpenedOverTheReaderLeavesItsRatingDrawable() throws Exception {
        ArticleDetailActivity reader = openOwnArticle(createOwnArticle());
        readToTheFinishLine(reader);
        assertTrue(Backend.waitFor(() -> reader.assessmentQuestionListView.getChildCount() > 0, 30));
        Taps.tap(reader.assessmentQuestionListView.getChildAt(0).findViewById(R.id.answerAContainerViewGroup));
        // Answering the quiz puts the rating image on screen, and that image is checked again
        // after the other screens close.
        assertTrue(reader.findViewById(R.id.ratingImageView).isShown());

        // 自分のコメント, the title of the reader's comment on another article: that article opens, and is closed.
        ArrayList<View> mine = new ArrayList<>();
        reader.commentView.findViewsWithText(mine, "自分のコメント", View.FIND_VIEWS_WITH_TEXT);
        Taps.tap(mine.get(0));
        // Robolectric does not launch the started activity, so the comment list is built from the
        // intent the reader started for a result.
        MyCommentListActivity comments = Robolectric.buildActivity(MyCommentListActivity.class, shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(Backend.waitFor(() -> comments.getListView().getChildCount() > 0, 30));
        // Clears intents queued while the list loaded, so the next one read is the article opened
        // by the tap.
        shadowOf(comments).clearNextStartedActivities();
        ArrayList<View> title = new ArrayList<>();
        comments.getListView().findViewsWithText(title, "The market sounds busy.", View.FIND_VIEWS_WITH_TEXT);
        // The title button sits in the same parent row as the matched comment text, so it is
        // looked up from that parent.
        Taps.tap(((View) title.get(0).getParent()).findViewById(R.id.articleTitleButton));
        assertTrue(Backend.waitFor(() -> shadowOf(comments).peekNextStartedActivity() != null, 30));
        ActivityController<ArticleDetailActivity> other = Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(comments).getNextStartedActivity()).setup();
        other.get().finish();
        // finish alone does not run the lifecycle under Robolectric, so the controller drives
        // pause, stop and destroy.
        other.pause().stop().destroy();
        comments.finish();

        // Back on the reader, its window draws the rating again.
        View window = reader.getWindow().getDecorView();
        // Drawing the whole window into an ARGB_8888 bitmap of its size runs every view's draw,
        // including the rating image, in the native graphics mode this test sets; the test passes
        // if drawing does not throw.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        Backend.logOut();
    }

    /** Another reader's published comment on the article, removed after the test. */
    public static void addOthersComment(String articleName, String text) throws Exception {
        ParseACL acl = new ParseACL(com.parse.ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        ParseObject comment = new ParseObject("ArticleComment");
        comment.put("articleName", articleName);
        comment.put("commentName", "comment-" + System.nanoTime());
        // nanoTime makes the comment name and the username distinct on each call, and the username
        // differs from the signed-in reader's, so the comment is not the reader's own.
        comment.put("username", "other-reader-" + System.nanoTime());
        comment.put("comment", text);
        comment.put("publishedAt", new Date());
        comment.setACL(acl);
        comment.save();
        // created may be the fixed-size list from Arrays.asList, so it is copied into an ArrayList
        // before the comment is added.
        created = new ArrayList<>(created);
        created.add(comment);
    }

    @Test
    public void aCommentsReloadUpdatesTheCommentViewsSeeAll() throws Exception {
        String name = createOwnArticle();
        for (int i = 1; i <= 4; i++) {
            addOthersComment(name, "Comment " + i + " on the bridge.");
        }
        ArticleDetailActivity reader = openOwnArticle(name);
        assertTrue(Backend.waitFor(() -> reader.commentView != null
                && "すべて見る(4 comments)".equals(((TextView) reader.commentView.findViewById(R.id.seeAllTextView)).getText().toString()), 30));
        ListView list = reader.commentView.findViewById(R.id.otherCommentListView);
        // The see-all text counts all 4 comments while the list is expected to show 3 rows, so the
        // rest is reached through see all.
        assertTrue("the list filled", Backend.waitFor(() -> list.getChildCount() == 3, 10));

        // A fifth comment arrives; "see all" opens every comment, a like there changes them, and back reloads the reader's.
        addOthersComment(name, "Comment 5 on the bridge.");
        // The fifth comment is saved before see all is opened, so the full list loads 5 comments
        // while the reader still shows 4.
        reader.commentView.findViewById(R.id.seeAllBackgroundView).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
        OtherCommentListActivity others = Robolectric.buildActivity(OtherCommentListActivity.class, request.intent).setup().get();
        assertTrue(Backend.waitFor(() -> others.commentList != null && others.commentList.size() == 5, 30));
        // The row is made by calling the adapter directly, so the like button can be clicked
        // without the list laying the row out.
        others.getListAdapter().getView(0, null, others.getListView()).findViewById(R.id.likeImageButton).performClick();
        ArrayList<View> back = new ArrayList<>();
        others.getWindow().getDecorView().findViewsWithText(back, "Back Button", View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        // Robolectric does not deliver activity results by itself, so the list's result code and
        // intent are passed back to the reader, which then shows 5 comments.
        shadowOf(reader).receiveResult(request.intent, shadowOf(others).getResultCode(), shadowOf(others).getResultIntent());
        assertTrue(Backend.waitFor(() -> "すべて見る(5 comments)".equals(((TextView) reader.commentView.findViewById(R.id.seeAllTextView)).getText().toString()), 30));
        assertEquals(View.VISIBLE, reader.commentView.findViewById(R.id.seeAllBackgroundView).getVisibility());
        Backend.logOut();
    }

    /** An unpaid reader asks for a correction of a comment, on the comment screen and in the list of their comments: the advanced plans are listed over the screen, and the reader stays unpaid. */
    @Test
    public void askingForACorrectionOffersThePlans() throws Exception {
        ArticleDetailActivity reader = openOwnArticle(createOwnArticle());
        readToTheFinishLine(reader);
        assertTrue(Backend.waitFor(() -> reader.commentView != null && reader.commentView.findViewById(R.id.myCommentEditText).isShown(), 30));
        reader.commentView.findViewById(R.id.myCommentEditText).performClick();
        // The comment box starts the posting screen for a result instead of taking input in place.
        Intent intent = shadowOf(reader).getNextStartedActivityForResult().intent;
        PostArticleCommentActivity post = Robolectric.buildActivity(PostArticleCommentActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.myCommentEditText)).setText("The town keeps its bridge safe.");
        ArrayList<View> ask = new ArrayList<>();
        post.getWindow().getDecorView().findViewsWithText(ask, "Ask Correction Button", View.FIND_VIEWS_WITH_TEXT);
        // Besides isShown, a visible rect checks that part of the button is actually on screen.
        assertTrue(ask.get(0).isShown() && ask.get(0).getGlobalVisibleRect(new Rect()));
        ask.get(0).performClick();
        assertTrue(Backend.waitFor(() -> post.selectProductFragment != null && post.selectProductFragment.productListView != null
                && post.selectProductFragment.productListView.getAdapter() != null, 30));
        // The plan fragment's view is expected inside the purchase background view, which places
        // the plans over the screen.
        assertEquals(post.findViewById(R.id.purchaseBackgroundView), post.selectProductFragment.getView().getParent());
        assertEquals(3, post.selectProductFragment.productItems.size());

        // The same offer over the user's comments, from the comment view's 自分のコメント: a comment's correction text tapped.
        ArrayList<View> mine = new ArrayList<>();
        reader.commentView.findViewsWithText(mine, "自分のコメント", View.FIND_VIEWS_WITH_TEXT);
        mine.get(0).performClick();
        MyCommentListActivity comments = Robolectric.buildActivity(MyCommentListActivity.class, shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(Backend.waitFor(() -> comments.getListView().getChildCount() > 0, 30));
        TextView correction = comments.getListView().getChildAt(0).findViewById(R.id.correctionTextView);
        assertEquals("あなたの英文を先生に添削してもらいましょう。", correction.getText().toString());
        correction.performClick();
        assertTrue(Backend.waitFor(() -> comments.selectProductFragment != null && comments.selectProductFragment.productListView != null
                && comments.selectProductFragment.productListView.getAdapter() != null, 30));
        assertEquals(comments.findViewById(R.id.purchaseBackgroundView), comments.selectProductFragment.getView().getParent());
        // fetch reads the user again from the server, so the 0 reflects the stored premiumType and
        // not the cached object.
        assertEquals(0, com.parse.ParseUser.getCurrentUser().fetch().getInt("premiumType"));
        Backend.logOut();
    }
}
