/*
 * Renders TeacherSettingCellObject rows in three layouts: a section caption, a plain text row, and
 * a row with a switch tied to the showArrange entry of the user's additionalTeacherProfile.
 * getItemViewType and getViewTypeCount make the list recycle each layout only for rows of the same
 * kind. Toggling the switch recolors the row, saves the profile in the background and refreshes
 * the cached user object. If the save fails, the stored value is reverted.
 */
package net.torberia.handshake;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.torberia.R;
import net.torberia.common.GeneralArrayAdapter;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.UserObject;

public class TeacherSettingArrayAdapter extends GeneralArrayAdapter<TeacherSettingCellObject> {
    public static final int placeholderIndex = 0;

    /**
     * These state sets pair index for index with the color arrays below to build ColorStateLists.
     * Both states map to the same color, so the tint stays constant when the switch is toggled.
     */
    public int[][] checkedStates = new int[][] {
            new int[] {-android.R.attr.state_checked},  // unchecked
            new int[] { android.R.attr.state_checked}   // checked
    };

    /**
     * These initializers read the inherited context field during construction, after the
     * superclass constructor has run.
     */
    public int[] thumbColors = new int[] {
            ContextCompat.getColor(context, R.color.base_color_teacher),
            ContextCompat.getColor(context, R.color.base_color_teacher)
    };

    public int[] trackColors = new int[] {
            ContextCompat.getColor(context, R.color.background_check_box_on_teacher_color),
            ContextCompat.getColor(context, R.color.background_check_box_on_teacher_color)
    };

    public TeacherSettingArrayAdapter(Context context, List<TeacherSettingCellObject> items) {
        super(context, items);
    }

    /**
     * Must cover every value getItemViewType returns (0, 1 and 2); otherwise the list could hand
     * back a recycled view of the wrong layout.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        TeacherSettingCellObject item = items.get(position);
        if (item.isTypeSection()) {
            return 1;
        } else {
            if (item.hasSwitch) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final TeacherSettingCellObject item = items.get(position);
        // Inflation only happens for a fresh view. A recycled view already has the matching layout
        // because of its view type.
        if (view == null) {
            if (item.isTypeSection()) {
                view = inflater.inflate(R.layout.general_section_cell, null);
                view.setClickable(false);
            } else {
                if (item.hasSwitch) {
                    view = inflater.inflate(R.layout.general_setting_switch_cell, null);
                } else {
                    view = inflater.inflate(R.layout.text_cell, null);
                }
            }
        }

        // Binding below runs for both fresh and recycled views.
        if (item.isTypeSection()) {
            ViewGroup backgroundView = (ViewGroup) view.findViewById(R.id.backgroundView);
            ColorDrawable cd = new ColorDrawable(view.getResources().getColor(R.color.base_color_white));
            Pattern urlPattern = android.util.Patterns.WEB_URL;
            backgroundView.setBackground(cd);
            final TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            titleTextView.setText(item.getTitle());

            titleTextView.setTextSize(15);

        } else {
            if (item.hasSwitch) {
                TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
                titleTextView.setText(item.getTitle());

                final SwitchCompat switchView = (SwitchCompat) view.findViewById(R.id.generalSettingSwitch);
                switchView.setTag(position);

                switchView.setTextOn("ON");
                switchView.setTextOff("OFF");
                // The switch shows the saved showArrange value. It defaults to on when the profile
                // or the entry is missing.
                Map<String, Object> config = null;
                UserObject userObject = TorberiaUtils.getUserObject(context);
                ParseUser currentUser = userObject.getUser();

                config = (Map) currentUser.get("additionalTeacherProfile");
                boolean isSet = true;
                if (config != null && config.get("showArrange") != null) {
                    isSet = (boolean) config.get("showArrange");
                }

                // Clearing the listener first keeps setChecked on a recycled view from firing the
                // previous listener and saving a value the user did not choose.
                switchView.setOnCheckedChangeListener(null);
                switchView.setChecked(isSet);

                Drawable thumbDrawable = DrawableCompat.wrap(switchView.getThumbDrawable());
                DrawableCompat.setTintList(thumbDrawable, new ColorStateList(checkedStates, thumbColors));
                Drawable trackDrawable = DrawableCompat.wrap(switchView.getTrackDrawable());
                DrawableCompat.setTintList(trackDrawable, new ColorStateList(checkedStates, trackColors));

                ViewGroup backgroundView = (ViewGroup) view.findViewById(R.id.backgroundView);
                applyBackground(backgroundView, switchView.isChecked());

                switchView.setVisibility(View.VISIBLE);
                // A toggle recolors the row, writes showArrange into the profile map (created if
                // absent) and saves it. The notifyDataSetChanged at the end rebinds the row
                // immediately from that map.
                switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                        if (context == null) return;
                        // Finds the row's current on-screen view through the activity's list; a
                        // null result skips the recoloring. The cast requires the adapter's
                        // context to be a TeacherSettingActivity.
                        View listItemView = TorberiaUtils.getListItemView(position,
                                ((TeacherSettingActivity)context).getListView());
                        if (listItemView != null) {
                            ViewGroup backgroundView = (ViewGroup) listItemView.findViewById(R.id.backgroundView);
                            applyBackground(backgroundView, isChecked);
                        }

                        UserObject userObject = TorberiaUtils.getUserObject(context);
                        ParseUser currentUser = userObject.getUser();
                        Map<String, Object> config = null;
                        if (currentUser.get("additionalTeacherProfile") != null) {
                            config = (Map) currentUser.get("additionalTeacherProfile");
                        } else {
                            config = new HashMap<String, Object>();
                        }
                        config.put("showArrange", isChecked);
                        currentUser.put("additionalTeacherProfile", config);
                        currentUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // The cached user object is refreshed whether or not the save
                                // succeeded.
                                ParseUser currentUser = ParseUser.getCurrentUser();
                                UserObject userObject = TorberiaUtils.getUserObject(context);
                                TorberiaUtils.setCurrentUserObject(new UserObject(currentUser,
                                        userObject.getPreference()));
                                if (e != null) {
                                    // Not persisted: restore the previous value so the switch shows it.
                                    Map<String, Object> savedConfig = (Map) currentUser.get("additionalTeacherProfile");
                                    if (savedConfig != null) {
                                        savedConfig.put("showArrange", !isChecked);
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        notifyDataSetChanged();
                    }
                });
            } else {
                TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
                titleTextView.setText(item.getTitle());
            }
        }

        return view;
    }
}
