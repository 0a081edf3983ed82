package net.torberia.unlock;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

import net.torberia.common.TorberiaUtils;

/**
 * Stores the "same_level" average wpm in averageWpmForLevel and the "upper_level" average in
 * averageWpmForNextLevel.
 * A missing level keeps the earlier value, and errors change nothing.
 */
public class BootStrapWpmCallback implements FunctionCallback<Map<String, Object>> {

    public BootStrapWpmCallback(final BootStrapActivity activity) {    }

    @Override
    public void done(Map<String, Object> map, ParseException e) {
        if (e == null && map != null) {
            Map smap = (Map)map.get("same_level");

            if (smap != null) {
                Log.d("[linguaread]", "same level wpm average is " + smap.get("wpm"));
                // The cast requires the function to return wpm as an Integer.
                TorberiaUtils.averageWpmForLevel = (Integer) smap.get("wpm");
            }

            Map imap = (Map)map.get("upper_level");

            if (imap != null) {
                TorberiaUtils.averageWpmForNextLevel = (Integer) imap.get("wpm");
            }

        }

    }
}
