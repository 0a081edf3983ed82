package android.support.v4.media;

/**
 * Outlined helper: a new StringBuilder that starts with the text.
 */
public final class e_2 {
    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
