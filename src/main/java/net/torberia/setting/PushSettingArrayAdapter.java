/*
 * Renders the notification settings rows in three forms: section headers, time-slot rows with a
 * time and a switch, and plain switch rows. The row id decides the form. Ids 1 to 4 are time slots
 * backed by the pushTimes map, which is the same object PushSettingActivity holds, and ids 6 and 8
 * are switches stored as booleans on the settings ParseObject. getView fills any missing slot
 * entry with its default, shows the time as HH:mm, and attaches listeners that update the map or
 * the ParseObject and grey out a row whose switch is off. Each switch is tagged with its row
 * position so its listener can find the item and the row view later.
 */
package net.torberia.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.torberia.R;
import net.torberia.common.CellObject;
import net.torberia.common.GeneralArrayAdapter;
import net.torberia.common.TorberiaUtils;

public class PushSettingArrayAdapter extends GeneralArrayAdapter<CellObject> {

    /**
     * View type ids must run from 0 to getViewTypeCount() minus one for the list to hand back
     * recycled rows of the right form.
     */
    private static final int sectionViewType = 0;
    private static final int timePickerViewType = 1;
    private static final int switchViewType = 2;
    /**
     * The same map object the activity saves on exit; each entry is a two-element list of enabled
     * flag and Date.
     */
    public Map<String, List<Object>> pushTimes;
    /**
     * Indexed by slot id minus one.
     */
    public List<Date> defaultTimes;
    public SimpleDateFormat timeFormat;
    /**
     * The user ParseObject from the activity; the two switch rows read and write their flags on
     * it.
     */
    public ParseObject settings;

    public PushSettingArrayAdapter(Context context, List<CellObject> objects, Map<String, List<Object>> times, List<Date> defaultTimes, ParseObject settings) {
        super(context, objects);
        pushTimes = times;
        timeFormat = new SimpleDateFormat("HH:mm");
        this.defaultTimes = defaultTimes;
        this.settings = settings;
    }

