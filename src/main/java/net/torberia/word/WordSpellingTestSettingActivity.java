/*
 * Settings screen for the spelling test that adds a reset cell and a start-from-last-word cell to
 * the base setting list. Switch changes are stored through the base class's toggleSettingValue,
 * under the preference field returned by getPreferenceField. The radio and seek-bar callbacks do
 * nothing, and needsSave returns false, so only the switch changes anything.
 */
package net.torberia.word;

import android.os.Bundle;
import android.view.View;

import net.torberia.common.TorberiaUtils;
import net.torberia.setting.SettingItemCellObject;

public class WordSpellingTestSettingActivity extends AbstractWordLearningSettingActivity {
	
	@Override
	public void onSwitchChanged(View v, SettingItemCellObject cell, boolean isOn) {
		toggleSettingValue(isOn);
	}
	
	@Override
	public String getHeaderTitle() {
		return "単語スペルテスト設定";
	}

	@Override
	public void onRadioChecked(View v, SettingItemCellObject cell, int checkedId) {
		
	}

	@Override
	public void onSeekBarStopped(View v, SettingItemCellObject cell, int progress) {

	}

	@Override
	public boolean needsSave() {
		return false;
	}

	@Override
	public AbstractWordLearningSettingArrayAdapter createAdapter() {
		WordSpellingTestSettingArrayAdapter adapter = new WordSpellingTestSettingArrayAdapter(this, settingItems);
		// Makes this activity the adapter's callback, so the adapter can reach the overrides
		// above.
		adapter.callback = this;
		return adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addResetCell();
		addStartFromLastWordCell();
	}

	@Override
	public TorberiaUtils.UserPreferenceObjectField getPreferenceField() {
		return TorberiaUtils.UserPreferenceObjectField.WordSpellingTestDisableStartFromLastWord;
	}

	@Override
	public TorberiaUtils.TorberiaWordLearningType getWordLearningType() {
		return TorberiaUtils.TorberiaWordLearningType.WordLearningTypeSpelling;
	}
}
