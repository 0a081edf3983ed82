/*
 * Shows the sound settings list: a blank section row and one switch row for auto-playing
 * conversation audio. SpeakingSoundSettingArrayAdapter saves the switch.
 */
package net.torberia.ordinary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.torberia.R;
import net.torberia.common.BaseListActivity;
import net.torberia.common.CellObject;

public class SpeakingSoundSettingActivity extends BaseListActivity {
    public List<CellObject> settingItems;

    @Override
    public void clickBackButton(View view) {
        // SpeakingSettingActivity starts this screen with request code 3, so this OK result does
        // not mark categories as changed there.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_general);

        settingItems = new ArrayList<>();

        settingItems.add(new CellObject("", String.valueOf(0),false,0,0,true));
        settingItems.add(new CellObject("自動で会話の音声を再生する", String.valueOf(1),false,0,1,false));

        ListAdapter adapter = new SpeakingSoundSettingArrayAdapter(this, settingItems);
        this.setListAdapter(adapter);
    }
}
