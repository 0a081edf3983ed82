package com.belrozo.videobox.conference.ui.container;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConfLayoutHelper {
    public void bindRootLayout(ConstraintLayout a0) { }
}
