/*
 * Bundles the flags, action string and optional CallAlertAction needed to start
 * IntegrationActivity, and launch turns them into an explicit Intent. All three fields are final,
 * so an instance launches the same request each time it is used.
 */
package com.belrozo.videobox.conference.model.integration;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.util.ActivityLauncher;

public class IntegrationIntent {

    /**
     * launch stores the alert under this extra key, and the receiving side must read it back with
     * the same key.
     */
    public static final String integrationExtraKey = "ARG_INTEGRATION";

    @NonNull
    private final String action;
    @Nullable
    private final CallAlertAction integration;
    private final int flags;

    public IntegrationIntent(int flags, @NonNull String action, @Nullable CallAlertAction integration) {
        this.flags = flags;
        this.action = action;
        this.integration = integration;
    }

    @NonNull
    public String getAction() {
        return action;
    }

    @Nullable
    public CallAlertAction getIntegration() {
        return integration;
    }

    public int getFlags() {
        return flags;
    }

    public void launch(@NonNull Context context) {
        Intent intent = new Intent(context, IntegrationActivity.class);
        // setFlags replaces every flag on the Intent rather than adding to it.
        intent.setFlags(flags);
        intent.setAction(action);
        // A null integration is still put under the key, so the extra exists but holds null.
        intent.putExtra(integrationExtraKey, integration);
        ActivityLauncher.startActivity(context, intent);
    }
}