    @Override
    public void updateSwitchBackground(ListView listView, CompoundButton buttonView, boolean isChecked){
        // The tag holds the row position set in getView, which leads to both the item and the
        // visible row.
        int pos = (int)buttonView.getTag();
        int id = Integer.parseInt(getItemAt(pos).getId());
        List<Object> values = pushTimes.get(String.valueOf(id));
        // Replaces the entry with a new list that keeps the stored time, so the enabled flag is
        // the only change.
        values = Arrays.asList(isChecked, values.get(1));
        pushTimes.put(String.valueOf(id), values);
        // When no view comes back for the position, the map is still updated and only the
        // recolouring is skipped.
        View cell = TorberiaUtils.getListItemView(pos, ((PushSettingActivity)context).getListView());
        if (cell != null) {
            ViewGroup backgroundView = (ViewGroup) cell.findViewById(R.id.backgroundView);
            // Off rows turn light grey and on rows transparent, the same colouring getView
            // applies.
            backgroundView.setBackgroundColor(ContextCompat.getColor(cell.getContext(), isChecked ? android.R.color.transparent : R.color.base_color_light_gray));
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // This must pick the same form as getView: sections first, so that their ids are never
        // parsed, then ids 1 to 4 as time slots and every other id as a switch row.
        CellObject item = items.get(position);
        if (item.isTypeSection()) {
            return sectionViewType;
        } else {
            int id = Integer.parseInt(items.get(position).getId());
            if (id == 1 || id == 3 || id == 4 || id == 2) {
                return timePickerViewType;
            } else {
                return switchViewType;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellObject item = items.get(position);
        View rowView = convertView;

        // A recycled view comes from the same view type, so the layout only needs inflating when
        // none is offered; the layout choice mirrors getItemViewType.
        if (rowView == null) {
            if (item.isTypeSection()) {
                rowView = inflater.inflate(R.layout.general_section_cell, null);
                rowView.setClickable(false);
            } else {
                int id = Integer.parseInt(item.getId());
                if (id == 1 || id == 3 || id == 4 || id == 2) {
                    rowView = inflater.inflate(R.layout.push_setting_cell, null);
                } else {
                    rowView = inflater.inflate(R.layout.push_announce_setting_cell, null);
                }
            }
        }

        if (item.isTypeSection()) {
            ViewGroup backgroundView = (ViewGroup) rowView.findViewById(R.id.backgroundView);
            // Section rows get a white background each time they are bound.
            ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(rowView.getContext(), R.color.base_color_white));
            Pattern pattern = TorberiaUtils.articleUrlPattern;
            backgroundView.setBackground(cd);
            TextView title = (TextView) rowView.findViewById(R.id.titleTextView);
            title.setText(item.getTitle());
            title.setTextSize(15);
        } else {
            int id = Integer.parseInt(item.getId());
            if (id == 1 || id == 3 || id == 4 || id == 2) {
                TextView title = (TextView) rowView.findViewById(R.id.titleTextView);
                title.setText(item.getTitle());

                // The range labels are fixed text; the picker's actual bounds come separately from
                // the activity's min and max lists.
                TextView timeSpan = (TextView) rowView.findViewById(R.id.timeSpanTextView);
                if (id == 1) {
                    timeSpan.setText("(5:00-10:30)");
                } else if (id == 2){
                    timeSpan.setText("(11:00-15:30)");
                } else if (id == 3) {
                    timeSpan.setText("(16:00-19:30)");
                } else {
                    timeSpan.setText("(20:00-23:30)");
                }

                List<Object> values = pushTimes.get(String.valueOf(id));
                // A slot with no stored entry starts enabled at its default time, and the entry is
                // put into the shared map so it is saved with the rest; for example, id 3 reads
                // defaultTimes index 2 and shows 17:00.
                if (values == null) {
                    values = new ArrayList<Object>();
                    values.add(true);
                    Date time = defaultTimes.get(id - 1);
                    values.add(time);
                    pushTimes.put(String.valueOf(id), values);
                } else {
                    // The copy is used only to read the flag and the time below.
                    values = new ArrayList<Object>(values);
                }

                TextView time = (TextView) rowView.findViewById(R.id.timeTextView);
                time.setText(timeFormat.format((Date)values.get(1)));

                SwitchCompat on  = (SwitchCompat) rowView.findViewById(R.id.onSwitch);
                // The tag is set before setChecked, so a listener left on a recycled switch that
                // fires during setChecked reads this row's position.
                on.setTag(position);
                // Keeps the switch from taking focus so the row itself still receives list item
                // clicks.
                on.setFocusable(false);
                on.setChecked((boolean) values.get(0));
                on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateSwitchBackground(((PushSettingActivity)context).getListView(), buttonView, isChecked);
                    }
                });
                ViewGroup backgroundView = (ViewGroup) rowView.findViewById(R.id.backgroundView);
                // The first colouring follows the switch state just set.
                backgroundView.setBackgroundColor(ContextCompat.getColor(rowView.getContext(), (!on.isChecked()) ? R.color.base_color_light_gray : android.R.color.transparent));
            } else {
                TextView title = (TextView) rowView.findViewById(R.id.titleTextView);
                title.setText(item.getTitle());

                SwitchCompat on = (SwitchCompat) rowView.findViewById(R.id.onSwitch);
                on.setTag(position);
                on.setFocusable(false);
                // Id 6 reads its flag directly; id 8 counts as on when the user object has no
                // value for it yet.
                if (id == 6) {
                    on.setChecked(settings.getBoolean("enableMessageNotification"));
                } else if (id == 8) {
                    boolean isChecked = true;
                    if (settings.containsKey("enableHandShakeMessageNotification")) {
                        isChecked = settings.getBoolean("enableHandShakeMessageNotification");
                    }
                    on.setChecked(isChecked);
                }
                on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Position and id are read from the tag when the switch changes, because
                        // this view may since have been bound to another row.
                        int pos = (int)buttonView.getTag();
                        View cell = TorberiaUtils.getListItemView(pos, ((PushSettingActivity)context).getListView());
                        if (cell != null) {
                            ViewGroup backgroundView = (ViewGroup) cell.findViewById(R.id.backgroundView);
                            backgroundView.setBackgroundColor(ContextCompat.getColor(cell.getContext(), isChecked ? android.R.color.transparent : R.color.base_color_light_gray));
                        }
                        // The flag is only put on the ParseObject here; this listener does not
                        // save it.
                        if (settings != null) {
                            int id = Integer.parseInt(getItemAt(pos).getId());
                            if (id == 6) {
                                settings.put("enableMessageNotification", isChecked);
                            } else if (id == 8) {
                                settings.put("enableHandShakeMessageNotification", isChecked);
                            }
                        }
                    }
                });
                ViewGroup backgroundView = (ViewGroup) rowView.findViewById(R.id.backgroundView);
                // Same colouring rule as the time-slot rows.
                backgroundView.setBackgroundColor(ContextCompat.getColor(rowView.getContext(), (!on.isChecked()) ? R.color.base_color_light_gray : android.R.color.transparent));
            }
        }
        return rowView;
    }
}
