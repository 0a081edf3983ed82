/*
 * Shows the signed-in user's HandShake partners in a grid, grouped under section headers and kept
 * up to date. loadUsers asks the getHandShakerListUsersWithActivities cloud function for rows,
 * showing a cached copy first when not refreshing. showUsers turns those rows into cells, sorts
 * them with compareCells and inserts header cells before handing the list to the adapter. Reloads
 * come from view creation, onResume, live query events on HandShakeMessage rows where the user is
 * sender or receiver, a local "receiveHandShakeMessage" broadcast when no live subscription
 * exists, and a 999 result from a started screen. skipInitialLoad keeps onResume from repeating a
 * load that another step has just started.
 */
package net.torberia.handshake;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.LiveQueryException;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

import org.json.JSONObject;

public class HandShakerListFragment extends Fragment {
    /**
     * Rebuilt by each showUsers call. After that it holds section header cells as well as user
     * cells, and the grid click handler indexes into it by position.
     */
    public List<HandShakeUserCellObject> users = new ArrayList<>();

    public GridView gridView;
    public TextView noRecordText;

    /**
     * Set in onViewCreated from TorberiaUtils.isTeacher. It is only used to pick the wording of
     * the verified section header.
     */
    public boolean isTrainee = false;

    /**
     * Queries and subscriptions are created in onResume and torn down in onPause. A null
     * subscription means live updates are not active, which is what lets messageReceiver act.
     */
    public ParseQuery senderQuery = null;
    public ParseQuery receiverQuery = null;
    public ParseLiveQueryClient liveQueryClient = null;
    public SubscriptionHandling<ParseObject> senderSubscription = null;
    public SubscriptionHandling<ParseObject> receiverSubscription = null;

