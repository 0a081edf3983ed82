/*
 * List adapter for the spelling-test settings. Whether a cell is enabled depends on one stored
 * preference, and radio and seek-bar cells are returned without being changed.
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

public class WordSpellingTestSettingArrayAdapter extends AbstractWordLearningSettingArrayAdapter {
	
	public WordSpellingTestSettingArrayAdapter(Context context,
			List<SettingItemCellObject> settings) {
		super(context, settings);
	}

	@Override
	public boolean isItemEnabled(int position) {
		// Defaults to FALSE when the preference was never set. Every position gets the same
		// answer, so all cells are enabled or disabled together.
		Boolean startFromLastWordDisabled = TorberiaUtils.getUserPreference(context, TorberiaUtils.UserPreferenceObjectField.WordSpellingTestDisableStartFromLastWord, Boolean.FALSE);
		// Inverted: with an unset preference this is false, and the result is true, so the cells
		// are enabled.
		return !startFromLastWordDisabled;
	}

	@Override
	public View getRadioView(int position, SettingItemCellObject cell,
			View convertView, RadioGroup radioGroup, RadioButton firstRadio,
			RadioButton secondRadio, RadioButton thirdRadio) {
		// Returns the view untouched, because this screen has no radio cells to fill in.
		return convertView;
	}

	@Override
	public View getSeekBarView(int position, SettingItemCellObject cell,
			View convertView, SeekBar seekBar) {
		return convertView;
	}

}
