package com.belrozo.videobox.conference.ui.container2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.torberia.event.TorberiaMeetingActivity;
import net.torberia.testsupport.LessonMeeting;
import net.torberia.testsupport.Taps;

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
        LessonMeeting.close();
    }

    /** The content pager's page on show, of that type. */
    private Fragment contentPage(Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isResumed()) return f;
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    @Test
    public void mainPageShowsActiveVideoAndATapSwitchesTheToolbar() {
        MainMeetingFragment main = (MainMeetingFragment) contentPage(MainMeetingFragment.class);
        Fragment content = main.getChildFragmentManager().findFragmentById(R.id.mainFrameLayout);
        assertTrue(content instanceof ActiveUserVideoFragment && content.isResumed());

        List<Object> switches = new ArrayList<>();
        ConfViewModelProvider.getInstance().getConfViewModel(activity).getLiveDataProvider()
                .getConfLiveData(ZmConfLiveDataType.SWITCH_TOOLBAR).observeForever(switches::add);
        View video = content.requireView().findViewById(R.id.videoView);
        Taps.tap(video);
        // A single tap is told once no second one follows.
        Taps.frames(video);
        assertFalse(switches.isEmpty());
    }

    @Test
    public void shareSceneShowsTheSharePageOnTheSceneController() {
        MainMeetingFragment main = (MainMeetingFragment) contentPage(MainMeetingFragment.class);
        ZmSceneConfModel scene = ConfViewModelProvider.getInstance().getViewModel(activity, ZmSceneConfModel.class.getName());
        scene.switchToSceneAndNotify(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(2, null)), true);
        ShadowLooper.idleMainLooper();
        Fragment content = main.getChildFragmentManager().findFragmentById(R.id.mainFrameLayout);
        assertTrue(content instanceof UserShareFragment && content.isResumed());
        SceneController controller = ConfViewModelProvider.getInstance().getViewModel(activity, SceneController.class.getName());
        assertNotNull(controller.getUiProxy().getShareUi());
    }

    @Test
    public void swipesGoThroughTheGalleryPagesAndBack() {
        List<Long> others = new ArrayList<>();
        for (String name : new String[] {"Ann", "Ben", "Cleo", "Dan", "Eve"}) {
            others.add(ConfMgr.getConfInst().userJoins(name).getNodeId());
        }
        ShadowLooper.idleMainLooper();
        // From the main page a swipe opens the gallery; further swipes go on through its pages, more
        // than a phone's page holds, to the last one, where a swipe goes no further.
        Taps.swipe(pager, -pager.getWidth() / 2f, 0);
        GalleryContainerFragment gallery = (GalleryContainerFragment) contentPage(GalleryContainerFragment.class);
        List<List<Long>> pages = swipeThroughGallery(gallery, -1);
        assertEquals(2, pages.size());
        assertPagesShow(pages, others);
        // On the last page, others join and one leaves: the page on show takes them in, and the
        // swipes go on to the pages they fill, then all the way back to the main page.
        ConfMgr.getConfInst().userLeaves(others.remove(0));
        for (String name : new String[] {"Fay", "Gus", "Hal", "Ida", "Jo", "Kim", "Lee", "Max"}) {
            others.add(ConfMgr.getConfInst().userJoins(name).getNodeId());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(usersShown(gallery).contains(others.get(4))); // Fay
        pages = swipeThroughGallery(gallery, -1);
        List<List<Long>> back = swipeThroughGallery(gallery, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(pages.get(pages.size() - 1), back.get(0));
        assertEquals(4, back.size());
        assertPagesShow(back, others);
        // From the main page a swipe opens the gallery's first page again. With the last of five
        // pages on show, nine leave: that page takes the users of the last page left, and the way
        // back shows each user still in once.
        Taps.swipe(pager, -pager.getWidth() / 2f, 0);
        gallery = (GalleryContainerFragment) contentPage(GalleryContainerFragment.class);
        assertEquals(back.get(back.size() - 1), usersShown(gallery));
        for (String name : new String[] {"Ned", "Oda", "Pam", "Quin"}) {
            others.add(ConfMgr.getConfInst().userJoins(name).getNodeId());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(5, swipeThroughGallery(gallery, -1).size());
        for (int i = 0; i < 9; i++) {
            ConfMgr.getConfInst().userLeaves(others.remove(others.size() - 1));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        back = swipeThroughGallery(gallery, 1);
        assertEquals(2, back.size());
        assertPagesShow(back, others);
    }

    /** Swipes the gallery on (direction -1) or back (1) until a swipe leaves its page or the gallery; the users of each page shown. */
    private List<List<Long>> swipeThroughGallery(GalleryContainerFragment gallery, int direction) {
        View galleryPager = gallery.requireView().findViewById(R.id.galleryViewPager);
        List<List<Long>> pages = new ArrayList<>();
        pages.add(usersShown(gallery));
        while (pages.size() < 10) {
            Taps.swipe(galleryPager, direction * galleryPager.getWidth() / 2f, 0);
            List<Long> onPage = usersShown(gallery);
            if (pager.getCurrentItem() != 2 || onPage.equals(pages.get(pages.size() - 1))) break;
            pages.add(onPage);
        }
        return pages;
    }

    /** Each page shows users, and the pages show each of the others once. */
    private static void assertPagesShow(List<List<Long>> pages, List<Long> others) {
        List<Long> shown = new ArrayList<>();
        for (List<Long> page : pages) {
            assertFalse(pages.toString(), page.isEmpty());
            shown.addAll(page);
        }
        assertEquals(shown.toString(), shown.size(), new HashSet<>(shown).size());
        assertTrue(shown.toString(), shown.containsAll(others));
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
        Taps.swipe(pager, pager.getWidth() / 2f, 0);
        DriveModeFragment drive = (DriveModeFragment) contentPage(DriveModeFragment.class);
        Taps.tap(drive.requireView().findViewById(R.id.btnLeave));
        assertTrue(LeaveMeetingTip.isShowing(activity.getSupportFragmentManager()));
    }
}
