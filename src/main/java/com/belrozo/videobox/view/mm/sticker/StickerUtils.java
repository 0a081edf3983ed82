package com.belrozo.videobox.view.mm.sticker;

public class StickerUtils {
    public static String getStickerIdByFileId(String a0) { return null; }
    public static String getStickerIdByPreviewFileId(String a0) { return null; }
}
