/*
 * Renders the rows of the four-choice test settings. The direction control shows two labels with
 * its middle segment hidden, and pre-checks the side that matches the stored question language.
 * Seek bar rows come back unchanged, and the enabled state of every row comes from one preference.
 */
package net.torberia.word;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.List;

import net.torberia.common.TorberiaUtils;
import net.torberia.setting.SettingItemCellObject;

public class WordChoiceTestSettingArrayAdapter extends AbstractWordLearningSettingArrayAdapter {

    public WordChoiceTestSettingArrayAdapter(Context context, List<SettingItemCellObject> settingItems) {
        super(context, settingItems);
    }

    @Override
    public View getSeekBarView(int position, SettingItemCellObject cellObject, View view, SeekBar seekBarView) {
        return view;
    }

    @Override
    public View getRadioView(int position, SettingItemCellObject cellObject, View view, RadioGroup radioGroup, RadioButton leftSegment, RadioButton hiddenSegment, RadioButton rightSegment) {
        // Only two directions exist, so the middle segment is removed from the layout.
        hiddenSegment.setVisibility(View.GONE);
        leftSegment.setText("英語 → 日本語");
        rightSegment.setText("日本語 → 英語");
        // A stored English code checks the left segment; any other language checks the right one.
        if (TorberiaUtils.TorberiaLang.fromCode(TorberiaUtils.getConfigMapValue(context,
                TorberiaUtils.UserPreferenceObjectField.WordChoiceTestQuestionLang.getFieldName(),
                "questionLang", TorberiaUtils.TorberiaLang.English.getCode())) == TorberiaUtils.TorberiaLang.English) {
            leftSegment.setChecked(true);
        } else {
            rightSegment.setChecked(true);
        }
        return view;
    }

    @Override
    public boolean isItemEnabled(int position) {
        // The position is ignored, so all rows are enabled or disabled together; they are disabled
        // when the start-from-last-word feature is turned off.
        return !TorberiaUtils.getUserPreference(context,
                TorberiaUtils.UserPreferenceObjectField.WordChoiceTestDisableStartFromLastWord,
                Boolean.FALSE);
    }
}
