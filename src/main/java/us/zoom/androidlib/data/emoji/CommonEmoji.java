package us.zoom.androidlib.data.emoji;

/**
 * One emoji of the picker.
 */
public class CommonEmoji {
}
