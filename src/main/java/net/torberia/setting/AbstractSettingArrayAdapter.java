package net.torberia.setting;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.List;

import net.torberia.common.CellObject;
import net.torberia.common.GeneralArrayAdapter;

public abstract class AbstractSettingArrayAdapter extends GeneralArrayAdapter<SettingItemCellObject> {

    public AbstractSettingArrayAdapterCallback callback = null;
    public int lastProgress;

    public interface AbstractSettingArrayAdapterCallback {

        void onSwitchChanged(View view, SettingItemCellObject settingItem, boolean isChecked);
        void onRadioChecked(View view, SettingItemCellObject settingItem, int checkedId);
        void onSeekBarStopped(View view, SettingItemCellObject settingItem, int progress);
    }

    public AbstractSettingArrayAdapter(
        Context context, List<SettingItemCellObject> items
    ) {
        super(context, items);
    }

    public abstract boolean isItemEnabled(int position);
    public abstract View getRadioView(int position, SettingItemCellObject settingItem, View view, RadioGroup radioGroup, RadioButton radioButtonOn, RadioButton radioButtonOff1, RadioButton radioButtonOff2);
    public abstract View getSeekBarView(int position, SettingItemCellObject settingItem, View view, SeekBar seekBar);
    public abstract int getStep();

    @Override
    public int getItemViewType(int position) {
        CellObject item = (CellObject) items.get(position);
        return ((SettingItemCellObject)item).viewType.getCode();
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }
}
