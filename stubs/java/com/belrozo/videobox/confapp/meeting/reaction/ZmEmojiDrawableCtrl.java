// Stand-in for the native meeting engine's emoji art: a plain raise-hand disc, one colour per skin tone.
package com.belrozo.videobox.confapp.meeting.reaction;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ZmEmojiDrawableCtrl {
    /** Default yellow, then light to dark skin tones (1..5). */
    private static final int[] SKIN_TONE_COLORS = {0xFFFFC83D, 0xFFF7DECE, 0xFFF3D2A2, 0xFFD5AB88, 0xFFAF7E57, 0xFF7C533E};

    public Drawable getRaiseHandVideoReactionDrawable(int skinTone) {
        GradientDrawable hand = new GradientDrawable();
        hand.setShape(GradientDrawable.OVAL);
        hand.setColor(SKIN_TONE_COLORS[skinTone >= 0 && skinTone < SKIN_TONE_COLORS.length ? skinTone : 0]);
        hand.setSize(48, 48);
        return hand;
    }
}
