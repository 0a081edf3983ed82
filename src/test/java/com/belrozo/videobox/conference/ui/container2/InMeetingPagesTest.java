package com.belrozo.videobox.conference.ui.container2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.ui.activeshare.ActiveUserVideoFragment;
import com.belrozo.videobox.conference.ui.activeshare.UserShareFragment;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.conference.ui.view.ZmMainContentLayout;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ZmSceneConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneController;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.videomeetings.R;

/**
 * The in-meeting screen's pages over the engine stand-in's meeting: the main page with the active
 * video, the share page, and drive mode, each reached through the content pager.
 */
@RunWith(RobolectricTestRunner.class)
public class InMeetingPagesTest {
    private ActivityController<ZmFoldableConfActivity> controller;
    private ZmFoldableConfActivity activity;
    private ViewPager pager;

    @Before
    public void joinMeeting() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        controller = Robolectric.buildActivity(ZmFoldableConfActivity.class).setup();
        activity = controller.get();
        ConfMgr.getConfInst().join("me");
        ShadowLooper.idleMainLooper();
        pager = (ViewPager) ((ZmMainContentLayout) activity.findViewById(R.id.start_layout)).getChildAt(0);
    }

    @After
    public void leave() {
        ConfMgr.getConfInst().leave();
        // Drive mode's leave container stays active until its screen goes.
        controller.pause().stop().destroy();
    }

    private Fragment showPage(int item, Class<? extends Fragment> page) {
        pager.setCurrentItem(item, false);
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isResumed()) return f;
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void mainPageShowsActiveVideoAndATapSwitchesTheToolbar() {
        MainMeetingFragment main = (MainMeetingFragment) showPage(1, MainMeetingFragment.class);
        Fragment content = main.getChildFragmentManager().findFragmentById(R.id.mainFrameLayout);
        assertTrue(content instanceof ActiveUserVideoFragment && content.isResumed());

        List<Object> switches = new ArrayList<>();
        ConfViewModelProvider.getInstance().getConfViewModel(activity).getLiveDataProvider()
                .getConfLiveData(ZmConfLiveDataType.SWITCH_TOOLBAR).observeForever(switches::add);
        tap(content.requireView().findViewById(R.id.videoView));
        assertFalse(switches.isEmpty());
    }

    @Test
    public void shareSceneShowsTheSharePageOnTheSceneController() {
        MainMeetingFragment main = (MainMeetingFragment) showPage(1, MainMeetingFragment.class);
        ZmSceneConfModel scene = ConfViewModelProvider.getInstance().getViewModel(activity, ZmSceneConfModel.class.getName());
        scene.switchToSceneAndNotify(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(2, null)), true);
        ShadowLooper.idleMainLooper();
        Fragment content = main.getChildFragmentManager().findFragmentById(R.id.mainFrameLayout);
        assertTrue(content instanceof UserShareFragment && content.isResumed());
        SceneController controller = ConfViewModelProvider.getInstance().getViewModel(activity, SceneController.class.getName());
        assertNotNull(controller.getUiProxy().getShareUi());
    }

    @Test
    public void driveModeLeaveButtonOpensTheLeaveTip() {
        DriveModeFragment drive = (DriveModeFragment) showPage(0, DriveModeFragment.class);
        drive.requireView().findViewById(R.id.btnLeave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(LeaveMeetingTip.isShowing(activity.getSupportFragmentManager()));
    }
}
