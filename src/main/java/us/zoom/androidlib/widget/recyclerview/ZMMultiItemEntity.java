package us.zoom.androidlib.widget.recyclerview;

/**
 * A list item that says which of several item layouts shows it.
 */
public interface ZMMultiItemEntity {
    int getItemType();
}
