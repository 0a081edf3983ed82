/*
 * Settings screen for the four-choice word test. onCreate loads the stored question language into
 * selectedLang, defaulting to English, and adds the reset cell, the question and answer direction
 * control and the start-from-last-word cell. Radio changes only update selectedLang in memory.
 * needsSave compares it with the stored value and writes it back only when they differ.
 */
package net.torberia.word;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import net.torberia.R;
import net.torberia.common.OnCompleteCallback;
import net.torberia.common.TorberiaUtils;
import net.torberia.setting.SettingItemCellObject;

public class WordChoiceTestSettingActivity extends AbstractWordLearningSettingActivity {
    /**
     * Language picked on screen and not yet saved; needsSave compares it with the stored value.
     */
    public TorberiaUtils.TorberiaLang selectedLang;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedLang = TorberiaUtils.TorberiaLang.fromCode(TorberiaUtils.getConfigMapValue(this,
                TorberiaUtils.UserPreferenceObjectField.WordChoiceTestQuestionLang.getFieldName(),
                "questionLang", TorberiaUtils.TorberiaLang.English.getCode())
        );
        addResetCell();
        addSettingItem(
                SettingItemCellObject.SettingItemViewType.SegmentedControl,
                "cellQuestionAnswerFromTo",
                "問題と解答",
                new OnCompleteCallback() {
                    @Override
                    public void onComplete(Object object) {
                        // The cast object is not used; the direction choice is picked up in
                        // onRadioChecked instead.
                        SettingItemCellObject settingItemCellObject = (SettingItemCellObject) object;
                    }
                });
        addStartFromLastWordCell();
    }

    @Override
    public String getHeaderTitle() {
        return "単語4択テスト設定";
    }

    @Override
    public TorberiaUtils.UserPreferenceObjectField getPreferenceField() {
        return TorberiaUtils.UserPreferenceObjectField.WordChoiceTestDisableStartFromLastWord;
    }

    @Override
    public TorberiaUtils.TorberiaWordLearningType getWordLearningType() {
        return TorberiaUtils.TorberiaWordLearningType.WordLearningTypeChoice;
    }

    @Override
    public boolean needsSave() {
        TorberiaUtils.UserPreferenceObjectField fieldObj = TorberiaUtils.UserPreferenceObjectField.WordChoiceTestQuestionLang;
        TorberiaUtils.TorberiaLang originalLang = TorberiaUtils.TorberiaLang.fromCode(TorberiaUtils.getConfigMapValue(this,
                fieldObj.getFieldName(), fieldObj.getKeyString(), TorberiaUtils.TorberiaLang.English.getCode()));
        // Enum constants are compared by identity, so this is true only when the chosen language
        // differs from the stored one.
        if (originalLang != selectedLang) {
            TorberiaUtils.putProfileValue(this, fieldObj.getFieldName(),
                    fieldObj.getKeyString(), selectedLang.getCode(), false);
            // True reports that a changed language was written; an unchanged language writes
            // nothing and returns false.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSwitchChanged(View view, SettingItemCellObject cellObject, boolean isChecked) {
        toggleSettingValue(isChecked);
    }

    @Override
    public void onRadioChecked(View view, SettingItemCellObject cellObject, int checkedId) {
        RadioGroup radioGroup = (RadioGroup) view;
        // Reads the group's current selection rather than checkedId: the left segment means
        // English and any other button means Japanese.
        if (radioGroup.getCheckedRadioButtonId() == R.id.leftSegment) {
            selectedLang = TorberiaUtils.TorberiaLang.English;
        } else {
            selectedLang = TorberiaUtils.TorberiaLang.Japanese;
        }
    }

    @Override
    public void onSeekBarStopped(View view, SettingItemCellObject cellObject, int progress) {

    }

    @Override
    public AbstractWordLearningSettingArrayAdapter createAdapter() {
        WordChoiceTestSettingArrayAdapter adapter = new WordChoiceTestSettingArrayAdapter(this, settingItems);
        // Setting the callback routes switch and radio events from the rows back to this activity.
        adapter.callback = this;
        return adapter;
    }
}
