/*
 * Shows one page of user videos as a grid of render units inside a multi-render GL view. The users
 * for the page come from an IUserSource keyed by mPageContentIndex. mPageInfo is filled by
 * refreshLayoutInfo, shared with the GalleryLayoutMgr singleton, and gives each unit its area by
 * rank. runRenderUnits creates the units once, and updateSubscription pairs them with users
 * position by position: it initializes, resizes, restarts or replaces each unit. Size changes
 * re-run the layout. The gesture listener reports clicks and maps a double click to the user whose
 * unit contains the point.
 */
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.AnnotateHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBorderRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmEmojiRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryPageInfo;
import com.belrozo.videobox.confapp.meeting.scene.ZmLBRenderUnitExtensionGroup;
import com.belrozo.videobox.confapp.meeting.scene.ZmLabelRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmMultipleRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmNameTagRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.util.DisplayUtil;
import com.belrozo.videobox.util.TextLinkUtil;
import com.belrozo.videobox.view.video.GalleryLayoutMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.util.ZmGestureDetector;
import us.zoom.androidlib.utils.ZmUIUtils;

public class ZmUserVideoGalleryView extends ZmMultipleRenderView {

    private static final String TAG = "ZmUserVideoGalleryView";

    /**
     * gap dp between units.
     */
    private static final int UNITS_GAP_DP = 4;

    /**
     * background color of user video.
     */
    private static final String USER_VIDEO_BG_COLOR = "#FF222222";


    /**
     * gap px between units.
     */
    private int mUnitsGapPx = 0;

    /**
     * index of the shown page content, -1 by default.
     */
    private int mPageContentIndex = -1;

    /**
     * The number of users shown on the current page. updateSubscription sets it before the layout
     * is refreshed, so the layout is computed for that many videos, which can be fewer than the
     * number of units.
     */
    private int mVideoCountInPage = 0;
    /**
     * background color of user video.
     */
    private int mUserVideoBGColor = 0;

    /**
     * user source, list of users which shown in the gallery page.
     */
    @Nullable
    private IUserSource mIUserSource;

     /**
     * user action listener.
     */
    @Nullable
    private IOnUserActionListener mOnUserActionListener;

    /**
     * list of the render units.
     */
    @NonNull
    private ArrayList<IZmUserSubscribingRenderUnit> mUnits = new ArrayList<>();

    /**
     * Layout parameters that are changed in place and never replaced. The same object is handed to
     * GalleryLayoutMgr, and it supplies the area for each rank.
     */
    @NonNull
    private ZmGalleryPageInfo mPageInfo = new ZmGalleryPageInfo();

    /**
     * All three constructors finish with preprocess, so every instance gets the same gap, colour,
     * gesture listener and watermark.
     */
    public ZmUserVideoGalleryView(@NonNull Context context) {
        super(context);
        preprocess(context);
    }

