/*
 * Renders each teacher entry, a map of string keys to values, as a list row showing a round
 * profile image, a display name, a visible app-type badge and a hidden ticket info line.
 */
package net.torberia.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

public class EventFilterTeacherListArrayAdapter extends ArrayAdapter<Map<String, Object>> {

    public LayoutInflater inflater;

    public EventFilterTeacherListArrayAdapter(Context context, int resourceId, List<Map<String, Object>> objects) {
        super(context, resourceId, objects);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Map<String, Object> item = getItem(position);
        // Recycled rows are reused as they are, so every field below must be reset on each call; a
        // fresh row is inflated only when there is none to reuse.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.event_select_user_cell, null);
        }

        ImageView profileImageView = (ImageView)convertView.findViewById(R.id.profileImageView);
        // Clearing the bitmap first stops a recycled row from showing the previous teacher's
        // picture when this entry has no image URL.
        profileImageView.setImageBitmap(null);
        // The image loads only when the URL is non-null and non-empty.
        if(item.get("profileImageUrl")!=null&&!item.get("profileImageUrl").equals("")){
            TorberiaUtils.loadCircleImage(getContext(), (String) item.get("profileImageUrl"), profileImageView, null);
        }

        TextView displayNameTxt = (TextView) convertView.findViewById(R.id.displayNameTextView);
        // The value must be a String or null, otherwise the cast throws.
        displayNameTxt.setText((String) item.get("teacherDisplayName"));

        ViewGroup appTypeView = (ViewGroup)convertView.findViewById(R.id.appTypeImageBackgroundView);
        // Visibility is set on every call because a reused row may carry another state.
        appTypeView.setVisibility(View.VISIBLE);

        TextView ticketInfoTextView = (TextView)convertView.findViewById(R.id.ticketInfoTextView);
        ticketInfoTextView.setVisibility(View.GONE);

        return convertView;
    }
}
