package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.torberia.R;
import net.torberia.common.BaseActivity;
import net.torberia.common.BaseProductItem;
import net.torberia.common.TorberiaUtils;
import net.torberia.event.EventListFragment;
import net.torberia.event.EventTopActivity;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The messaging hub, opened by taps from Home's messages button on a phone's screen, with users of our own: the
 * conversation list shows a message that arrives while it is open (to a student, and to a teacher) and a row opens
 * the chat; the bottom bar opens the teacher list, whose row opens a teacher's profile, and the swipe cards, which
 * are skipped and matched by their buttons and a drag, ask for the profile, are narrowed by the search conditions
 * and stop at the day's swipe limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HandShakeActivityTest {

    @Test
    public void conversationsShowArrivingMessagesAndOpenTheChatAndTeachersProfiles() throws Exception {
        ParseUser teacher = Backend.signUpNewTeacher();
        String teachersPhone = session(teacher.getUsername());
        ParseUser student = Backend.signUpNewUser();
        String studentsPhone = session(student.getUsername());
        HandShakeActivity hub = openFromHome();
        awaitLiveList(hub);
        String hello = "Welcome " + System.nanoTime();
        send(teachersPhone, student.getUsername(), hello);
        tapRow(hub.handShakerListFragment.gridView, hello);
        Intent chat = shadowOf(hub).getNextStartedActivityForResult().intent;
        HandShakeMessageActivity conversation = Robolectric.buildActivity(HandShakeMessageActivity.class, chat).setup().get();
        assertEquals(teacher.getUsername(), conversation.targetUser.userName);
        assertTrue(Backend.waitFor(() -> conversation.conversations.stream().anyMatch(c -> hello.equals(c.text) && c.isIncoming), 30));

        // The bottom bar's teachers button; the seed teacher's row opens the profile with the teacher's lessons.
        Taps.tap(hub.handShakerListFragment.getView().findViewById(R.id.teacherListButton));
        tapRow(hub.teacherListFragment.teacherGridView, "Tanaka Sensei");
        HandShakeDetailActivity profile = Robolectric.buildActivity(HandShakeDetailActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("teacher", profile.targetUser.userName);
        assertTrue(Backend.waitFor(() -> profile.targetUser.events != null
                && profile.targetUser.events.stream().anyMatch(e -> "lesson-conversation-1".equals(e.getName())), 30));

        // The teacher's hub shows the student's question as it comes.
        Backend.logOut();
        ParseUser.logIn(teacher.getUsername(), Backend.PASSWORD);
        HandShakeActivity teachersHub = openFromHome();
        awaitLiveList(teachersHub);
        String question = "A question " + System.nanoTime();
        send(studentsPhone, teacher.getUsername(), question);
        row(teachersHub.handShakerListFragment.gridView, question);
        Backend.logOut();
    }

    @Test
    public void swipeCardsSkipMatchAskForTheProfileNarrowAndStopAtTheDailyLimit() throws Exception {
        ParseUser student = Backend.signUpNewUser();
        // A user of our own, learning for TOEIC (the condition chosen below), has sent the student a HandShake.
        ParseUser fan = Backend.signUpNewUser();
        fan.put("additionalProfile", Collections.singletonMap("goal", Collections.singletonList("toeic-learners")));
        fan.save();
        Map<String, Object> like = new HashMap<>();
        like.put("username", student.getUsername());
        like.put("status", 1);
        ParseCloud.callFunction("saveHandShakeMatches", Collections.singletonMap("handShakeeUsers", Collections.singletonList(like)));
        ParseUser next = Backend.signUpNewUser(); // a TOEIC learner newer than the fan, whose card lies under the match dialog
        next.put("additionalProfile", fan.get("additionalProfile"));
        next.save();
        Backend.logOut();
        ParseUser.logIn(student.getUsername(), Backend.PASSWORD);

        HandShakeActivity hub = openFromHome();
        MatchSwipeFragment cards = openCards(hub);
        View page = cards.getView();
        assertTrue(Backend.waitFor(() -> cards.swipeLimit > 0 && cards.progressBar.getVisibility() != View.VISIBLE, 30));

        // A skip by the button, a skip by a drag, a tap on the top card shows its profile, a tap on that closes it.
        String first = topCard(cards);
        Taps.tap(cards.skipMatchButton);
        Taps.frames(page);
        assertNotEquals(first, topCard(cards));
        String second = topCard(cards);
        Taps.swipe(cards.coverView, -200, 0);
        assertNotEquals(second, topCard(cards));
        Taps.tap(cards.coverView);
        Taps.frames(page);
        assertTrue(cards.userDetailContainer.isShown());
        assertEquals(topCard(cards), ((TextView) cards.userDetailView.findViewById(R.id.nickNameTextView)).getText().toString());
        Taps.tap(cards.userDetailContainer);
        Taps.frames(page);
        assertFalse(cards.userDetailContainer.isShown());

        // The search conditions: the goal row's list, TOEIC chosen and saved; back on the cards, only TOEIC learners
        // (the oldest first), among them the fan, whose HandShake back matches at once.
        Taps.tap(withText(page, "検索条件"));
        Intent opened = shadowOf(hub).getNextStartedActivityForResult().intent;
        HandShakeSearchConditionActivity conditions = Robolectric.buildActivity(HandShakeSearchConditionActivity.class, opened)
                .setup().visible().get();
        Taps.tap(conditions.goalView);
        tapRow((AbsListView) conditions.groupListView.findViewById(R.id.groupListGridView), "TOEIC学習者");
        Taps.tap(withText(conditions.groupListView, "保存"));
        Taps.frames(conditions.goalView);
        assertEquals("指定あり", conditions.goalSubTitleTextView.getText().toString());
        Taps.tap(withText(conditions.getWindow().getDecorView(), "戻る"));
        assertTrue(conditions.isFinishing());
        shadowOf(hub).receiveResult(opened, shadowOf(conditions).getResultCode(), shadowOf(conditions).getResultIntent());
        assertTrue(Backend.waitFor(() -> cards.progressBar.getVisibility() != View.VISIBLE, 30));
        assertEquals("reader", topCard(cards));
        int swipes = 2;
        while (!fan.getUsername().equals(topCard(cards)) && swipes < 19) {
            Taps.tap(cards.skipMatchButton);
            Taps.frames(page);
            swipes++;
        }
        Taps.tap(cards.matchButton);
        Taps.frames(page);
        swipes++;
        // The dialog's text lies on a background of its own, and a tap on its title opens no card's profile beneath.
        assertTrue(cards.congratulationView.getBackground() != null);
        Taps.tap(withText(cards.congratulationView, "成立しました"));
        assertFalse(cards.userDetailContainer.isShown());
        Taps.tap(withText(cards.congratulationView, "continue"));
        assertTrue(Backend.waitFor(() -> {
            try {
                return ParseQuery.getQuery("HandShakeMatch").whereEqualTo("handShaker", student.getUsername())
                        .whereEqualTo("handShakee", fan.getUsername()).count() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 30));

        // The 20th swipe asks for the goal, the 40th for what the student wants to do in English.
        swipes = skip(cards, swipes, 20);
        answer(hub, "目的・目標を選んでください", "英会話学習者");
        swipes = skip(cards, swipes, 40);
        answer(hub, "英語を使ってやってみたいことを選んでください", "海外旅行");
        assertTrue(Backend.waitFor(() -> Arrays.asList("conversation-learners").equals(onServer(student, "additionalProfile", "goal"))
                && Arrays.asList("travel").equals(onServer(student, "additionalProfile", "favorite")), 30));

        // Swiping on to the day's limit: the next skip is refused, and OK leaves the hub for Home.
        skip(cards, swipes, 50);
        Taps.tap(cards.skipMatchButton);
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(limit).getMessage().toString().startsWith("Swipe上限に達しました。"));
        Taps.tap(limit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(hub.isFinishing());
        assertTrue(Backend.waitFor(() -> Integer.valueOf(50).equals(onServer(student, "swipeCount", "daily")), 30));
        ParseUser.logIn(next.getUsername(), Backend.PASSWORD).delete(); // the card under the dialog leaves later runs' decks
        Backend.logOut();
    }

    @Test
    public void superHandShakeWithNoneLeftOffersTheStoresItemsWhichAnswerUnpaid() throws Exception {
        // A new teacher's lesson, which a new student has reserved: neither has a Super HandShake.
        ParseUser teacher = Backend.signUpNewTeacher();
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("name", "super-handshake-" + System.nanoTime());
        lesson.put("eventTitle", "Meetup");
        lesson.put("startAt", new Date(System.currentTimeMillis() + 60_000));
        lesson.put("endAt", new Date(System.currentTimeMillis() + 3_600_000));
        ParseCloud.callFunction("saveEvent", Collections.singletonMap("event", lesson));
        ParseUser student = Backend.signUpNewUser();
        Map<String, Object> ticket = new HashMap<>();
        ticket.put("desc", "通常チケット");
        ticket.put("price", 0);
        Map<String, Object> reservation = new HashMap<>();
        reservation.put("eventName", lesson.get("name"));
        reservation.put("ticket", ticket);
        ParseCloud.callFunction("reserveEvent", reservation);

        // The student's swipe cards: the Super HandShake button asks first, its confirm offers the 5, 10 and 20 packs,
        // one of which the store leaves unpaid.
        HandShakeActivity hub = openFromHome();
        MatchSwipeFragment cards = openCards(hub);
        assertTrue(Backend.waitFor(() -> !cards.users.isEmpty() && cards.progressBar.getVisibility() != View.VISIBLE, 30));
        Taps.tap(cards.superHandShakeButton);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(withText(question.getWindow().getDecorView(), "Super HandShakeを利用するには利用券の購入が必要です。").isShown());
        Taps.tap(question.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("pl_super_handshake_5", "pl_super_handshake_10", "pl_super_handshake_20"), offer(hub));
        buyUnpaid(hub, 0);
        assertEquals(0, cards.superRestCount);
        Object rest = onServer(student, "swipeCount", "superRest");
        assertTrue(String.valueOf(rest), rest == null || rest.equals(0));
        assertEquals(0, ParseQuery.getQuery("HandShakeMatch").whereEqualTo("handShaker", student.getUsername()).count());
        Backend.logOut();

        // The teacher: Home's lessons button, the own lessons' tab, the lesson's participants, the student's profile,
        // whose Super HandShake button asks first, then offers the 5, 10 and 20 packs.
        ParseUser.logIn(teacher.getUsername(), Backend.PASSWORD);
        TorberiaUtils.currentUserObject = null;
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        assertTrue(Backend.waitFor(() -> home.findViewById(R.id.seeLessonButton) != null, 30));
        Taps.tap(home.findViewById(R.id.seeLessonButton));
        EventTopActivity lessons = Robolectric.buildActivity(EventTopActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().visible().get();
        tapRow(lessons.findViewById(R.id.listTitleGridView), "あなたが主催");
        assertTrue(Backend.waitFor(() -> lessons.getCurrentFragment() instanceof EventListFragment
                && ((EventListFragment) lessons.getCurrentFragment()).events != null
                && !((EventListFragment) lessons.getCurrentFragment()).events.isEmpty(), 30));
        View own = lessons.getCurrentFragment().getView();
        Taps.swipe(own.findViewById(R.id.listGridView), 0, -450);
        Taps.tap(withId(own, R.id.participantsImageButton));
        assertTrue(Backend.waitFor(() -> lessons.userList != null, 30));
        Taps.frames(lessons.userSelectView);
        AbsListView participants = lessons.userSelectView.findViewById(R.id.userListGridView);
        tapRow(participants, student.getUsername());
        HandShakeDetailActivity profile = Robolectric.buildActivity(HandShakeDetailActivity.class,
                shadowOf(lessons).getNextStartedActivity()).setup().visible().get();
        assertTrue(Backend.waitFor(() -> profile.superHandShakeButton.isShown(), 30));
        Taps.tap(profile.superHandShakeButton);
        Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("pl_super_handshake_5", "pl_super_handshake_10", "pl_super_handshake_20"), offer(profile));
        buyUnpaid(profile, 1);
        assertEquals(0, ParseQuery.getQuery("HandShakeMatch").whereEqualTo("handShaker", teacher.getUsername()).count());
        Backend.logOut();
    }

    /** The products of the store's offer once it shows, with the offer's about text, each product's name and no spinner. */
    private static List<String> offer(BaseActivity screen) throws InterruptedException {
        assertTrue(Backend.waitFor(() -> screen.selectProductFragment != null && screen.selectProductFragment.productListView != null
                && screen.selectProductFragment.productListView.getChildCount() > 0, 30));
        View page = screen.selectProductFragment.getView();
        assertTrue(withText(page, "Super HandShakeは、相手に「Super HandShake依頼」として届き").isShown());
        assertFalse(page.findViewById(R.id.productFragmentProgressBar).isShown()); // no purchase is under way yet
        List<String> products = new ArrayList<>();
        for (BaseProductItem product : screen.selectProductFragment.productItems) {
            assertTrue(withText(page, product.iconUrl).isShown());
            products.add(product.productId);
        }
        return products;
    }

    /** Chooses the offer's row, goes on to its purchase page and buys: the store answers unpaid, as its message says. */
    private static void buyUnpaid(BaseActivity screen, int row) throws InterruptedException {
        ShadowToast.reset();
        ListView products = screen.selectProductFragment.productListView;
        Taps.tap(products.getChildAt(row));
        Taps.frames(products);
        Taps.tap(screen.selectProductFragment.rootView.findViewById(R.id.proceedToPurchaseProductButton));
        assertTrue(Backend.waitFor(() -> screen.purchaseProductFragment != null && screen.purchaseProductFragment.rootView != null, 10));
        assertEquals(screen.selectProductFragment.productItems.get(row), screen.purchaseProductFragment.currentProduct);
        Taps.tap(screen.purchaseProductFragment.rootView.findViewById(R.id.checkAgreeUseTermButton));
        Taps.tap(screen.purchaseProductFragment.rootView.findViewById(R.id.purchaseButton));
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("購入をキャンセルしました。まだ、決済は行われておりません。"), 10));
    }

    /** The shown view under root with the id. */
    private static View withId(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withId(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The hub as a user opens it: Home's messages button, tapped; it shows the conversation list. */
    static HandShakeActivity openFromHome() {
        TorberiaUtils.currentUserObject = null;
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Taps.tap(home.findViewById(R.id.globalNaviHandShakeImageButton));
        HandShakeActivity hub = Robolectric.buildActivity(HandShakeActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().visible().get();
        Taps.frames(hub.findViewById(R.id.containerView));
        return hub;
    }

    /**
     * The conversation list as a person finds it a moment after the hub opens: its first load has come and the server
     * has acknowledged both live subscriptions, so a message that comes now is shown only by the live reload.
     */
    private static void awaitLiveList(HandShakeActivity hub) throws InterruptedException {
        Set<Object> acknowledged = ConcurrentHashMap.newKeySet();
        hub.handShakerListFragment.receiverSubscription.handleSubscribe(acknowledged::add);
        hub.handShakerListFragment.senderSubscription.handleSubscribe(acknowledged::add);
        Backend.awaitRequests();
        assertTrue(Backend.waitFor(() -> acknowledged.size() == 2, 30));
    }

    /** The swipe cards, by the list's bottom bar: a new user's coach mark, then the two showcase steps over the card buttons. */
    private static MatchSwipeFragment openCards(HandShakeActivity hub) {
        Taps.tap(hub.handShakerListFragment.getView().findViewById(R.id.swipeCardButton));
        MatchSwipeFragment cards = hub.matchSwipeFragment;
        Taps.tap(cards.getView().findViewById(R.id.coachMarkImageView));
        Taps.frames(cards.getView());
        Taps.tap(hub.findViewById(R.id.showcase_button));
        Taps.tap(hub.findViewById(R.id.showcase_button));
        return cards;
    }

    /** Taps the list's row that shows text; the list takes the tap as a click once the pressed state's time is over. */
    public static void tapRow(AbsListView list, String text) throws InterruptedException {
        Taps.tap(row(list, text));
        Taps.frames(list);
    }

    /**
     * The list's row that shows text, once the list (and a message that comes) has brought it: the rows further down
     * are brought into view a screen at a time.
     */
    public static View row(AbsListView list, String text) throws InterruptedException {
        View[] row = new View[1];
        assertTrue(text, Backend.waitFor(() -> {
            list.setSelection(0);
            Taps.frames(list);
            while ((row[0] = shownRow(list, text)) == null && list.getLastVisiblePosition() + 1 < list.getCount()) {
                list.setSelection(list.getLastVisiblePosition() + 1);
                Taps.frames(list);
            }
            return row[0] != null;
        }, 30));
        return row[0];
    }

    private static View shownRow(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view under root whose text holds text, or null. */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The name on the card on top of the deck, as the screen shows it. */
    private static String topCard(MatchSwipeFragment cards) {
        return cards.users.isEmpty() ? null
                : ((TextView) cards.getUserCardView(0).findViewById(R.id.nickNameTextView)).getText().toString();
    }

    /**
     * Skips cards by the skip button up to the swipes' total, reloading them by the reload button whenever none is left
     * (so a card is on top at the end).
     */
    private static int skip(MatchSwipeFragment cards, int swipes, int total) throws InterruptedException {
        while (true) {
            if (cards.reloadCardsButton.isShown()) {
                Taps.tap(cards.reloadCardsButton);
                assertTrue(Backend.waitFor(() -> cards.progressBar.getVisibility() != View.VISIBLE, 30));
                continue;
            }
            if (swipes >= total) {
                return swipes;
            }
            Taps.tap(cards.skipMatchButton);
            Taps.frames(cards.getView());
            swipes++;
        }
    }

    /** Answers the cards' profile prompt asking question with the group titled group, and its OK. */
    private static void answer(HandShakeActivity hub, String question, String group) throws InterruptedException {
        View prompt = hub.matchSwipeFragment.additionalProfileInputContainer;
        assertTrue(prompt.isShown());
        assertTrue(withText(prompt, question) != null && prompt.getBackground() != null && prompt.isClickable());
        // It spans the page, and the group's circle and the title on it show whole.
        assertEquals(hub.matchSwipeFragment.matchSwipeContainer.getWidth(), prompt.getWidth());
        View circle = row((AbsListView) prompt.findViewById(R.id.groupListGridView), group).findViewById(R.id.circleView);
        View title = circle.findViewById(R.id.titleTextView);
        Rect seen = new Rect();
        assertTrue(circle.getGlobalVisibleRect(seen) && seen.width() == circle.getWidth()
                && title.getGlobalVisibleRect(seen) && seen.width() == title.getWidth());
        tapRow((AbsListView) prompt.findViewById(R.id.groupListGridView), group);
        Taps.tap(withText(prompt, "OK"));
        Taps.frames(hub.matchSwipeFragment.getView());
        assertFalse(prompt.isShown());
    }

    /** The entry key of the user's map field as the server holds it (null while it has none). */
    private static Object onServer(ParseUser user, String field, String key) {
        try {
            Map<String, Object> map = ParseQuery.getQuery(ParseUser.class).get(user.getObjectId()).getMap(field);
            return map == null ? null : map.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** A session of the user's own, as the user's own phone holds (this app is signed in as another user). */
    private static String session(String username) throws Exception {
        return new JSONObject(call("login?username=" + username + "&password=" + Backend.PASSWORD, null, null)).getString("sessionToken");
    }

    /** The session's user sends a message to, as that user's app does. */
    private static void send(String session, String to, String text) throws Exception {
        call("functions/sendHandShakeMessage", session, new JSONObject().put("toUserName", to).put("messageText", text).toString());
    }

    private static String call(String path, String session, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Backend.HEALTH_URL.replace("health", path)).openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", "torberia");
        connection.setRequestProperty("X-Parse-Client-Key", "torberia-client-key");
        if (session != null) {
            connection.setRequestProperty("X-Parse-Session-Token", session);
        }
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(path, 200, connection.getResponseCode());
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
