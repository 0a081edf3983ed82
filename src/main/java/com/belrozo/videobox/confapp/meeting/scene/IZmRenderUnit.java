/*
 * Declares the contract for a render unit, an area of an abstract render view with an id, group
 * and unit indices, an optional cover layout, stacked render images and pluggable extensions.
 * Because it extends the message consumer interface, a unit receives the same status callbacks as
 * its extensions.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;

import java.util.List;

public interface IZmRenderUnit extends IZmRenderUnitMessageConsumer {
    @NonNull
    String getId();

    void setId(@NonNull String  id);

    boolean stopRunning(boolean isEndTime);

    long getInitTime();

    boolean typeTransform(int type);

    long getRenderInfo();

    void updateRenderInfo(@NonNull ZmRenderUnitArea area);

    /**
     * Takes the view the unit attaches to and the area it occupies; getAttachedView may return
     * null, so a unit can exist without a view.
     */
    boolean init(@NonNull ZmAbsRenderView abstractView, @NonNull ZmRenderUnitArea rect, int layoutTree);

    boolean release();

    void updateUnit();

    int getGroupIndex();

    int getUnitIndex();

    @Nullable
    FrameLayout getCover();

    void setCancelCover(boolean isCancelCover);

    boolean isKeyUnit();

    @Nullable
    ZmAbsRenderView getAttachedView();

    @NonNull
    ZmRenderUnitArea getRenderUnitArea();

    void setBackgroundColor(int color);


    void associatedSurfaceSizeChanged(int left, int top);

    boolean setAspectMode(int AspectMode);

    /**
     * Each extension is itself a message consumer, and startOrStopExtensions switches extensions
     * with one flag.
     */
    boolean addExtension(@NonNull IZmRenderUnitExtension extension);

    /**
     * Images are addressed by an int id here and in removeRenderImage, while both add and update
     * return a long.
     */
    long updateRenderImage(int renderImageID, @Nullable Rect rect);

    /**
     * Both bitmap and rect may be null; an order value is passed with each image.
     */
    long addRenderImage(@Nullable Bitmap bitmap, @Nullable Rect rect, int order);

    boolean removeRenderImage(int renderImageID);

    boolean isInRunning();

    boolean isInIdle();

    int getViewWidth();

    int getViewHeight();

    void doRenderOperations(@NonNull List<RenderOperationValue> operationValues);

    void startOrStopExtensions(boolean isStart);

    int getConfInstType();

    @NonNull
    String getAccessibilityDescription();
}
