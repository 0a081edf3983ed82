/*
 * Holds an optional screen name and three display flags, and moves them across a Parcel.
 * writeToParcel, readFromParcel and the Parcel constructor all use one order: the screen name
 * string, then showScreenName, incorrectPassword and showPassword as one byte each. Any new field
 * must go in the same position in all three, or the values read back shift into the wrong fields.
 */
package com.belrozo.videobox.conference.model.passcode;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.ZmStringUtils;

public class PasscodeInfo implements Parcelable {

    @Nullable
    private String screenName;

    private boolean showScreenName;

    private boolean incorrectPassword;

    private boolean showPassword;

    /**
     * Defaults set both show flags to true and incorrectPassword to false. screenName stays null
     * until it is set.
     */
    public PasscodeInfo() {
        showScreenName = true;
        incorrectPassword = false;
        showPassword = true;
    }

    @NonNull
    public String getScreenName() {
        // The method is annotated non-null, so a null field goes through safeString instead of
        // being returned directly.
        return ZmStringUtils.safeString(screenName);
    }

    public void setIncorrectPassword(boolean bIncorrectPassword) {
        this.incorrectPassword = bIncorrectPassword;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    public void setShowScreenName(boolean showScreenName) {
        this.showScreenName = showScreenName;
    }

    public boolean isShowScreenName() {
        return showScreenName;
    }

    public boolean isShowPassword() {
        return showPassword;
    }

    public boolean isIncorrectPassword() {
        return incorrectPassword;
    }

    public void setShowPassword(boolean showPassword) {
        this.showPassword = showPassword;
    }

    @NonNull
    @Override
    public String toString() {
        // The labels in this text differ from the field names, so searching logs by field name
        // will not find them.
        return "ZmNamePassCode{" +
                "mScreenName='" + screenName + '\'' +
                ", mShowScreenName=" + showScreenName +
                ", bIncorrectPassword=" + incorrectPassword +
                ", mbShowPassword=" + showPassword +
                '}';
    }

    public static final Parcelable.Creator<PasscodeInfo> CREATOR = new Parcelable.Creator<PasscodeInfo>() {
        @Override
        public PasscodeInfo createFromParcel(Parcel source) {
            return new PasscodeInfo(source);
        }

        @Override
        public PasscodeInfo[] newArray(int size) {
            return new PasscodeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.screenName);
        // Each boolean is written as byte 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte(this.showScreenName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.incorrectPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPassword ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.screenName = source.readString();
        this.showScreenName = source.readByte() != 0;
        this.incorrectPassword = source.readByte() != 0;
        this.showPassword = source.readByte() != 0;
    }

    /**
     * This mirrors readFromParcel field for field and is what CREATOR uses to rebuild an instance.
     */
    public PasscodeInfo(Parcel in) {
        this.screenName = in.readString();
        this.showScreenName = in.readByte() != 0;
        this.incorrectPassword = in.readByte() != 0;
        this.showPassword = in.readByte() != 0;
    }
}
