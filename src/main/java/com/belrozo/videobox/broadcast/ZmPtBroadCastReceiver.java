package com.belrozo.videobox.broadcast;

import android.content.Context;
import com.belrozo.videobox.broadcast.ipc.IpcData;

public class ZmPtBroadCastReceiver {
    public static Object sendBroadcast(Context a0, IpcData a1) { return null; }
}
