package net.torberia.setting;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torberia.R;

public class AbstractSettingArrayAdapter$2 implements SeekBar.OnSeekBarChangeListener {

    public final AbstractSettingArrayAdapter adapter;
    public final View view;
    public final SettingItemCellObject settingItem;

    public AbstractSettingArrayAdapter$2(
        AbstractSettingArrayAdapter adapter,
        View view,
        SettingItemCellObject settingItem
    ) {
        this.adapter = adapter;
        this.view = view;
        this.settingItem = settingItem;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean changed) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.adapter.lastProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int diff = Math.abs(seekBar.getProgress() - this.adapter.lastProgress);
        if (diff == 0) {
            return;
        }
        int progress = seekBar.getProgress();
        int lastProgress = this.adapter.lastProgress;
        // Snap the progress to the nearest multiple of the step
        int step =
            Math.round((float)progress / (float)this.adapter.getStep())
                * this.adapter.getStep();

        seekBar.setProgress(step);
        TextView progressTextView =
            (TextView)this.view.findViewById(R.id.progressTextView);
        if (progressTextView != null) {
            progressTextView.setText(((float)step / 1000.0f) + "秒");
        }

        AbstractSettingArrayAdapter.AbstractSettingArrayAdapterCallback callback = this.adapter.callback;
        if (callback == null) {
            return;
        }
        callback.onSeekBarStopped(this.view, this.settingItem, step);
    }
}
