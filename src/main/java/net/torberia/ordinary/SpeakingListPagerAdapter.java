/*
 * Supplies fragments by page title for a BaseListPagerAdapter: the title exactly "Top"
 * (case-sensitive) gets a SpeakingTopFragment, and every other title gets an OrdinaryListFragment.
 */
package net.torberia.ordinary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.torberia.common.BaseListPagerAdapter;

public class SpeakingListPagerAdapter extends BaseListPagerAdapter {
    public SpeakingListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment createFragment(String title) {
        if (title.equals("Top")) {
            return new SpeakingTopFragment();
        }
        else {
            return new OrdinaryListFragment();
        }
    }
}
