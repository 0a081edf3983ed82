package com.belrozo.videobox.emoji;

public class EmojiManagerHolder {
    private static final EmojiManagerHolder sInstance = new EmojiManagerHolder();
    public static EmojiManagerHolder getInstance() { return sInstance; }
    public Object getEmojiHelper() { return null; }
}
