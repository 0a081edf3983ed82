package com.lanvatia.aiengine;

import android.content.Context;
import android.util.Log;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.ErrIdException;

import net.torberia.common.LanvatiaRecorderService;
import net.torberia.common.RecorderService;

/**
 * When run, creates an Engine. On success it stores the Engine in the service behind callback and
 * marks that service Idle.
 */
public final class Engine$1 implements Runnable {
    public final Context context;
    public final String cfg;
    public final Engine.CreateCallback callback;

    public Engine$1(Context context, String cfg, Engine.CreateCallback callback){
        this.context = context;
        this.cfg = cfg;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Engine engine = new Engine(context, cfg);
            AILog.logInfo("lanvatia", "create engine success <" + engine.hashCode() + ">");
            if (callback != null) {
                LanvatiaRecorderService service = (LanvatiaRecorderService) callback;
                service.engine = engine;
                service.status = RecorderService.RecorderStatus.Idle;
            }
        } catch (ErrIdException e) {
            RetValue retValue = new RetValue(e.errId, e.errorText, e.getCause());
            AILog.logError("lanvatia", "create engine fail: " + retValue.toString());
            // On failure the service is left untouched and the error is only logged.
            if (callback != null) {
                Log.e("TAG", retValue.errId + ", " + retValue.error);
            }
        }

    }
}
