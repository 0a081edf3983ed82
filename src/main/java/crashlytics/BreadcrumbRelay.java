/*
 * Relays each breadcrumb message to the Crashlytics core by pairing it with the milliseconds
 * elapsed since the core's start time and passing both, wrapped in a CrashlyticsController$5, to
 * the controller's d member.
 */
package crashlytics;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.common.CrashlyticsController;
import com.google.firebase.crashlytics.internal.common.CrashlyticsController$5;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public final class BreadcrumbRelay implements BreadcrumbHandler {
    public final CrashlyticsCore crashlyticsCore;

    public BreadcrumbRelay(CrashlyticsCore crashlyticsCore) {
        this.crashlyticsCore = crashlyticsCore;
    }

    @Override
    public final void a(String message) {
        CrashlyticsCore core = this.crashlyticsCore;
        // time elapsed since the core was started
        long elapsed = System.currentTimeMillis() - core.c;
        CrashlyticsController controller = core.f;
        // The message is not stored here; only the elapsed value computed above and the raw text
        // travel onward.
        controller.d.b(new CrashlyticsController$5(controller, elapsed, message));
    }
}
