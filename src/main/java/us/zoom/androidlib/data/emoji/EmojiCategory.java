package us.zoom.androidlib.data.emoji;

/**
 * A group of emojis shown on one tab of the picker.
 */
public class EmojiCategory {
}
