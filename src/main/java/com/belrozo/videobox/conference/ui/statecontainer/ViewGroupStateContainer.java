/*
 * Base for state containers whose root view starts hidden and is shown or hidden by the caller.
 * init hides the root after the parent init. Setting the visibility before init throws
 * IllegalStateException, while reading it before init or without a container returns GONE.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.state.LeaveStateContainer;

public abstract class ViewGroupStateContainer extends LeaveStateContainer {

    @Override
    public void init(@NonNull ViewGroup container) {
        super.init(container);
        container.setVisibility(View.GONE);
    }

    public void setRootVisibility(int visibility) {
        if (!initialized) {
            throw new IllegalStateException("setVisibility");
        }
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    public int getRootVisibility() {
        if (initialized && container != null) {
            return container.getVisibility();
        } else {
            return View.GONE;
        }
    }
}
