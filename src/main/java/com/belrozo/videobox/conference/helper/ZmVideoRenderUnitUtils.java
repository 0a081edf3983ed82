/*
 * Builds bitmaps and placement rectangles for video render units. createAvatarBitmap looks up the
 * unit's user through ConfMgr and picks a call-in or h323 icon, a decoded profile picture, or a
 * fallback no-avatar drawable. setUnitImageFromFile and setUnitDrawable turn a file or a resource
 * into a bitmap sized to the unit's area and pass it to addRenderImage at the caller's z-order.
 * fitToBounds and getMinSizeRect first grow a drawable size, then hand it to computeAlignedRect,
 * which shrinks it to fit the bounds with its aspect ratio kept and places it by alignment.
 */
package com.belrozo.videobox.conference.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ExceptionFormatter;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomLayoutAlignment;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfStatus;
import com.belrozo.videobox.util.ZMBitmapFactory;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class ZmVideoRenderUnitUtils {

    private static final String LOG_TAG = "ZmVideoRenderUnitUtils";

    /**
     * Passed to decodeFile in the same argument slot where setUnitImageFromFile passes the display
     * area, so it acts as a pixel-area limit for avatar decoding.
     */
    private static final int MAX_DECODE_SIZE = 400 * 400;

    @Nullable
    private static Paint sPaint;

    @Nullable
    private static Paint sStrokePaint;

    @Nullable
    private static Paint sFillPaint;

    /**
     * Returns null when the user id is not found in the unit's conference instance; otherwise the
     * result can still be null if no bitmap could be produced or it ended up with a zero width or
     * height.
     */
    @Nullable
    public static Bitmap createAvatarBitmap(@NonNull IZmVideoRenderUnit videoRenderUnit) {
        CmmUser user = ConfMgr.getInstance().getConfInst(videoRenderUnit.getConfInstType()).getUserById(videoRenderUnit.getUserId());
        if (user == null) {
            return null;
        }

        Bitmap ret = null;
        final int mBitmapWidth = videoRenderUnit.getRenderUnitArea().getWidth();
        final int mBitmapHeight = videoRenderUnit.getRenderUnitArea().getHeight();
        String smallPicPath = user.getSmallPicPath();
        String mLocalPicPath = user.getLocalPicPath();
        boolean pureCallInUser = user.isPureCallInUser();
        boolean h323User = user.isH323User();
        VideoBoxApplication appInstance = VideoBoxApplication.getNonNullInstance();
        Resources res = appInstance.getResources();
        // Stays false when there is no conference status, which skips every picture branch and
        // goes straight to the no-avatar fallback.
        boolean isAvatarAllowed = false;
        IConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
        if (confStatus != null) {
            isAvatarAllowed = confStatus.isAvatarAllowed();
        }
        if (isAvatarAllowed && (pureCallInUser || h323User)) {
            Drawable drawable = res.getDrawable(pureCallInUser ? R.drawable.zm_phone_inmeeting : R.drawable.zm_h323_inmeeting);
            // The icon is drawn as a square no larger than the render area's shorter side or the
            // drawable's intrinsic width. For example, an area of 300x200 and an icon 96 wide give
            // a 96x96 bitmap; an empty area gives 0, so no icon is made and the fallback below
            // runs.
            int minEdgeSize = Math.min(Math.min(mBitmapWidth, mBitmapHeight), drawable.getIntrinsicWidth());
            if (minEdgeSize > 0) {
                Bitmap drawableBitmap = Bitmap.createBitmap(minEdgeSize, minEdgeSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(drawableBitmap);
                drawable.setBounds(0, 0, minEdgeSize, minEdgeSize);
                drawable.draw(canvas);
                ret = drawableBitmap;
            }
        } else if (isAvatarAllowed && !ZmStringUtils.isEmptyOrNull(mLocalPicPath)) {
            try {
                ret = ZMBitmapFactory.decodeFile(mLocalPicPath, MAX_DECODE_SIZE, false, false);
            } catch (Exception e) {
                ZMLog.d(LOG_TAG, ExceptionFormatter.format(
                        "createAvatarBitmapForUser: ZMBitmapFactory.decodeFile failed! exception=", e));
            }
            if (ret == null && !ZmStringUtils.isEmptyOrNull(smallPicPath)) {
                try {
                    ret = ZMBitmapFactory.decodeFile(smallPicPath, MAX_DECODE_SIZE, false, false);
                } catch (Exception e) {
                    ZMLog.d(LOG_TAG, ExceptionFormatter.format(
                            "createAvatarBitmapForUser: ZMBitmapFactory.decodeFile failed! exception=", e));
                }
            }
        } else if (isAvatarAllowed && !ZmStringUtils.isEmptyOrNull(smallPicPath)) {
            try {
                ret = ZMBitmapFactory.decodeFile(smallPicPath, MAX_DECODE_SIZE, false, false);
            } catch (Exception e) {
                ZMLog.d(LOG_TAG, ExceptionFormatter.format(
                        "createAvatarBitmapForUser: ZMBitmapFactory.decodeFile failed! exception=", e));
            }
            if (ret == null && !ZmStringUtils.isEmptyOrNull(mLocalPicPath)) {
                try {
                    ret = ZMBitmapFactory.decodeFile(mLocalPicPath, MAX_DECODE_SIZE, false, false);
                } catch (Exception e) {
                    ZMLog.d(LOG_TAG, ExceptionFormatter.format(
                            "createAvatarBitmapForUser: ZMBitmapFactory.decodeFile failed! exception=", e));
                }
            }
        }

        // Covers avatars not being allowed, a user with no usable picture, and failed decodes; the
        // fallback uses the drawable's own intrinsic size rather than the render area.
        if (ret == null) {
            // no avatar
            Drawable drawable = res.getDrawable(R.drawable.zm_conf_no_avatar);
            int bitmapWidth = drawable.getIntrinsicWidth();
            int bitmapHeight = drawable.getIntrinsicHeight();
            try {
                ret = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                ret = null;
            }

            if (ret != null) {
                Canvas canvas = new Canvas(ret);
                drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
                drawable.draw(canvas);
            }
        }

        // A bitmap with a zero edge cannot be rendered, so it is recycled and the caller sees
        // null.
        if (ret != null && (ret.getWidth() == 0 || ret.getHeight() == 0)) {
            ret.recycle();
            ret = null;
        }

        return ret;

    }

    /**
     * Scales the drawable size up so that it covers the bounds, then lets computeAlignedRect
     * shrink it back to fit. Example: bounds 200x100 and drawable 100x100 grow to 200x200, then
     * shrink to 100x100, giving Rect(50, 0, 150, 100).
     */
    public static @NonNull Rect fitToBounds(int boundsWidth, int boundsHeight, int drawableWidth, int drawableHeight) {
        if (drawableWidth < boundsWidth) {
            drawableHeight = drawableHeight * boundsWidth / drawableWidth;
            drawableWidth = boundsWidth;
        }
        // Uses the height already changed by the width step, so the scaling is cumulative and each
        // edge ends at least as large as the bounds.
        if (drawableHeight < boundsHeight) {
            drawableWidth = drawableWidth * boundsHeight / drawableHeight;
            drawableHeight = boundsHeight;
        }
        // horizontally and vertically centered
        return computeAlignedRect(boundsWidth, boundsHeight, drawableWidth, drawableHeight, 262148);
    }

    /**
     * Makes the drawable at least 60dp in each edge while keeping its aspect ratio. Example with
     * 60dp = 120px: 60x30 becomes 120x60, which is still short, so the final size is 240x120;
     * computeAlignedRect may then shrink it to the bounds.
     */
    public static @NonNull Rect getMinSizeRect(int boundsWidth, int boundsHeight, int drawableWidth, int drawableHeight) {
        int minSize = ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 60.0F);
        // Only a narrow drawable is grown; one that is already wide enough is passed on unchanged,
        // even if it is short.
        if (drawableWidth < minSize) {
            drawableHeight = drawableHeight * minSize / drawableWidth;
            if (drawableHeight < minSize) {
                drawableWidth = minSize * minSize / drawableHeight;
                drawableHeight = minSize;
            } else {
                drawableWidth = minSize;
            }
        }
        // horizontally and vertically centered
        return computeAlignedRect(boundsWidth, boundsHeight, drawableWidth, drawableHeight, 262148);
    }

    /**
     * First shrinks the drawable to fit inside the bounds, with its aspect ratio kept and integer
     * division truncating, then places it from the x and y parts of alignment. Example: bounds
     * 200x100 and drawable 400x100 shrink to 200x50, and a centered y gives top 25 and bottom 75.
     */
    public static @NonNull Rect computeAlignedRect(int bounds_w, int bounds_h, int drawable_w, int drawable_h, int alignment) {
        if (drawable_w > bounds_w) {
            drawable_h = drawable_h * bounds_w / drawable_w;
            drawable_w = bounds_w;
        }
        // Checked after the width step, so a drawable too large in both edges ends up inside both
        // limits.
        if (drawable_h > bounds_h) {
            drawable_w = drawable_w * bounds_h / drawable_h;
            drawable_h = bounds_h;
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // Unmatched x or y values leave that axis at 0, so the rectangle can collapse to zero
        // width or height.
        switch (CustomLayoutAlignment.getXAlignment(alignment)) {
            case 1:
                left = 0;
                right = 0 + drawable_w;
                break;
            case 2:
                left = bounds_w - drawable_w;
                right = bounds_w;
                break;
            case 4:
                left = (bounds_w - drawable_w) / 2;
                right = left + drawable_w;
                break;
        }

        switch (CustomLayoutAlignment.getYAlignment(alignment)) {
            case 65536:
                top = 0;
                bottom = 0 + drawable_h;
                break;
            case 131072:
                top = bounds_h - drawable_h;
                bottom = bounds_h;
                break;
            case 262144:
                top = (bounds_h - drawable_h) / 2;
                bottom = top + drawable_h;
                break;
        }

        return new Rect(left, top, right, bottom);
    }

    /**
     * Returns false whenever share optimization is off, GR is active, the unit is null or not
     * running, or no video session exists; only then is the user's video type compared with 2.
     */
    public static boolean isScreenShareUnit(@Nullable IZmUserSubscribingRenderUnit unit) {
        if (!AudioUtil.isShareOptimizationEnabled()) {
            return false;
        }
        if (GRMgr.getInstance().isInGR()) {
            return false;
        }
        if (unit == null || !unit.isInRunning()) {
            return false;
        }
        VideoSessionMgr sessionMgr = ConfMgr.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (sessionMgr == null) {
            return false;
        }
        return sessionMgr.getVideoTypeByID(unit.getUserId()) == 2;
    }

    /**
     * Decodes with the display area as the size limit and places the image over the whole render
     * area; if decoding fails or returns null, nothing is added to the unit.
     */
    public static void setUnitImageFromFile(@NonNull IZmRenderUnit unit, @Nullable String pathName, int zOrder) {
        VideoBoxApplication appInstance = VideoBoxApplication.getNonNullInstance();
        int displayArea = ZmUIUtils.getDisplayArea(appInstance);
        ZMLog.i(LOG_TAG, "setUnitFG, before decode image");
        Bitmap smallAvatarBitmap = null;
        try {
            // Exceptions from decoding, including those for a null path, are only logged, and the
            // null result then ends the method.
            smallAvatarBitmap = ZMBitmapFactory.decodeFile(pathName, displayArea, false, false);
        } catch (Exception e) {
            ZMLog.d(LOG_TAG, ExceptionFormatter.format("setUnitImageFG: ZMBitmapFactory.decodeFile failed! exception=", e));
        }
        ZMLog.i(LOG_TAG, "setUnitFG, after decode image");
        if (smallAvatarBitmap == null) {
            return;
        }

        ZmRenderUnitArea renderUnitArea = unit.getRenderUnitArea();
        Rect rect = new Rect(0, 0, renderUnitArea.getWidth(), renderUnitArea.getHeight());
        unit.addRenderImage(smallAvatarBitmap, rect, zOrder);
    }

    /**
     * Renders the resource into a bitmap exactly the size of the render area, stretching the
     * drawable to it. A missing resource, an empty area or a failed allocation returns without
     * adding anything.
     */
    public static void setUnitDrawable(@NonNull IZmRenderUnit unit, @DrawableRes int iconId, int zOrder) {
        ZmRenderUnitArea renderUnitArea = unit.getRenderUnitArea();
        Rect rect = new Rect(0, 0, renderUnitArea.getWidth(), renderUnitArea.getHeight());
        VideoBoxApplication appInstance = VideoBoxApplication.getNonNullInstance();
        Drawable drawable = null;
        try {
            drawable = appInstance.getDrawable(iconId);
        } catch (Exception e) {
        }
        if (drawable == null) {
            return;
        }
        Canvas canvas;
        Bitmap bitmap;
        int width = rect.width();
        int height = rect.height();
        // Bitmap.createBitmap does not accept zero or negative sizes, so an area that has not been
        // laid out yet is skipped here.
        if (width > 0 && height > 0) {
            bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                ZMLog.e(LOG_TAG, error, "");
            }
            if (bitmap == null) {
                return;
            }
            canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else {
            return;
        }

        unit.addRenderImage(bitmap, rect, zOrder);
    }
}
