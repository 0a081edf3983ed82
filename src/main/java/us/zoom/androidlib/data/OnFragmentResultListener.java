package us.zoom.androidlib.data;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A fragment that takes the result of a page it opened.
 */
public interface OnFragmentResultListener {
    void onFragmentResult(@Nullable Bundle result);
}
