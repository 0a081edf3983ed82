/*
 * Filename filters for Crashlytics report files, chosen by an int type: names starting with .ae,
 * names starting with event, or event names that do not end in an underscore.
 */
package crashlytics;

import com.google.firebase.crashlytics.internal.common.CrashlyticsController;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;

public final class ReportFileFilter implements FilenameFilter {
    public static final ReportFileFilter DOT_AE_FILTER = new ReportFileFilter(0);
    public static final ReportFileFilter EVENT_FILTER = new ReportFileFilter(1);
    public static final ReportFileFilter UNSENT_EVENT_FILTER = new ReportFileFilter(2);

    public final int type;

    public ReportFileFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean accept(File file, String name) {
        // Only 0 and 1 have their own cases; 2 and any other value fall to the default branch.
        switch (this.type) {
            case 0: {
                int controllerValue = CrashlyticsController.p_3;
                return name.startsWith(".ae");
            }
            case 1: {
                Charset charset = CrashlyticsReportPersistence.d;
                return name.startsWith("event");
            }
            default: {
                Charset charset = CrashlyticsReportPersistence.d;
                // For example, event0001 is accepted while event0001_ is rejected, though type 1
                // would accept both.
                return name.startsWith("event") && !name.endsWith("_");
            }
        }
    }
}
