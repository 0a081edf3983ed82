/*
 * Single-method callback that is invoked when something has updated.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

public interface UpdateListener {
    void onUpdate();
}
