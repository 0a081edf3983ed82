package net.torberia.common;

import android.os.Bundle;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

/**
 * This interface is used to coach the controller for a List
 * based activity to display its List contents.
 */
public interface ListCoachable {
    public Bundle getArguments2();
    /**
     * Each map holds one row's fields for the controller to display.
     */
    public List<Map<String, Object>> getListItems();
    public ListView getListView();
}
