package us.zoom.videomeetings.richtext.b;

/**
 * A span of the rich text editor that carries one value (a color, a style).
 */
public interface RichTextSpan {
    int getValue();
}
