package net.torberia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseCloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The learning log's first page graphs the reading time saved today. */
@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Test
    public void studyTimePageGraphsTodaysReading() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        Map<String, Object> reading = new HashMap<>();
        reading.put("todayString", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        reading.put("readWordsCount", 300);
        reading.put("readingTime", 120);
        reading.put("readingStudyTime", 120);
        ParseCloud.callFunction("saveReadingLogToUserLog", reading);

        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        LogDetailGraphFragment time = (LogDetailGraphFragment) activity.detailFragments.get(0);
        assertEquals("time", time.pageKey);
        assertTrue(Backend.waitFor(() -> time.dailySeries != null && time.dailySeries.getItemCount() == 7
                && time.dailySeries.getY(6) >= 2.0, 30));
        Backend.logOut();
    }
}
