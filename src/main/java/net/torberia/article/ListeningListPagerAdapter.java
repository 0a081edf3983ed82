package net.torberia.article;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.torberia.common.BaseListPagerAdapter;
import net.torberia.listening.ListeningTopFragement;
import net.torberia.listening.VoiceListFragment;

/**
 * Pages of the listening top: the tile page for "Top", the voice units for "voice", and an article
 * list for every other listening category.
 */
public class ListeningListPagerAdapter extends BaseListPagerAdapter {
    public ListeningListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment createFragment(String key) {
        if (key.equals("Top")) {
            return new ListeningTopFragement();
        } else if (key.equals("voice")) {
            return new VoiceListFragment();
        } else {
            return new ArticleListFragment();
        }
    }
}
