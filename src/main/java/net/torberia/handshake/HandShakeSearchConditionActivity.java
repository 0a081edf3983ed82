/*
 * Lets the user edit a search filter map kept on the current Parse user and saves it back when
 * they leave. onCreate loads the map and paints five option tiles from it. The two flag tiles
 * toggle their keys directly. The three list tiles open an overlay picker, which is inflated on
 * first use and filled with the current entries already ticked. Goal and favorite entries come
 * from a cloud function; any other type uses themes fetched through TorberiaUtils. Save writes the
 * ticked names into the map under the key held in groupType and repaints that tile, Cancel
 * discards the ticks, and both fade the overlay out.
 */
package net.torberia.handshake;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.PropertyAnimations;
import net.torberia.common.BaseActivity;
import net.torberia.common.TorberiaUtils;

/**
 * Edits handShakeFilter. "torberia" and "mondo" are flags stored as true. "themes", "goal" and
 * "favorite" hold lists of group names. The map is written back to the user on back.
 */
public class HandShakeSearchConditionActivity extends BaseActivity {
    public ProgressBar progressBar;
    public ViewGroup torberiaView;
    public TextView torberiaTitleTextView;
    public TextView torberiaSubTitleTextView;
    public ViewGroup mondoView;
    public TextView mondoTitleTextView;
    public TextView mondoSubTitleTextView;
    public ViewGroup themesView;
    public TextView themesTitleTextView;
    public TextView themesSubTitleTextView;
    public ViewGroup goalView;
    public TextView goalTitleTextView;
    public TextView goalSubTitleTextView;
    public ViewGroup favoriteView;
    public TextView favoriteTitleTextView;
    public TextView favoriteSubTitleTextView;
    /**
     * Key of the filter being edited in the picker; set by showGroupListView, read by
     * clickSaveButtonOnGroupListView, and reset to "" once a hide fade finishes.
     */
    public String groupType;
    /**
     * Cells shown in the picker; their selected flags stay local until Save copies them into
     * handShakeFilter.
     */
    public List<HandShakeGroupCellObject> groupList;
    /**
     * Overlay built lazily by the first showGroupListView call and reused afterwards; it is
     * hidden, not removed, on close.
     */
    public ViewGroup groupListView;
    public AdditionalProfileGroupListArrayAdapter groupListAdapter;
    /**
     * Shared state: read by showGroupListView to pre-tick cells, changed by the click handlers,
     * and stored on the user by clickBackButton.
     */
    public Map<String, Object> handShakeFilter;
    /**
     * Most recent hide fade, used as a token so a stale fade's callbacks can tell they have been
     * superseded.
     */
    private ObjectAnimator hideAnimator;

    /**
     * Fades the group list out over 200 ms. Both end and cancel hide the view and clear groupType,
     * so an interrupted fade still ends hidden, unless the picker has been reopened meanwhile.
     */
    public final void hideGroupListView() {
        // The fade starts from full opacity whatever the current alpha is, so closing during a
        // fade-in jumps to 1 first.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(groupListView, "alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(200);
        hideAnimator = objectAnimator;
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (hideAnimator != objectAnimator) {
                    return;
                }
                groupListView.setVisibility(View.INVISIBLE);
                groupType = "";
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (hideAnimator != objectAnimator) {
                    return;
                }
                groupListView.setVisibility(View.INVISIBLE);
                groupType = "";
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.start();
    }

