package net.torberia.setting;

import android.widget.RadioGroup;

public class AbstractSettingArrayAdapter$1 implements RadioGroup.OnCheckedChangeListener {

    public final AbstractSettingArrayAdapter adapter;
    public final SettingItemCellObject settingItem;

    public AbstractSettingArrayAdapter$1(
        AbstractSettingArrayAdapter adapter,
        SettingItemCellObject settingItem
    ) {
        this.adapter = adapter;
        this.settingItem = settingItem;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        AbstractSettingArrayAdapter.AbstractSettingArrayAdapterCallback callback = this.adapter.callback;
        if (callback == null) {
            return;
        }
        callback.onRadioChecked(radioGroup, this.settingItem, checkedId);
    }
}
