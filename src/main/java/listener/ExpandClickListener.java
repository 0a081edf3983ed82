package listener;

import android.view.View;

import net.torberia.word.WordListSeriesSelectArrayAdapter;

/**
 * Click on a series row's arrow: asks the adapter's listener to expand or collapse that group.
 */
public final class ExpandClickListener implements View.OnClickListener {
    private final WordListSeriesSelectArrayAdapter adapter;
    private final int groupPosition;

    public ExpandClickListener(WordListSeriesSelectArrayAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.toggleGroup(groupPosition);
        }
    }
}
