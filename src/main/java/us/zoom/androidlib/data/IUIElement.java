package us.zoom.androidlib.data;

/**
 * A screen part (activity or fragment) that queued event actions run on.
 */
public interface IUIElement {
}
