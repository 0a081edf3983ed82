package net.torberia.common;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter that saves no page states: a recreated pager builds its pages afresh.
 */
public abstract class SaveNoStatesFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public SaveNoStatesFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public SaveNoStatesFragmentStatePagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
