// Stand-in for the meeting engine's protobuf message classes: plain data holders.
package com.belrozo.videobox.ptapp;

import java.io.Serializable;

public class IMProtos {
    public static class FileIntegrationShareInfo implements Serializable {
        private String mFileName;
        public String getFileName() { return mFileName; }
    }
}
