package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The toolbar of the old meeting screen. Its buttons are given as a mask of flags; the chat button
 * carries the count of unread messages.
 */
public class ConfToolbar extends LinearLayout {
    private int buttons;
    private int unreadChats;

    public ConfToolbar(@NonNull Context context) {
        super(context);
    }

    public ConfToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtons(int buttons) {
        this.buttons = buttons;
        requestLayout();
    }

    public void setChatsButton(int unreadChats) {
        this.unreadChats = unreadChats;
        invalidate();
    }
}
