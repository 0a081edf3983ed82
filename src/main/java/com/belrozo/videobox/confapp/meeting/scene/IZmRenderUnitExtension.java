/*
 * Defines an extension layered onto a host render unit: it is given its host, reacts to the same
 * status messages, receives render operations and host size changes, and appends to accessibility
 * text. The nested comparator orders extensions by layer.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;

import java.util.List;

public interface IZmRenderUnitExtension extends IZmRenderUnitMessageConsumer{

    /** 拓展功能都有一个层级 */
    int getLayerIndex();

    void checkUpdateExtension();

    void checkStartExtension();

    void checkStopExtension();

    void setHostUnit(@NonNull IZmRenderUnit unit);

    void doRenderOperations(@NonNull List<RenderOperationValue> operationValues);

    void onHostUnitSizeChanged(int weight, int height, int oldW, int oldH);

    void appendAccText(@NonNull StringBuilder builder);

    int getExtensionWidth();
    int getExtensionHeight();

    /** 按层级排序拓展 */
    class Comparator implements java.util.Comparator<IZmRenderUnitExtension> {

        @Override
        public int compare(IZmRenderUnitExtension first, IZmRenderUnitExtension second) {
            // A null on either side counts as equal instead of throwing.
            if (first == null || second == null) {
                return 0;
            }

            if (first == second) {
                return 0;
            }

            // Ascending by layer: layers 1 and 3 give -2, so the lower layer sorts first.
            return first.getLayerIndex() - second.getLayerIndex();
        }
    }
}
