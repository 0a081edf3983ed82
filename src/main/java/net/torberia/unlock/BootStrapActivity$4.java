package net.torberia.unlock;

import net.torberia.common.OnCompleteListenerWithBoolean;
import net.torberia.common.TorberiaApplication;

/**
 * After the user's preference has loaded: refreshes the user (BootStrapActivity$4$2). A failed
 * load shows the retry button.
 */
public class BootStrapActivity$4 implements OnCompleteListenerWithBoolean {

    public final BootStrapActivity this$0;
    public final TorberiaApplication application;

    public BootStrapActivity$4(BootStrapActivity activity, TorberiaApplication application) {
        this.this$0 = activity;
        this.application = application;
    }

    @Override
    public void onComplete2(boolean success) {
        if (success) {
            new BootStrapActivity$4$2(this).onComplete();
        } else {
            this$0.onNetworkCheckFailed();
        }
    }
}
