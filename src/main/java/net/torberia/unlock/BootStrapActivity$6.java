package net.torberia.unlock;

import net.torberia.common.OnCompleteListener;
import net.torberia.common.TorberiaApplication;

/**
 * Last start-up step: BootStrapBookmarkListener requests the bookmarks and finishes startup.
 */
public class BootStrapActivity$6 implements OnCompleteListener {

    public final BootStrapActivity this$0;
    public final TorberiaApplication application;

    public BootStrapActivity$6(BootStrapActivity activity, TorberiaApplication application) {
        this.this$0 = activity;
        this.application = application;
    }

    @Override
    public void onComplete() {
        new BootStrapBookmarkListener(this$0, application).onComplete();
    }
}
