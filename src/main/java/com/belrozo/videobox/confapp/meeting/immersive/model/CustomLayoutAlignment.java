package com.belrozo.videobox.confapp.meeting.immersive.model;

/**
 * Splits a custom layout alignment into its parts. The low 16 bits hold the X alignment (1 left,
 * 2 right, 4 center), the high 16 bits the Y alignment (0x10000 top, 0x20000 bottom, 0x40000 center).
 */
public final class CustomLayoutAlignment {

    private CustomLayoutAlignment() {
    }

    public static int getXAlignment(int alignment) {
        return alignment & 0x0000FFFF;
    }

    public static int getYAlignment(int alignment) {
        return alignment & 0xFFFF0000;
    }
}
