package com.belrozo.videobox.broadcast;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ipc.IpcData;

public class ZmConfBroadCastReceiver {
    public static Object sendBroadcast(VideoBoxApplication a0, IpcData a1) { return null; }
}
