/*
 * Forwards render-unit operations to the VideoSessionMgr that belongs to the unit's conference
 * instance type, taking the manager from ConfMgr on each call. Every method except typeTransform
 * does this lookup first and returns a neutral result when there is no manager: 0, false or
 * nothing. Otherwise it passes the unit's native render-info handle to the manager. initRender
 * creates and prepares that kind of handle, and releaseRender tears it down. typeTransform moves
 * an existing handle from one manager to another, taking both from VideoSessionMgrHolder.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgrHolder;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;

import us.zoom.androidlib.util.ZMLog;

/**
 * Video session delegate. VideoSessionMgr handler
 *
 */
public class ZmVideoSessionDelegate extends ZmAbsSessionDelegate {

    /**
     * Clears any picture held under propID on the unit's renderer, then adds the bitmap at
     * drawRect's left, top, right and bottom edges. Returns the addPic result, or 0 when there is
     * no manager.
     */
    @Override
    public long addRenderImage(@NonNull ZmBaseRenderUnit baseRenderUnit, @NonNull Bitmap picBitmap, @NonNull Rect drawRect, int propID) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return 0;
        }
        videoSessionMgr.removePic(baseRenderUnit.getRenderInfo(), propID, 2);
        long ret = videoSessionMgr.addPic(baseRenderUnit.getRenderInfo(), propID, picBitmap, 255, 0, drawRect.left, drawRect.top, drawRect.right, drawRect.bottom, 2);
        // The bitmap is recycled even when addPic fails, so it passes to this method and the
        // caller must not draw or reuse it afterwards. When there is no manager the early return
        // skips this line and the bitmap stays usable.
        picBitmap.recycle();
        return ret;
    }

    /**
     * Tells the native renderer about the new view size through glViewSizeChanged. Nothing happens
     * when there is no manager.
     */
    @Override
    public void associatedSurfaceSizeChanged(@NonNull ZmBaseRenderUnit baseRenderUnit, int viewWidth, int viewHeight) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        videoSessionMgr.glViewSizeChanged(baseRenderUnit.getRenderInfo(), viewWidth, viewHeight);
    }

    /**
     * Raises the unit's renderer in the stacking order and returns the native result, or false
     * when there is no manager.
     */
    @Override
    public boolean bringToTop(@NonNull ZmBaseRenderUnit baseRenderUnit) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        return videoSessionMgr.nativeBringToTop(baseRenderUnit.getRenderInfo());
    }

    /**
     * Builds a native renderer-info handle from the unit's key flag, group index, view width and
     * height, area and unit index, then prepares it. Returns 0 in three cases: there is no
     * manager, creation yields 0, or preparation fails. In the last case the handle is destroyed
     * before 0 is returned, so a created but unprepared handle never reaches the caller.
     */
    @Override
    public long initRender(@NonNull ZmBaseRenderUnit baseRenderUnit) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            ZMLog.e(ZmVideoSessionDelegate.class.getName(), "onInitRender videoSessionMgr is null");
            return 0;
        }
        long renderInfo = videoSessionMgr.nativeCreateRendererInfo(baseRenderUnit.isKeyUnit(), baseRenderUnit.getGroupIndex(), baseRenderUnit.getViewWidth(), baseRenderUnit.getViewHeight(), baseRenderUnit.getRenderUnitArea(), baseRenderUnit.getUnitIndex());
        // The && short-circuits, so nativePrepareRenderer runs only on a nonzero handle.
        if (renderInfo != 0 && !videoSessionMgr.nativePrepareRenderer(renderInfo)) {
            videoSessionMgr.nativeDestroyRendererInfo(renderInfo);
            renderInfo = 0;
        }
        return renderInfo;
    }

    /**
     * Stacks this unit's renderer below the other unit, which is identified by its unit index
     * rather than by its render-info handle.
     */
    @Override
    public boolean insertUnder(@NonNull ZmBaseRenderUnit baseRenderUnit, @NonNull ZmBaseRenderUnit underRenderUnit) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        return videoSessionMgr.nativeInsertUnder(baseRenderUnit.getRenderInfo(), underRenderUnit.getUnitIndex());
    }

    /**
     * Teardown runs in this order: clear the renderer, destroy it, then destroy the info handle.
     * Returns true whenever a manager exists, whatever the native calls report.
     */
    @Override
    public boolean releaseRender(@NonNull ZmBaseRenderUnit baseRenderUnit) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            ZMLog.e(ZmVideoSessionDelegate.class.getName(), "release videoSessionMgr is null");
            return false;
        }
        videoSessionMgr.clearRenderer(baseRenderUnit.getRenderInfo());
        videoSessionMgr.nativeDestroyRenderer(baseRenderUnit.getRenderInfo());
        videoSessionMgr.nativeDestroyRendererInfo(baseRenderUnit.getRenderInfo());
        return true;
    }

    /**
     * Animations are removed the same way as images, through removePic keyed by propID.
     */
    @Override
    public boolean removeRenderAnimation(@NonNull ZmBaseRenderUnit baseRenderUnit, int propID) {
        return removeRenderImage(baseRenderUnit, propID);
    }

    @Override
    public boolean removeRenderImage(@NonNull ZmBaseRenderUnit baseRenderUnit, int propID) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        return videoSessionMgr.removePic(baseRenderUnit.getRenderInfo(), propID, 2);
    }

    /**
     * Returns the manager's result, or false when there is no manager.
     */
    @Override
    public boolean setAspectMode(@NonNull ZmBaseRenderUnit baseRenderUnit, int aspectMode) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            ZMLog.e(ZmVideoSessionDelegate.class.getName(), "onInitRender videoSessionMgr is null");
            return false;
        }
        return videoSessionMgr.setAspectMode(baseRenderUnit.getRenderInfo(), aspectMode);
    }

    @Override
    public void setRenderBGColor(@NonNull ZmBaseRenderUnit baseRenderUnit, int bgColor) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        videoSessionMgr.setRendererBackgroudColor(baseRenderUnit.getRenderInfo(), bgColor);
    }

    /**
     * Moves the unit's renderer from the manager of its current type to the manager for type. On
     * the old manager it stops showing the video, clears the renderer and destroys it, but keeps
     * the info handle, so that the same handle can then be prepared on the new manager. The result
     * is the last native step that ran: the prepare result if a new manager exists, otherwise the
     * old manager's destroy result, otherwise false.
     */
    @Override
    public boolean typeTransform(@NonNull ZmBaseRenderUnit baseRenderUnit, int type) {
        int currentType = baseRenderUnit.getConfInstType();
        long renderInfo = baseRenderUnit.getRenderInfo();
        VideoSessionMgr oldVideoMgr = VideoSessionMgrHolder.getVideoSessionMgr(currentType);
        VideoSessionMgr newVideoMgr = VideoSessionMgrHolder.getVideoSessionMgr(type);
        boolean preResult = false;

        if (oldVideoMgr != null) {
            preResult = oldVideoMgr.stopShowVideo(renderInfo);
            ZMLog.d(ZmVideoSessionDelegate.class.getName(), "typeTransform() oldVideoMgr.stopShowVideo = [" + preResult + "]");
            oldVideoMgr.clearRenderer(renderInfo);
            preResult = oldVideoMgr.nativeDestroyRenderer(renderInfo);
            ZMLog.d(ZmVideoSessionDelegate.class.getName(), "typeTransform() oldVideoMgr.nativeDestroyRenderer = [" + preResult + "]");
        }

        if (newVideoMgr != null) {
            preResult = newVideoMgr.nativePrepareRenderer(renderInfo);
            ZMLog.d(ZmVideoSessionDelegate.class.getName(), "typeTransform() newVideoMgr.nativePrepareRenderer = [" + preResult + "]");
        }

        // Restacks the unit below the ceiling unit reported by the controller. insertUnder looks
        // up the manager by the unit's conf inst type, which this method does not change.
        ZmBaseRenderUnit ceilingUnit = ZmRenderUnitController.getInstance().getCeilUnit(baseRenderUnit);
        if (ceilingUnit != null) {
            insertUnder(baseRenderUnit, ceilingUnit);
        }

        return preResult;
    }

    /**
     * Moves the picture held under propID to drawRect's edges. Returns the native result, or 0
     * when there is no manager.
     */
    @Override
    public long updateRenderImage(@NonNull ZmBaseRenderUnit baseRenderUnit, int propID, @NonNull Rect drawRect) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return 0;
        }

        return videoSessionMgr.movePic2(baseRenderUnit.getRenderInfo(), propID, drawRect.left, drawRect.top, drawRect.right, drawRect.bottom);
    }

    /**
     * Sends the unit's current view width, height and area to the native renderer info.
     */
    @Override
    public void updateRenderInfo(@NonNull ZmBaseRenderUnit baseRenderUnit) {
        VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getConfInst(baseRenderUnit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        videoSessionMgr.nativeUpdateRendererInfo(baseRenderUnit.getRenderInfo(),
                baseRenderUnit.getViewWidth(), baseRenderUnit.getViewHeight(), baseRenderUnit.getRenderUnitArea());
    }

}
