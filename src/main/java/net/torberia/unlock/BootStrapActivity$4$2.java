package net.torberia.unlock;

import com.parse.ParseUser;

import app.billing.UserPurchaseSyncCallback;
import net.torberia.common.OnCompleteListener;

/**
 * Fetches the current user again (plan and purchase fields may have changed on the server), then
 * UserPurchaseSyncCallback goes on with BootStrapActivity$6.
 */
public class BootStrapActivity$4$2 implements OnCompleteListener {

    public final BootStrapActivity$4 this$1;

    public BootStrapActivity$4$2(BootStrapActivity$4 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onComplete() {
        ParseUser.getCurrentUser().fetchInBackground(new UserPurchaseSyncCallback(this, this$1.application));
    }
}
