/*
 * Draws the sound settings list and writes the auto-play switch straight to the user's preference.
 * Section rows get a white background and a 15sp title. Switch rows read playSoundConfig from the
 * cached user object's preference and show ON unless disableAutoPlayConversationSoundOnOrdinary is
 * true. Each toggle stores the inverted value back into that map and saves it in the background.
 * The switch listener casts context to SpeakingSoundSettingActivity, so the adapter works only
 * inside that activity.
 */
package net.torberia.ordinary;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.CellObject;
import net.torberia.common.GeneralArrayAdapter;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.UserObject;

public class SpeakingSoundSettingArrayAdapter extends GeneralArrayAdapter {
    public final static int INITIAL_INDEX = 0;

    public SpeakingSoundSettingArrayAdapter(Context context, List<? extends CellObject> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final CellObject item = (CellObject) items.get(position);
        // A new row's layout is chosen by item type, and section rows are made non-clickable.
        if (convertView == null) {
            if (item.isTypeSection()) {
                convertView = inflater.inflate(R.layout.general_section_cell, null);
                convertView.setClickable(false);
            }
            else {
                convertView = inflater.inflate(R.layout.general_setting_switch_cell, null);
            }
        }

        if (item.isTypeSection()) {
            ViewGroup backgroundView = convertView.findViewById(R.id.backgroundView);
            ColorDrawable backgroundDrawable = new ColorDrawable(convertView.getResources().getColor(R.color.base_color_white));
            backgroundView.setBackground(backgroundDrawable);

            TextView titleTextView = convertView.findViewById(R.id.titleTextView);
            titleTextView.setText(item.getTitle());
            titleTextView.setTextSize(15);
        }
        else {
            final ViewGroup backgroundView = convertView.findViewById(R.id.backgroundView);

            TextView titleTextView = convertView.findViewById(R.id.titleTextView);
            titleTextView.setText(item.getTitle());

            // Expects a cached user object that has a preference, since either one being null
            // throws here.
            final UserObject currentUserObject = TorberiaUtils.getUserObject(context);
            final ParseObject preference = currentUserObject.getPreference();
            Map<String, Object> config = (Map<String, Object>) preference.get("playSoundConfig");
            // The switch is ON by default and the stored flag is inverted into it: true shows OFF,
            // while false or a missing key shows ON. The stored value must be a Boolean because it
            // is cast and unboxed.
            boolean checked = true;
            if (config != null && config.containsKey("disableAutoPlayConversationSoundOnOrdinary")) {

                checked = !(Boolean) config.get("disableAutoPlayConversationSoundOnOrdinary");
            }
            applyBackground(backgroundView, checked);

            SwitchCompat generalSettingSwitch = convertView.findViewById(R.id.generalSettingSwitch);
            // The position is carried in the tag so the listener can tell which row fired.
            generalSettingSwitch.setTag(position);
            generalSettingSwitch.setTextOn("ON");
            generalSettingSwitch.setTextOff("OFF");


            generalSettingSwitch.setChecked(checked);
            generalSettingSwitch.setVisibility(View.VISIBLE);
            generalSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                    int curPosition = (int) compoundButton.getTag();
                    TorberiaUtils.getListItemView(curPosition, ((SpeakingSoundSettingActivity)context).getListView());

                    // The map is read again at toggle time and created when missing, so other keys
                    // already in playSoundConfig are kept. Example: switching OFF stores
                    // disableAutoPlayConversationSoundOnOrdinary as true.
                    Map<String, Object> config = (Map<String, Object>) preference.get("playSoundConfig");
                    if (config == null) {
                        config = new HashMap<>();
                    }
                    config.put("disableAutoPlayConversationSoundOnOrdinary", !ischecked);

                    preference.put("playSoundConfig", config);
                    preference.saveInBackground();

                    // Recolours the row for the new state without redrawing the list.
                    applyBackground(backgroundView, ischecked);
                }
            });
        }

        return convertView;
    }
}
