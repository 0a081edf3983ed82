package com.belrozo.videobox.util;

import android.text.style.ClickableSpan;
import androidx.fragment.app.FragmentActivity;
import us.zoom.androidlib.widget.ZMEditText;

public class SpanHelper {
    public void updateContactSpan(FragmentActivity a0, ZMEditText a1, boolean a2, Object a3) { }
    public void updateContactSpan(FragmentActivity a0, ZMEditText a1, boolean a2, Object a3, ClickableSpan a4) { }
}
