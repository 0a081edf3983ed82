/*
 * Mutable pair of a show flag and a user name. The flag starts false and the name starts null
 * until set.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;

public class StartRecordInfo {
    private boolean show;
    private String userName;

    public String getUserName() {
        return this.userName;
    }

    public boolean isShow() {
        return this.show;
    }

    /**
     * The user name is quoted in the output, so a name that was never set prints as 'null'.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ZmStartRecordInfo{userName='");
        sb.append(this.userName);
        sb.append('\'');
        sb.append(", isShow=");
        sb.append(this.show);
        sb.append('}');
        return sb.toString();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
