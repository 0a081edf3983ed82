/*
 * Shows a Zoom meeting using the app's own layout. It reports true for both isAlwaysFullScreen and
 * isSensorOrientationEnabled. After the SDK activity's onCreate has run, it shows or hides the
 * live label background depending on the application's teacherListLoaded flag.
 */
package net.torberia.event;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.torberia.R;
import net.torberia.common.TorberiaApplication;

import us.zoom.sdk.MeetingActivity;

/**
 * Zoom会議を表示するアクティビティクラスです。
 */
public class TorberiaMeetingActivity extends MeetingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TorberiaApplication application = (TorberiaApplication)getApplication();

        ViewGroup liveDisplayLabelBackgroundView = (ViewGroup)findViewById(R.id.liveDisplayLabelBackgroundView);
        liveDisplayLabelBackgroundView.setVisibility(application.teacherListLoaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayout() {
        // Zoom会議を表示するレイアウトXMLを返します。
        return R.layout.activity_torberia_meeting;
    }

    @Override
    public boolean isAlwaysFullScreen() {
        return true;
    }

    @Override
    public boolean isSensorOrientationEnabled() {
        return true;
    }
}