    public ZmUserVideoGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        preprocess(context);
    }

    public ZmUserVideoGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preprocess(context);
    }

    /**
     * Builds a unit sized to the current GL view area and this view's group index, with the given
     * id. Its extensions are emoji, border, and a group that pairs a label with a name tag. The
     * unit is not initialized or started here.
     */
    @NonNull
    private IZmUserSubscribingRenderUnit createUnit(@NonNull String id) {
        ZmRenderUnitArea glViewArea = getGLViewArea();
        int glViewWidth = glViewArea.getWidth();
        int glViewHeight = glViewArea.getHeight();
        ZmUserVideoRenderUnit unit = new ZmUserVideoRenderUnit(getGroupIndex(), glViewWidth, glViewHeight);
        unit.setId(id);
        // add the render unit extensions
        unit.addExtension(new ZmEmojiRenderUnitExtension());
        unit.addExtension(new ZmBorderRenderUnitExtension());
        unit.addExtension(new ZmLBRenderUnitExtensionGroup(
                new ZmLabelRenderUnitExtension(
                        true, true, false, true),
                new ZmNameTagRenderUnitExtension()
        ));
        return unit;
    }

    /**
     * get the render area of the unit at the given index in the page.
     * @param user user shown in the unit
     * @param rank index of the unit in the page
     * @return the render area
     */
    @NonNull
    private ZmRenderUnitArea getRenderAreaForUser(@NonNull CmmUser user, int rank) {
        // The area comes from mPageInfo by rank alone, so refreshLayoutInfo must have run with the
        // current sizes and count for the result to be current.
        return mPageInfo.getRenderUnitAreaForIndex(rank);
    }

    /**
     * Converts the dp gap to pixels, parses the background colour once, installs the gesture
     * listener and turns on the watermark.
     */
    private void preprocess(@NonNull Context context) {
        mUnitsGapPx = ZmUIUtils.dip2px(context, UNITS_GAP_DP);
        mUserVideoBGColor = Color.parseColor(USER_VIDEO_BG_COLOR);
        setOnGestureListener(new OnGestureListener());
        enableWatermark(true);
    }

    /**
     * Every margin starts as the unit gap. In portrait the visible top bar height is added to the
     * top margin and the toolbar height to the bottom margin, so that units avoid those bars.
     * Example: an 8px gap, a 100px top bar and a 120px toolbar give marginTop 108 and marginBottom
     * 128.
     */
    private void refreshLayoutInfo() {
        ZmRenderUnitArea rua = getGLViewArea();
        int viewWidth = rua.getWidth();
        int viewHeight = rua.getHeight();

        int marginLeft = mUnitsGapPx;
        int marginTop = mUnitsGapPx;
        int marginRight = mUnitsGapPx;
        int marginBottom = mUnitsGapPx;

        // A square view is not treated as portrait, so it gets only the gap margins.
        if (viewHeight>viewWidth) { // only in portrait
            ZMActivity activity = TextLinkUtil.findActivity(this);
            if (activity != null) {
                TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(
                                activity,
                                TopTitleConfModel.class.getName()
                        );
                if (topTitleConfModel != null) {
                    marginTop += topTitleConfModel.getConfDataModel().getTopBarVisibleHeight();
                    marginBottom += topTitleConfModel.getConfDataModel().getToolbarVisibleHeight();
                }
            }
        }

        mPageInfo.marginLeft = marginLeft;
        mPageInfo.marginTop = marginTop;
        mPageInfo.marginRight = marginRight;
        mPageInfo.marginBottom = marginBottom;
        mPageInfo.minGapVertical = mUnitsGapPx;
        mPageInfo.minGapHorizontal = mUnitsGapPx;
        mPageInfo.viewWidth = viewWidth;
        mPageInfo.viewHeight = viewHeight;
        mPageInfo.videoCountInCurrentPage = mVideoCountInPage;

        GalleryLayoutMgr.getInstance().setPageInfo(mPageInfo);
    }

    /**
     * Refreshes the layout, then gives each unit the area for its rank. A unit whose user id no
     * longer resolves to a user keeps its old area.
     */
    private void refreshUnitSizes() {
        refreshLayoutInfo();
        for (int rank = 0; rank < mUnits.size(); rank++) {
            IZmUserSubscribingRenderUnit unit = mUnits.get(rank);
            CmmUser user = ConfMgr.getInstance().getUserMgr().getUserById(unit.getUserId());
            if (user != null) {
                unit.updateRenderInfo(getRenderAreaForUser(user,rank));
            }
        }
    }

    /**
     * Returns an empty list when no source is set. Otherwise the source receives the page index
     * and the per-page video count from GalleryLayoutMgr.
     */
    @NonNull
    public List<CmmUser> getDisplayUsers(int pageContentIndex) {
        return mIUserSource == null ? new ArrayList<>():
                mIUserSource.getDisplayUsers(pageContentIndex, GalleryLayoutMgr.getInstance().getPageVideoCount());
    }

    public int getPageContentIndex() {
        return mPageContentIndex;
    }

    @NonNull
    public ArrayList<IZmUserSubscribingRenderUnit> getUnits() {
        return mUnits;
    }

    /**
     * Sets the index without any side effects, unlike onPageContentIndexChanged.
     */
    public void initPageContentIndex(int pageIndex) {
        mPageContentIndex = pageIndex;
    }

    /**
     * Returns false and does nothing when the index is unchanged. An index of -1 skips the
     * start/stop pre-run but still calls updateSubscription, so the source is asked for page -1.
     */
    public boolean onPageContentIndexChanged(int pageIndex) {
        ZMLog.d(TAG, "onPageIndexChanged mPageIndex =%d pageIndex =%d", mPageContentIndex, pageIndex);
        if (mPageContentIndex == pageIndex) {
            return false;
        }
        mPageContentIndex = pageIndex;

        // pre-run: start and stop running once
        if (pageIndex != -1) {
            startRunning();
            stopRunning(true, true);
        }

        // update units
        updateSubscription();
        return true;
    }

    /**
     * Left empty; units are created lazily in runRenderUnits.
     */
    @Override
    public void createRenderUnits() {
    }

    /**
     * Releases every unit but leaves them in mUnits, so a later runRenderUnits reuses them instead
     * of creating new ones.
     */
    @Override
    public void releaseRenderUnits() {
        for (int i = 0; i < mUnits.size(); i++) {
            mUnits.get(i).release();
        }
    }

    /**
     * Creates units only while the list is empty, one for each video slot per page. Example: page
     * 2 with 4 slots gives ids gallery_2_0 to gallery_2_3. The unit count then stays fixed even if
     * the page video count changes later.
     */
    @Override
    public void runRenderUnits() {
        if (mUnits.isEmpty()) {
            final int videoCount = GalleryLayoutMgr.getInstance().getPageVideoCount();
            for (int i = 0; i < videoCount; i++) {
                mUnits.add(createUnit("gallery_" + mPageContentIndex + "_" + i));
            }
        }

        updateSubscription();
    }

    public void setOnUserActionListener(@Nullable IOnUserActionListener listener) {
        mOnUserActionListener = listener;
    }

    public void setUserSource(@Nullable IUserSource source) {
        mIUserSource = source;
    }

    /**
     * Stops every unit, passing preChangeSurface through unchanged.
     */
    @Override
    public void stopRenderUnits(boolean preChangeSurface) {
        for (int i = 0; i < mUnits.size(); i++) {
            mUnits.get(i).stopRunning(preChangeSurface);
        }
    }

    /**
     * Sends the size deltas to every unit before refreshLayoutInfo recomputes the page areas and
     * refreshUnitSizes reapplies them.
     */
    @Override
    public void updateRenderUnits(int deltaWidth, int deltaHeight) {
        for (int i = 0; i < mUnits.size(); i++) {
            mUnits.get(i).associatedSurfaceSizeChanged(deltaWidth, deltaHeight);
        }

        refreshUnitSizes();
    }

    /**
     * Pairs unit i with display user i. Users beyond the number of units are not shown. Example:
     * with 4 units and 2 users, units 0 and 1 show those users. Units 2 and 3, if they had a
     * renderer, are released and replaced by fresh units with the same ids.
     */
    public void updateSubscription() {
        ZMLog.d(TAG, "updateSubscription() called");
        ArrayList<IZmUserSubscribingRenderUnit> newUnits = new ArrayList<>();
        List<CmmUser> displayUsers = getDisplayUsers(mPageContentIndex);

        // The count must be set before refreshLayoutInfo so that the areas given to the units
        // match the number of users.
        mVideoCountInPage = displayUsers.size();
        refreshLayoutInfo();

        int aspectRef = DisplayUtil.getAspectMode();

        // The conference type is read once, and every unit started in this pass uses it.
        int currentType = AnnotateHelper.getCurrentConfInstType();
        for (int i = 0; i < mUnits.size(); i++) {
            IZmUserSubscribingRenderUnit unit = mUnits.get(i);
            if (i < displayUsers.size()) {
                // draw current user video
                CmmUser user = displayUsers.get(i);
                // A zero handle means the unit has no native renderer yet, so it is initialized
                // with its slot area and background colour before it starts.
                if (unit.getRenderInfo() == 0) {
                    // init and run new user
                    ZMLog.d(TAG, "updateSubscription(), new user has joined, init and run, unit=[" + unit.getId()
                            + "], user=[" + user.getScreenName() + ", " + user.getNodeId() + "]");
                    unit.init(this, getRenderAreaForUser(user, i), currentType);
                    unit.setBackgroundColor(mUserVideoBGColor);
                    unit.startRunning(currentType, user.getNodeId());
                    newUnits.add(unit);

                } else if (AudioUtil.isSameUser(unit.getConfInstType(), unit.getUserId(), currentType, user.getNodeId())) {
                    // only update old user
                    ZMLog.d(TAG, "updateSubscription(), user has updated, unit=[" + unit.getId()
                            + "], user=[" + user.getScreenName() + ", " + user.getNodeId() + "]");
                    unit.updateRenderInfo(getRenderAreaForUser(user, i));
                    newUnits.add(unit);

                } else {
                    // rerun old user as a new user
                    ZMLog.d(TAG, "updateSubscription(), user has changed, rerun as new user, unit=["+unit.getId()
                            + "], user=[" + user.getScreenName() + ", " + user.getNodeId() + "]");

                    // The unit stays in place: it is stopped, resized to slot i, and restarted on
                    // the new user's node id.
                    unit.stopRunning(true);
                    unit.updateRenderInfo(getRenderAreaForUser(user, i));
                    unit.startRunning(currentType, user.getNodeId());
                    newUnits.add(unit);
                }
                // The aspect mode is applied in all three branches where a user occupies the slot.
                unit.setAspectMode(aspectRef);
            } else {
                // no more user, just need to create a render unit object
                if (unit.getRenderInfo() != 0) {
                    // release old
                    ZMLog.d(TAG, "updateSubscription(), user has left, release the old unit and create a new one, unit=["
                            + unit.getId() + "]");
                    // The replacement unit keeps the old id, so ids stay stable for each slot.
                    String oldId = unit.getId();
                    unit.release();
                    unit = createUnit(oldId);
                }

                newUnits.add(unit);
            }
        }
        // The new list has the same size and slot order as the old one.
        mUnits = newUnits;

    }

    /**
     * The constructor is private, so only this view can create the listener.
     */
    public class OnGestureListener extends ZmGestureDetector.SimpleZmOnGestureListener {

        private OnGestureListener() {
        }

        @Override
        public void onClick(float x, float y) {
            super.onClick(x, y);

            if (mOnUserActionListener != null) {
                mOnUserActionListener.onClick();
            }
        }

        /**
         * Hit-tests the units in list order, and the first unit whose area contains the point
         * wins. Coordinates are truncated to int. The listener is told the unit's conf type and
         * user id even when the user lookup returns null, because that lookup is used only for
         * logging.
         */
        @Override
        public void onDoubleClick(float x, float y) {
            ZMLog.d(TAG, "onDoubleClick() called with: x = [" + x + "], y = [" + y + "]");
            if (mOnUserActionListener == null) {
                return;
            }
            for (int i = 0; i < mUnits.size(); i++) {
                IZmUserSubscribingRenderUnit unit = mUnits.get(i);
                if (unit.getRenderUnitArea().contains((int) x, (int) y)) {
                    CmmUser user = ConfMgr.getInstance().getUserMgr().getUserById(unit.getUserId());
                    ZMLog.d(TAG, "onDoubleClick(): user=" + (user == null ? "null" : user.getScreenName()));
                    mOnUserActionListener.onDoubleClickUser(unit.getConfInstType(), unit.getUserId());
                    break;
                }
            }
        }
    }

    public interface IOnUserActionListener {

        void onClick();

        void onDoubleClickUser(int confType, long userId);
    }

    /**
     * The order of the returned list decides which unit slot each user gets.
     */
    public interface IUserSource {

        @NonNull
        List<CmmUser> getDisplayUsers(int pageIndex, int pageCount);
    }
}
