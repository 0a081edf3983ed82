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
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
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

import net.torberia.event.TorberiaMeetingActivity;
import net.torberia.testsupport.LessonMeeting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.sdk.ZoomSDK;
import us.zoom.videomeetings.R;

/**
 * The in-meeting screen's pages over the engine stand-in's meeting: the main page with the active
 * video, the share page, drive mode and the gallery, each reached through the content pager, on the
 * meeting of a lesson a new student opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InMeetingPagesTest {
    private ActivityController<TorberiaMeetingActivity> controller;
    private TorberiaMeetingActivity activity;
    private ViewPager pager;

    @Before
    public void joinLessonMeeting() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        controller = LessonMeeting.open("Student " + System.nanoTime()).visible();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        pager = (ViewPager) ((ZmMainContentLayout) activity.findViewById(R.id.start_layout)).getChildAt(0);
    }

    @After
    public void leave() {
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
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
    public void galleryPagesShowTheOthersInTheMeeting() {
        List<Long> others = new ArrayList<>();
        for (String name : new String[] {"Ann", "Ben", "Cleo", "Dan", "Eve"}) {
            others.add(ConfMgr.getConfInst().userJoins(name).getNodeId());
        }
        ShadowLooper.idleMainLooper();
        GalleryContainerFragment gallery = (GalleryContainerFragment) showPage(2, GalleryContainerFragment.class);
        // The users whose units run on each of the gallery's pages, swiped through one by one: more
        // than a phone's page holds, so they go on to the next page.
        ViewPager galleryPager = gallery.requireView().findViewById(R.id.galleryViewPager);
        List<Long> shown = new ArrayList<>();
        int pagesWithUsers = 0;
        for (int item = 1; item < galleryPager.getAdapter().getCount() - 1; item++) {
            galleryPager.setCurrentItem(item);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            List<Long> onPage = usersShown(gallery);
            shown.addAll(onPage);
            if (!onPage.isEmpty()) pagesWithUsers++;
        }
        assertTrue(shown.toString(), shown.containsAll(others));
        assertTrue(pagesWithUsers >= 2);
        // Back on the second page, one more joins: the page on show takes them in.
        galleryPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long fay = ConfMgr.getConfInst().userJoins("Fay").getNodeId();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(usersShown(gallery).contains(fay));
    }

    private static List<Long> usersShown(GalleryContainerFragment gallery) {
        List<Long> shown = new ArrayList<>();
        for (Fragment f : gallery.getChildFragmentManager().getFragments()) {
            if (f.isResumed()) {
                assertTrue(f.requireView().isShown());
                for (IZmUserSubscribingRenderUnit unit : ((ZmUserVideoGalleryView) f.requireView()).getUnits()) {
                    if (unit.getRenderInfo() != 0) shown.add(unit.getUserId());
                }
            }
        }
        return shown;
    }

    @Test
    public void driveModeLeaveButtonOpensTheLeaveTip() {
        DriveModeFragment drive = (DriveModeFragment) showPage(0, DriveModeFragment.class);
        drive.requireView().findViewById(R.id.btnLeave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(LeaveMeetingTip.isShowing(activity.getSupportFragmentManager()));
    }
}