    /**
     * True between a load started elsewhere and the next onResume, which then skips its own load
     * and clears the flag.
     */
    public boolean skipInitialLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

    }

    /**
     * Fallback for new messages, acting only while neither live subscription exists. It reloads
     * from the server with refresh true, so no cached list is shown first, and vibrates for 300 ms
     * when still attached to an activity.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (receiverSubscription == null && senderSubscription == null) {
                Log.d("[torberia]", "HandShakerListFragment#messageReceived!");

                loadUsers(true);

                if (getActivity() != null) {
                    Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(300);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hand_shaker_list, container, false);

        return view;
    }

    public void clickBackButton(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The loadUsers call at the end of this method covers the first onResume, so that onResume
        // must not load a second time.
        skipInitialLoad = true;

        ImageButton listButton = (ImageButton)view.findViewById(R.id.handShakerListButton);
        listButton.setEnabled(false);

        gridView = (GridView)view.findViewById(R.id.handShakerListGridView);

        noRecordText = (TextView)view.findViewById(R.id.noRecordTextView);
        noRecordText.setText("HandShake依頼が来るか、\nマッチが成立すると、\nユーザが表示されます。");
        noRecordText.setVisibility(View.INVISIBLE);

        isTrainee = TorberiaUtils.isTeacher(TorberiaUtils.getUserObject(getActivity()).getParseUser());

        if (getActivity() != null) {
            boolean openedFromRecipe = ((HandShakeActivity)getActivity()).openedFromRecipe;
            boolean openedFromTemplate = ((HandShakeActivity)getActivity()).openedFromComment;

            ImageButton homeButton = (ImageButton) view.findViewById(R.id.homeButton);
            // A back icon replaces the home icon whenever the screen was opened from a recipe or a
            // comment.
            homeButton.setImageResource((openedFromRecipe || openedFromTemplate) ? R.drawable.back : R.drawable.goto_home_hamburger);

            ImageButton swipeCardButton = (ImageButton) view.findViewById(R.id.swipeCardButton);
            TextView swipeCardTextView = (TextView) view.findViewById(R.id.friendsTextView);

            ImageButton teacherListButton = (ImageButton) view.findViewById(R.id.teacherListButton);
            TextView teacherListTextView = (TextView) view.findViewById(R.id.teachersTextView);

            // Opened from a recipe hides the swipe and teacher list buttons with their labels.
            // Opened from a comment hides the swipe button, its label and the list button. When
            // both flags are true, only the recipe branch runs.
            if (openedFromRecipe) {
                swipeCardButton.setVisibility(View.INVISIBLE);
                swipeCardTextView.setVisibility(View.INVISIBLE);
                teacherListButton.setVisibility(View.INVISIBLE);
                teacherListTextView.setVisibility(View.INVISIBLE);

            } else if (openedFromTemplate) {
                swipeCardButton.setVisibility(View.INVISIBLE);
                swipeCardTextView.setVisibility(View.INVISIBLE);
                listButton.setVisibility(View.INVISIBLE);

            }

            // Only a swipe button still visible after the checks above is re-evaluated, and it is
            // hidden while the user has an active group.
            if (swipeCardButton.getVisibility() == View.VISIBLE) {
                boolean hasActiveGroup = TorberiaUtils.hasActiveGroup(getContext());
                swipeCardButton.setVisibility(hasActiveGroup ? View.INVISIBLE : View.VISIBLE);
                swipeCardTextView.setVisibility(hasActiveGroup ? View.INVISIBLE : View.VISIBLE);
            }

            // Partner group members and trial users lose the swipe and teacher list buttons
            // regardless of how the screen was opened.
            if (TorberiaUtils.isPartnerGroupMember(getContext()) || TorberiaUtils.isTrialUser(getContext())) {
                swipeCardButton.setVisibility(View.INVISIBLE);
                swipeCardTextView.setVisibility(View.INVISIBLE);
                teacherListButton.setVisibility(View.INVISIBLE);
                teacherListTextView.setVisibility(View.INVISIBLE);
            }

        }

        // With refresh false, a cached list, if any, is shown at once and then replaced by the
        // server result.
        loadUsers(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("[torberia]", "HandShakerListFragment#onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("[torberia]", "HandShakerListFragment#onResume");

        // Paired with the unregister in onPause, so broadcasts are only handled while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter("receiveHandShakeMessage"));

        // Runs on every resume after an onPause, since onPause nulls both subscriptions. A bad
        // live query URL leaves liveQueryClient null, so no subscription is made and
        // messageReceiver stays the only update path.
        if (senderSubscription == null || receiverSubscription == null) {
            liveQueryClient = null;
            try {
                URI uri = new URI(getString(R.string.parse_live_query_url));
                liveQueryClient = ParseLiveQueryClient.Factory.getClient(uri);
            } catch (URISyntaxException e) {
                // invalid endpoint: live updates stay off
            }
            if (liveQueryClient != null) {
                // Receiver side matches rows addressed to this user's username with
                // receiverAppType 1; only CREATE events are handled on it.
                receiverQuery = ParseQuery.getQuery("HandShakeMessage");
                receiverQuery.whereEqualTo("receiverUserName", TorberiaUtils.getUserObject(getActivity()).getParseUser().getUsername());
                receiverQuery.whereEqualTo("receiverAppType", 1);
                receiverSubscription = liveQueryClient.subscribe(receiverQuery);

                // Sender side matches rows sent by this user with senderAppType 1; only UPDATE
                // events are handled on it.
                senderQuery = ParseQuery.getQuery("HandShakeMessage");
                senderQuery.whereEqualTo("senderUserName", TorberiaUtils.getUserObject(getActivity()).getParseUser().getUsername());
                senderQuery.whereEqualTo("senderAppType", 1);
                senderSubscription = liveQueryClient.subscribe(senderQuery);

                // Any subscription error asks the client to reconnect, and the null check skips
                // that once the client has been cleared.
                receiverSubscription = receiverSubscription
                        .handleError(new SubscriptionHandling.HandleErrorCallback<ParseObject>() {
                            @Override
                            public void onError(ParseQuery<ParseObject> query, LiveQueryException exception) {
                                Log.e("[torberia]", "LiveQuery Error:", exception);
                                if (liveQueryClient != null) liveQueryClient.reconnect();
                            }
                        });


                senderSubscription = senderSubscription
                        .handleError(new SubscriptionHandling.HandleErrorCallback<ParseObject>() {
                            @Override
                            public void onError(ParseQuery<ParseObject> query, LiveQueryException exception) {
                                Log.e("[torberia]", "LiveQuery Error:", exception);
                                if (liveQueryClient != null) liveQueryClient.reconnect();
                            }
                        });

                // An update to a message this user sent reloads the list without vibration. The
                // AsyncTask does no background work; loadUsers runs in onPostExecute, which is on
                // the main thread, because it touches views.
                senderSubscription = senderSubscription
                        .handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
                            @Override
                            public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
                                Log.d("[torberia]", "list subscription updated.");
                                new AsyncTask() {

                                    @Override
                                    protected Object doInBackground(Object... params) {
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {
                                        loadUsers(true);
                                    }

                                }.execute();

                            }
                        });

                // A new message to this user reloads the list and vibrates for 300 ms, the same
                // reaction as messageReceiver. It is also routed through onPostExecute so the work
                // runs on the main thread.
                receiverSubscription = receiverSubscription
                        .handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
                            @Override
                            public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
                                Log.d("[torberia]", "list subscription created.");
                                new AsyncTask() {

                                    @Override
                                    protected Object doInBackground(Object... params) {
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {
                                        loadUsers(true);

                                        if (getActivity() != null) {
                                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                            vibrator.vibrate(300);
                                        }
                                    }

                                }.execute();
                            }
                        });
            }
        }

        // Skipped right after onViewCreated or a 999 activity result, since those already started
        // a load. Every other resume reloads with refresh true.
        if (!skipInitialLoad) {
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    Log.d("[torberia]", "HandShakerListFragment#onResume loadHandShakeMessages");

                    loadUsers(true);
                }

            }.execute();
        }
        // Cleared on every resume, so a skip applies to one resume only.
        skipInitialLoad = false;

        // Reports the screen view through both fireReproEvent and trackReproEvent on every resume.
        TorberiaUtils.ReproEventName eventName = TorberiaUtils.ReproEventName.ScreenHandShakeList;
        TorberiaUtils.fireReproEvent(eventName, null, null);
        TorberiaUtils.trackReproEvent(eventName);
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d("[torberia]", "HandShakerListFragment#onPause");

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);

        // Nulling the subscriptions makes the next onResume build fresh queries and subscriptions.
        if (senderSubscription != null) {
            liveQueryClient.unsubscribe(senderQuery);
            senderSubscription = null;
        }
        if (receiverSubscription != null) {
            liveQueryClient.unsubscribe(receiverQuery);
            receiverSubscription = null;
        }
        if (liveQueryClient != null) {
            liveQueryClient.disconnect();
        }
    }

    /**
     * A cell counts as matched only when it is visible and its status is 1. This decides sort
     * order, header placement and which screen a tap opens.
     */
    public static boolean isMatched(HandShakeUserCellObject u) {
        return u.visible && u.status == 1;
    }

    /**
     * Orders by lastActivityDate, newest first, because rhs is compared to lhs. Java null and
     * JSONObject.NULL both count as missing and sort last. For example, lhs older than rhs gives a
     * positive result, so lhs goes after rhs; two missing dates compare equal.
     */
    public static int compareByDate(HandShakeUserCellObject lhs, HandShakeUserCellObject rhs) {
        if (lhs.lastActivityDate == null || lhs.lastActivityDate == JSONObject.NULL) {
            if (rhs.lastActivityDate == JSONObject.NULL || rhs.lastActivityDate == null) {
                return 0;
            }
            return 1;
        }

        if (rhs.lastActivityDate == null || rhs.lastActivityDate == JSONObject.NULL) {
            return -1;
        }

        return rhs.lastActivityDate.compareTo(lhs.lastActivityDate);
    }

    /**
     * Unread cells come before read ones; within the same unread state compareByDate decides.
     */
    public static int compareByFlag(HandShakeUserCellObject lhs, HandShakeUserCellObject rhs) {
        if (lhs.unread) {
            if (rhs.unread) {
                return compareByDate(lhs, rhs);
            }
            return -1;
        } else {
            if (rhs.unread) {
                return 1;
            }
            return compareByDate(lhs, rhs);
        }
    }

    /**
     * Tie-break chain: verified first, then matched, then selected, then unread, then newest
     * activity. Any comparison involving a section cell returns 0, so such a cell compares equal
     * to every other cell.
     */
    public static int compareCells(HandShakeUserCellObject m1, HandShakeUserCellObject m2) {
        if (m1.isTypeSection() || m2.isTypeSection()) {
            return 0;
        }

        // 1) 講師
        if (m1.verified && !m2.verified) {
            return -1;
        }

        if (m2.verified && !m1.verified) {
            return 1;
        }

        // 2) マッチ済
        if (isMatched(m1)) {
            // Both matched: no decision here, so the selected rule below decides.
            if (isMatched(m2)) {

            } else {
                return -1;
            }
        } else {
            if (isMatched(m2)) {
                return 1;
            }
        }

        // 3) リクエスト受取
        if (m1.selected) {
            // Both selected: no decision here, so compareByFlag decides.
            if (m2.selected) {

            } else {
                return -1;
            }
        } else {
            if (m2.selected) {
                return 1;
            }
        }

        // 4) unreadのある人
        return compareByFlag(m1, m2);
    }

    public final void showUsers(List<Map<String, Object>> result) {
        // A null list leaves the current grid and users untouched. An empty list shows
        // noRecordText and an empty grid.
        if (result == null) return;

        noRecordText.setVisibility(result.size() > 0 ? View.INVISIBLE : View.VISIBLE);

        users = new ArrayList<>();
        if (result.size() > 0) {
            for (Map<String, Object> map : result) {
                HandShakeUserCellObject hsmItem = TorberiaUtils.buildHandShakeUser(map, getActivity());

                users.add(hsmItem);
            }
        }

        // Collections.sort is stable, so cells that compareCells treats as equal keep the order
        // the server returned.
        Collections.sort(users, new Comparator() {
            public int compare(Object o1, Object o2) {
                HandShakeUserCellObject m1 = (HandShakeUserCellObject) o1;
                HandShakeUserCellObject m2 = (HandShakeUserCellObject) o2;

                return compareCells(m1, m2);
            }
        });

        // section header positions, shifted by the headers inserted before them
        int instructorIndex = -1, receivedIndex = -1, matchedIndex = -1;
        // Walks the sorted cells once. instructorIndex is the first verified cell. receivedIndex
        // is the first matched non-verified cell, plus one when an instructor header comes first.
        // matchedIndex is the first cell that is neither, plus one per earlier header, and the
        // loop then stops. Example: sorted [V, V, M, M, U] gives 0, 3 and 6, and inserting at 0, 3
        // and 6 in that order yields [hdr, V, V, hdr, M, M, hdr, U].
        for (int i = 0; i < users.size(); i++) {
            HandShakeUserCellObject m = users.get(i);
            if (m.verified) {
                if (instructorIndex == -1) {
                    instructorIndex = i;
                }

            } else {
                if (isMatched(m)) {
                    if (receivedIndex == -1) {
                        receivedIndex = (instructorIndex != -1) ? (i + 1) : i;
                    }

                } else {
                    // 未マッチの部分
                    matchedIndex = i;
                    if (instructorIndex != -1) {
                        matchedIndex++;
                    }
                    if (receivedIndex != -1) {
                        matchedIndex++;
                    }

                    break;
                }
            }
        }

        if (instructorIndex != -1) {
            String instructorSectionDescription = (isTrainee ? "パーソナルトレーニング学習者" : "あなたのパーソナルトレーナ");

            // Header cells are built with empty strings and 0 and marked with setTypeSection. The
            // section numbers used are 2 here, 0 for the received header and 1 for the last
            // header.
            HandShakeUserCellObject sectionItem = new HandShakeUserCellObject(instructorSectionDescription, "", "", 0);
            sectionItem.setTypeSection(true);
            sectionItem.setSection(2);

            // The inserts must run in ascending index order (instructor, received, matched),
            // because each later index already counts the headers placed before it.
            users.add(instructorIndex, sectionItem);
        }

        if (receivedIndex != -1) {
            String receivedSectionDescription = "HandShake依頼あり";
            HandShakeUserCellObject sectionItem = new HandShakeUserCellObject(receivedSectionDescription, "", "", 0);
            sectionItem.setTypeSection(true);
            sectionItem.setSection(0);

            users.add(receivedIndex, sectionItem);
        }

        if (matchedIndex != -1) {
            String matchedSectionDescription = "HandShake済";
            HandShakeUserCellObject sectionItem = new HandShakeUserCellObject(matchedSectionDescription, "", "", 0);
            sectionItem.setTypeSection(true);
            sectionItem.setSection(1);

            users.add(matchedIndex, sectionItem);
        }

        // The adapter is only set while attached, so a server reply after detaching updates users
        // but not the grid.
        if (getActivity() != null) {
            HandShakerListArrayAdapter arrayAdapter = new HandShakerListArrayAdapter(getActivity(), 0, users);

            gridView.setAdapter(arrayAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes users, which includes header cells and is the same list
                    // given to this adapter.
                    final HandShakeUserCellObject targetUser = users.get(position);

                    // Marks the cell read locally and redraws the grid so the unread state clears
                    // at once; nothing is sent to the server here.
                    targetUser.unread = false;

                    Intent intent = null;
                    // Matched cells open HandShakeDetailActivity and all others open
                    // HandShakeMessageActivity. Both receive a serialized copy of the cell and
                    // "handshake" as the source.
                    if (isMatched(targetUser)) {
                        intent = new Intent(getActivity().getApplicationContext(), HandShakeDetailActivity.class);

                    } else {
                        intent = new Intent(getActivity().getApplicationContext(), HandShakeMessageActivity.class);
                    }

                    if (gridView.getAdapter() != null) {
                        ((HandShakerListArrayAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    }

                    intent.putExtra("targetUser", targetUser.getSerializableObject());
                    intent.putExtra("fromActivity", "handshake");
                    // onActivityResult does not check request code 666; only a resultCode of 999
                    // there triggers a reload.
                    startActivityForResult(intent, 666);
                }
            });
        }
    }

    /**
     * With refresh false, a cached list is shown first when one exists, and the cloud function is
     * always called. The key comes from the function name and params, so every call here shares
     * one cache entry.
     */
    public void loadUsers(boolean refresh) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appType", 1);

        final DualCache cache = TorberiaUtils.getDualCache(getActivity());
        final String cacheKey = TorberiaUtils.makeCacheKey("getHandShakerListUsersWithActivities", params);

        List<Map<String, Object>> map = (List)cache.get(cacheKey);
        if (map != null && !refresh) {
            showUsers(map);
        }

        ParseCloud.callFunctionInBackground("getHandShakerListUsersWithActivities", params, new FunctionCallback<List<Map<String, Object>>>() {
            @Override
            public void done(final List<Map<String, Object>> result, ParseException e) {
                // On failure the error is logged and the current grid stays as it is.
                if (e != null) {
                    Log.e("[torberia]", "エラー発生", e);
                    return;
                }

                // A failed cache write is only logged, and the fresh result is still shown.
                try {
                    cache.put(cacheKey, result);
                } catch (Exception ex) {
                    Log.e("[torberia]", "Cacheの保存に失敗しました", ex);
                }

                showUsers(result);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("[torberia]", "HandShakerListFragment#onActivityResult");
        // A 999 result reloads from the server and sets skipInitialLoad. onActivityResult is
        // delivered before onResume, so the onResume after returning does not load again.
        if (resultCode == 999) {
            this.skipInitialLoad = true;
            loadUsers(true);

        }
    }

}