    public final void showGroupListView(final String type) {
        // The field is cleared before cancel() so the cancelled fade's listener sees a mismatch
        // and returns, leaving the view visible and groupType set to the new type.
        if (hideAnimator != null) {
            ObjectAnimator pendingHide = hideAnimator;
            hideAnimator = null;
            pendingHide.cancel();
        }
        groupType = type;

        if (groupListView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            groupListView = (ViewGroup) layoutInflater.inflate(R.layout.hand_shake_search_condition_group_list_view, null);
            groupListView.setAlpha(0.0f);

            ViewGroup rootView = findViewById(R.id.rootView);

            // Inserting at the progress bar's index puts the overlay just below it in drawing
            // order, so the spinner shown during the cloud request appears on top of the list.
            int index = rootView.indexOfChild(progressBar);
            rootView.addView(groupListView, index);
        }

        // Picks the header label by type; any type other than goal or favorite gets the third
        // label.
        String titleLabel = type.equals("goal") ? "目的・目標" : type.equals("favorite") ? "英語や日本語を使ってやってみたいこと" : "興味・関心";
        TextView titleTextView = groupListView.findViewById(R.id.titleTextView);
        titleTextView.setText(titleLabel);

        // A fresh list and adapter on each opening, so ticks left from an earlier opening do not
        // carry over.
        groupList = new ArrayList<HandShakeGroupCellObject>();
        GridView groupListGridView = groupListView.findViewById(R.id.groupListGridView);
        this.groupListAdapter = new AdditionalProfileGroupListArrayAdapter(this, 0, groupList);
        groupListGridView.setAdapter(groupListAdapter);

        groupListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Toggling only flips the cell's flag; handShakeFilter is untouched until Save.
                HandShakeGroupCellObject cellObject = groupList.get(position);
                cellObject.setSelected(!cellObject.isSelected());
                groupListAdapter.notifyDataSetChanged();
            }
        });

        // Goal and favorite are loaded asynchronously, with the progress bar shown until the
        // callback runs.
        if (type.equals("goal") || type.equals("favorite")) {
            progressBar.setVisibility(View.VISIBLE);

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("groupType", type);
            // The list and adapter of this opening are captured so the response fills them, not
            // ones created by a later opening or a Cancel.
            final List<HandShakeGroupCellObject> requestList = groupList;
            final AdditionalProfileGroupListArrayAdapter requestAdapter = groupListAdapter;

            ParseCloud.callFunctionInBackground("getHandShakeGroups", params, new FunctionCallback<List<ParseObject>>() {
                @Override
                public void done(List<ParseObject> groups, ParseException e) {
                    // On error, or on a null or empty result, the list stays empty and only the
                    // progress bar is hidden below.
                    if (e != null) {
                        Log.e("[torberia]", "エラー発生", e);
                    }
                    if (e == null) {
                        if (groups != null) {
                            if (groups.size() > 0) {
                                requestList.clear();

                                List<String> selectedGroupList = new ArrayList<String>();

                                // Previously saved names for this key decide which cells start
                                // ticked; a missing key leaves every cell unticked.
                                if (handShakeFilter.get(type) != null) {
                                    selectedGroupList = (List<String>) handShakeFilter.get(type);
                                }

                                for (ParseObject obj : groups) {
                                    HandShakeGroupCellObject cellObject = new HandShakeGroupCellObject();
                                    cellObject.setId(obj.getString("name"));
                                    cellObject.groupName = obj.getString("name");
                                    cellObject.groupDescription = "";
                                    cellObject.groupAvatar = obj.getString("displayTitle");
                                    // Cell id and name both use the group's "name" field, which is
                                    // what Save stores; "displayTitle" is kept as the avatar text.
                                    cellObject.setSelected((selectedGroupList.contains(obj.get("name"))));
                                    requestList.add(cellObject);
                                }

                                if (requestAdapter != null) {
                                    requestAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // Themes are read synchronously, so the list is filled before the fade-in starts;
            // their label comes from "displayName" instead of "displayTitle".
            List<ParseObject> themes = TorberiaUtils.getThemes(this);
            groupList.clear();

            List<String> selectedGroupList = new ArrayList<String>();

            if (handShakeFilter.get(type) != null) {
                selectedGroupList = (List<String>) handShakeFilter.get(type);
            }

            for (ParseObject obj : themes) {
                HandShakeGroupCellObject cellObject = new HandShakeGroupCellObject();
                cellObject.setId(obj.getString("name"));
                cellObject.groupName = obj.getString("name");
                cellObject.groupDescription = "";
                cellObject.groupAvatar = obj.getString("displayName");
                cellObject.setSelected((selectedGroupList.contains(obj.getString("name"))));
                groupList.add(cellObject);
            }

            if (groupListAdapter != null) {
                groupListAdapter.notifyDataSetChanged();
            }
        }

        // Alpha is reset before the view becomes visible so a reused, half-faded overlay fades in
        // from zero.
        groupListView.setAlpha(0.0f);
        groupListView.setVisibility(View.VISIBLE);
        PropertyAnimations.animateFloatProperty(groupListView, "alpha", new float[]{0.0f, 1.0f}, 200L);
    }

    /**
     * Repaints the favorite tile: the filled drawable with white text and one subtitle when set,
     * or the light grey drawable with black text and the other subtitle when not.
     */
    public final void setFavoriteSelected(boolean selected) {
        favoriteView.setBackgroundResource(selected ? R.drawable.rounded_corner_button_60 : R.drawable.rounded_corner_button_lightgrey_60);
        favoriteTitleTextView.setTextColor(selected ? Color.WHITE : ContextCompat.getColor(this, R.color.base_color_text_black));
        favoriteSubTitleTextView.setTextColor(!selected ? ContextCompat.getColor(this, R.color.base_color_text_black) : Color.WHITE);
        favoriteSubTitleTextView.setText(selected ? "指定あり" : "指定なし");
    }

    public final void setGoalSelected(boolean selected) {
        goalView.setBackgroundResource(selected ? R.drawable.rounded_corner_button_60 : R.drawable.rounded_corner_button_lightgrey_60);
        goalTitleTextView.setTextColor(selected ? Color.WHITE : ContextCompat.getColor(this, R.color.base_color_text_black));
        goalSubTitleTextView.setTextColor(!selected ? ContextCompat.getColor(this, R.color.base_color_text_black) : Color.WHITE);
        goalSubTitleTextView.setText(selected ? "指定あり" : "指定なし");
    }

    /**
     * Unlike the list tiles, the flag tiles change only colours and background, leaving the
     * subtitle text as laid out.
     */
    public final void setMondoSelected(boolean selected) {
        mondoView.setBackgroundResource(selected ? R.drawable.rounded_corner_button_60 : R.drawable.rounded_corner_button_lightgrey_60);
        mondoTitleTextView.setTextColor(selected ? Color.WHITE : ContextCompat.getColor(this, R.color.base_color_text_black));
        mondoSubTitleTextView.setTextColor(!selected ? ContextCompat.getColor(this, R.color.base_color_text_black) : Color.WHITE);
    }

    public final void setTorberiaSelected(boolean selected) {
        torberiaView.setBackgroundResource(selected ? R.drawable.rounded_corner_button_60 : R.drawable.rounded_corner_button_lightgrey_60);
        torberiaTitleTextView.setTextColor(selected ? Color.WHITE : ContextCompat.getColor(this, R.color.base_color_text_black));
        torberiaSubTitleTextView.setTextColor(!selected ? ContextCompat.getColor(this, R.color.base_color_text_black) : Color.WHITE);
    }

    public final void setThemesSelected(boolean selected) {
        themesView.setBackgroundResource(selected ? R.drawable.rounded_corner_button_60 : R.drawable.rounded_corner_button_lightgrey_60);
        themesTitleTextView.setTextColor(selected ? Color.WHITE : ContextCompat.getColor(this, R.color.base_color_text_black));
        themesSubTitleTextView.setTextColor(!selected ? ContextCompat.getColor(this, R.color.base_color_text_black) : Color.WHITE);
        themesSubTitleTextView.setText(selected ? "指定あり" : "指定なし");
    }

    //////////////////////////
    // Event methods.
    //////////////////////////

    @Override
    public void clickBackButton(View view) {
        // Update the user object.
        ParseObject user = TorberiaUtils.getUserObject(this).getParseObject();
        // The whole map replaces the stored field; the save runs in the background and navigation
        // does not wait for it.
        user.put("handShakeFilter", handShakeFilter);
        user.saveInBackground();
        // Result code 55 is handed to the calling activity before the base class handles the back
        // action.
        setResult(55);
        super.clickBackButton(view);
    }

    public void clickCancelButtonOnGroupListView(View view) {
        // Dropping the list discards the ticks; handShakeFilter and the tile keep their previous
        // state.
        this.groupList = new ArrayList<HandShakeGroupCellObject>();
        hideGroupListView();
    }

    public void clickFavoriteView(View view) {
        showGroupListView("favorite");
    }

    public void clickGoalView(View view) {
        showGroupListView("goal");
    }

    public void clickMondoView(View view) {
        // A flag is on when its key is present with any value; turning it off removes the key
        // instead of storing false. For example, with "mondo" absent, one tap stores true and
        // paints the tile selected, and a second tap removes the key again.
        if (handShakeFilter.get("mondo") != null) {
            handShakeFilter.remove("mondo");
            setMondoSelected(false);
        } else {
            handShakeFilter.put("mondo", true);
            setMondoSelected(true);
        }
    }

    public void clickTorberiaView(View view) {
        if (handShakeFilter.get("torberia") != null) {
            handShakeFilter.remove("torberia");
            setTorberiaSelected(false);
        } else {
            handShakeFilter.put("torberia", true);
            setTorberiaSelected(true);
        }
    }

    public void clickSaveButtonOnGroupListView(View view) {
        // Collects the names of the ticked cells in list order.
        List<String> groups = new ArrayList<String>();
        for (HandShakeGroupCellObject cellObject : groupList) {
            if (cellObject.isSelected()) {
                groups.add(cellObject.groupName);
            }
        }

        // An empty selection removes the key instead of storing an empty list. For example,
        // ticking two of five goal cells stores a two-name list under "goal" and paints the tile
        // selected, while ticking none removes "goal" and paints it unselected.
        boolean revealGroups = groups.size() != 0;

        if (revealGroups) {
            handShakeFilter.put(groupType, groups);
        } else {
            handShakeFilter.remove(groupType);
        }

        this.groupList = new ArrayList<HandShakeGroupCellObject>();

        // The repaint follows groupType; the themes tile is the else branch.
        if (groupType.equals("goal")) {
            setGoalSelected(revealGroups);
        } else if (groupType.equals("favorite")) {
            setFavoriteSelected(revealGroups);
        } else {
            setThemesSelected(revealGroups);
        }

        hideGroupListView();
    }

    public void clickThemesView(View view) {
        showGroupListView("themes");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hand_shake_search_condition);

        TextView headerTitleTextView = findViewById(R.id.headerTitleTextView);
        headerTitleTextView.setText("検索条件");

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        torberiaView = findViewById(R.id.torberiaView);
        torberiaTitleTextView = findViewById(R.id.torberiaTitleTextView);
        torberiaSubTitleTextView = findViewById(R.id.torberiaSubTitleTextView);

        mondoView = findViewById(R.id.mondoView);
        mondoTitleTextView = findViewById(R.id.mondoTitleTextView);
        mondoSubTitleTextView = findViewById(R.id.mondoSubTitleTextView);

        themesView = findViewById(R.id.themesView);
        themesTitleTextView = findViewById(R.id.themesTitleTextView);
        themesSubTitleTextView = findViewById(R.id.themesSubTitleTextView);

        goalView = findViewById(R.id.goalView);
        goalTitleTextView = findViewById(R.id.goalTitleTextView);
        goalSubTitleTextView = findViewById(R.id.goalSubTitleTextView);

        favoriteView = findViewById(R.id.favoriteView);
        favoriteTitleTextView = findViewById(R.id.favoriteTitleTextView);
        favoriteSubTitleTextView = findViewById(R.id.favoriteSubTitleTextView);

        // Get the HandShakeFilter.
        handShakeFilter = TorberiaUtils.getUserObject(this).getParseObject().getMap("handShakeFilter");
        // A user without a stored filter starts from an empty map.
        if (handShakeFilter == null) {
            handShakeFilter = new HashMap<String, Object>();
        }

        // With nothing stored, every tile starts unselected except mondo. clickMondoView adds
        // "mondo" = true to the map, so this default is saved on back even if nothing else
        // changes.
        if (handShakeFilter.size() == 0) {
            setTorberiaSelected(false);
            clickMondoView(mondoView);
            setThemesSelected(false);
            setGoalSelected(false);
            setFavoriteSelected(false);
        } else {
            // Flags are judged by key presence, matching the toggle handlers.
            setTorberiaSelected(handShakeFilter.get("torberia") != null);
            setMondoSelected(handShakeFilter.get("mondo") != null);

            // A list key counts as set only when it is non-null and non-empty, so an empty stored
            // list paints the tile unselected.
            if (handShakeFilter.get("themes") != null && ((List<String>) handShakeFilter.get("themes")).size() > 0) {
                setThemesSelected(true);
            } else {
                setThemesSelected(false);
            }

            if (handShakeFilter.get("goal") != null && ((List<String>) handShakeFilter.get("goal")).size() > 0) {
                setGoalSelected(true);
            } else {
                setGoalSelected(false);
            }

            if (handShakeFilter.get("favorite") != null && ((List<String>) handShakeFilter.get("favorite")).size() > 0) {
                setFavoriteSelected(true);
            } else {
                setFavoriteSelected(false);
            }
        }
    }
}
