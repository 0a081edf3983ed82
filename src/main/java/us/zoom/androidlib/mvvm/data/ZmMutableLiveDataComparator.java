/*
 * Orders ZmMutableLiveData instances by the time of their last setValue, oldest first, with nulls
 * before any instance.
 */
package us.zoom.androidlib.mvvm.data;

import java.util.Comparator;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;

public class ZmMutableLiveDataComparator implements Comparator<ZmMutableLiveData> {

    @Override
    public int compare(ZmMutableLiveData o1, ZmMutableLiveData o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }

        if (o1 == null) {
            return -1;
        }

        if (o2 == null) {
            return 1;
        }

        // Only the sign of the difference is returned, so an instance never set (-1) sorts before
        // those that were.
        long diff = o1.getLastUpdateTime() - o2.getLastUpdateTime();
        if (diff == 0) {
            return 0;
        } else {
            return (diff > 0) ? 1 : -1;
        }
    }
}
