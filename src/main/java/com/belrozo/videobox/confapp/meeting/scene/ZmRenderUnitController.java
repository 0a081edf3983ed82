package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the render units that are initialized, so that a unit can find the one layered right above
 * it in the same render group.
 */
public class ZmRenderUnitController {
    private static final ZmRenderUnitController sInstance = new ZmRenderUnitController();

    @NonNull
    private final List<ZmBaseRenderUnit> mUnits = new ArrayList<>();

    @NonNull
    public static ZmRenderUnitController getInstance() {
        return sInstance;
    }

    public void add(@NonNull ZmBaseRenderUnit unit) {
        if (!mUnits.contains(unit)) {
            mUnits.add(unit);
        }
    }

    public void remove(@NonNull ZmBaseRenderUnit unit) {
        mUnits.remove(unit);
    }

    /**
     * The unit of the same group with the lowest unit index above the given unit's, or null.
     */
    @Nullable
    public ZmBaseRenderUnit getCeilUnit(@NonNull ZmBaseRenderUnit unit) {
        ZmBaseRenderUnit ceil = null;
        for (ZmBaseRenderUnit other : mUnits) {
            if (other.getGroupIndex() == unit.getGroupIndex() && other.getUnitIndex() > unit.getUnitIndex()
                    && (ceil == null || other.getUnitIndex() < ceil.getUnitIndex())) {
                ceil = other;
            }
        }
        return ceil;
    }
}
