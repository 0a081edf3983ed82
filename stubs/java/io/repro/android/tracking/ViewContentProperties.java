// Stand-in for the Repro SDK (io.repro:repro-android-sdk, not served here): analytics calls are kept on this device only.
package io.repro.android.tracking;

public class ViewContentProperties {
    private String contentCategory;

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    public String getContentCategory() {
        return contentCategory;
    }
}
