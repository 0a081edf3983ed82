/*
 * Handles the getRecipeFinishRateLog result for LogDetailRecipeFragment. It builds a
 * Monday-to-Sunday series from the "logs" map, keyed by day strings, and stores the series,
 * maxValue, labels, selfRanking and formatted summary directly on the fragment. It also derives
 * the week caption and the ranking title, with a fallback ranking period. The finished texts and
 * ranking go to LogDetailLoadCallback through TorberiaUtils.runOnMainThread.
 */
package net.torberia.log;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.torberia.common.TorberiaUtils;

import org.achartengine.model.XYSeries;

public class LogDetailRecipeFragmentCallback implements FunctionCallback<Map<String, Object>> {
    public final SimpleDateFormat keyFormat;
    public final SimpleDateFormat shortFormat;
    public final SimpleDateFormat japaneseFormat;
    public final Date startDate;
    public final LogDetailRecipeFragment fragment;
    public final SimpleDateFormat isoFormat;

    public LogDetailRecipeFragmentCallback(LogDetailRecipeFragment fragment, Date date, SimpleDateFormat keyFormat, SimpleDateFormat shortFormat, SimpleDateFormat japaneseFormat, SimpleDateFormat isoFormat) {
        this.fragment = fragment;
        this.startDate = date;
        this.keyFormat = keyFormat;
        this.shortFormat = shortFormat;
        this.japaneseFormat = japaneseFormat;
        this.isoFormat = isoFormat;
    }

    @Override
    public void done(Map<String, Object> object, ParseException e) {
        // On error it returns before touching any fragment field or view.
        if (e != null) return;

        Map<String, Object> logByDay = (Map<String, Object>) object.get("logs");
        Map<String, Object> ranking = (Map<String, Object>) object.get("rankerInfo");
        Map<String, Object> summary = (Map<String, Object>) object.get("summary");

        // The result must contain logs, rankerInfo and summary maps; a missing rankerInfo makes
        // this line throw.
        fragment.selfRanking = (Map<String, Object>)ranking.get("self");
        fragment.series = new XYSeries(null);
        fragment.maxValue = 0.0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        // Steps back to Monday. DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and Sunday is
        // treated as 8. Wednesday (4) moves back 2 days, Monday moves 0, and Sunday moves back 6.
        cal.add(Calendar.DATE, -(((cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 8 : cal.get(Calendar.DAY_OF_WEEK)) - 2)));
        Date startOfWeek = cal.getTime();
        for (int i = 0; i < 7; i++) {
            String dayKey = keyFormat.format(cal.getTime());
            String dayDesc = shortFormat.format(cal.getTime());

            // Every day gets a label, but only days whose log has isTarget true get a series
            // point, so the series can have gaps or be empty.
            fragment.dayLabels.put((double) i, dayDesc);

            Map<String, Object> recipeLog = (Map<String, Object>) logByDay.get(dayKey);

            if (recipeLog != null) {
                boolean dayIsTarget = (recipeLog.get("isTarget") != null) && (Boolean)recipeLog.get("isTarget");
                if (dayIsTarget) {
                    Number number = (Number)recipeLog.get("value");
                    // A target day with no value is plotted as 0.
                    double value = (number == null) ? 0 : number.doubleValue();
                    fragment.series.add(i, value);
                    if (fragment.maxValue < value) {
                        fragment.maxValue = value;
                    }
                }
            }

            // Advancing only six times leaves cal on Sunday, which becomes endOfWeek.
            if (i < 6) cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        Date endOfWeek = cal.getTime();

        String graphSummaryText = String.format(Locale.getDefault(), "%s 〜 %s",
                japaneseFormat.format(startOfWeek), japaneseFormat.format(endOfWeek));

        Date fromDate = null;
        Date toDate = null;
        try {
            // A missing or unparsable period string throws here, and the catch then replaces both
            // dates, even if the first one parsed.
            fromDate = isoFormat.parse((String)ranking.get("periodFrom"));
            toDate = isoFormat.parse((String)ranking.get("periodTo"));
        } catch (Exception x) {
            // The fallback period is the previous Monday to Sunday: 7 days back from this Sunday,
            // then 6 more.
            cal.add(Calendar.DAY_OF_MONTH, -7);
            toDate = cal.getTime();
            cal.add(Calendar.DAY_OF_MONTH, -6);
            fromDate = cal.getTime();
        }
        // Uses a fixed default label when the server gives no group display name.
        String groupName = (ranking.get("groupDisplayName") != null) ? (String)ranking.get("groupDisplayName") : "同一ランク";
        String rankingTitle = String.format(Locale.getDefault(), "週間ランキング(%s %s〜%s)", groupName, japaneseFormat.format(fromDate), japaneseFormat.format(toDate));

        // A missing summary value counts as 0; the formatted text uses one decimal in the default
        // locale.
        double summaryValue = (((Number)summary.get("value") == null) ? 0 : ((Number)summary.get("value")).doubleValue());
        fragment.formattedValue = String.format(Locale.getDefault(), "%.1f", summaryValue);

        TorberiaUtils.runOnMainThread(new LogDetailLoadCallback(this, graphSummaryText, rankingTitle, ranking), null);
    }
}
