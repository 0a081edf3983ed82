package com.belrozo.videobox.conference.ui.container;

import android.view.KeyEvent;

public class ConfKeyEventHandler {
    public static boolean onKeyDown(Object a0, int a1, KeyEvent a2) { return false; }
}
