package com.belrozo.videobox.conference.ui.view.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;

/**
 * The pages of the gallery: each shows one page of the participants' videos.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private static final String ARG_PAGE = "page";

    private final int pageCount;
    private final boolean isMain;
    private int currentPosition;

    /**
     * One gallery page.
     */
    public static class GalleryPageFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return new ZmUserVideoGalleryView(inflater.getContext());
        }
    }

    public GalleryPagerAdapter(@NonNull FragmentManager fm, int pageCount, boolean isMain) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
        this.isMain = isMain;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        GalleryPageFragment fragment = new GalleryPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return Math.max(pageCount, 0);
    }

    public boolean isMain() {
        return isMain;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
