// Stand-in for the meeting engine's protobuf message classes: plain data holders.
package com.belrozo.videobox.ptapp;

import java.io.Serializable;

public class PhoneProtos {
    public static class PBXEmergencyNumberProto implements Serializable {
        private boolean mIsEmergency;
        public boolean getIsEmergency() { return mIsEmergency; }
    }
    public static class CmmSIPCallLiveTranscriptionResultProto implements Serializable {
        private int mAction;
        private int mAsrEngineType;
        private int mErrorCode;
        public int getAction() { return mAction; }
        public int getAsrEngineType() { return mAsrEngineType; }
        public int getErrorCode() { return mErrorCode; }
    }
}
