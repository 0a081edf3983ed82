package us.zoom.androidlib.data.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of emojis shown on one tab of the picker.
 */
public class EmojiCategory {
    private final List<CommonEmoji> emojis = new ArrayList<>();

    public List<CommonEmoji> getEmojis() { return emojis; }
}
