/*
 * Carries an activity result's request code, result code and optional result Intent, fixed at
 * construction and exposed only through getters.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import android.content.Intent;

import androidx.annotation.Nullable;

public class ActivityResultInfo {
    /**
     * Null when the object was built with a null Intent.
     */
    @Nullable
    private Intent data;
    private int requestCode;
    private int resultCode;

    public ActivityResultInfo(int requestCode, int resultCode, @Nullable Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = intent;
    }

    @Nullable
    public Intent getData() {
        return this.data;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public int getResultCode() {
        return this.resultCode;
    }
}
