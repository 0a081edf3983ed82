/*
 * Wraps one native evaluation engine handle. The feed, start2 and stop methods each need a
 * non-zero handle, call the matching native function, and turn a non-zero return into an
 * ErrIdException. The delete method releases the handle and cancels the current callback. Every
 * public method synchronizes on the instance, and start2 also holds the class-wide LOCK around the
 * native start. Each start2 call gives the engine a new CallbackTransmit, which turns every engine
 * message into a SubEvalResult. It hands that result to the CommonSdkCallback unless the callback
 * is cancelled or already released.
 */
package com.lanvatia.aiengine.inner;

import androidx.annotation.NonNull;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.EvalResult;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSdk {

    /**
     * Shared by all instances, so native starts made through start2 on different objects do not
     * overlap. CallbackTransmit.run takes it while decoding a token id.
     */
    public static final Object LOCK = new Object();

    /**
     * Native engine handle; zero means not created or already deleted, and feed, start2 and stop
     * throw error 900013 while it is zero.
     */
    public long handle = 0;

    /**
     * True from a successful start2 until stop succeeds or delete runs.
     */
    public boolean running = false;
    /**
     * Callback of the most recent successful start2; stop and delete clear it, and delete first
     * sets its cancelled flag.
     */
    public CommonSdkCallback callback = null;

    /**
     * need to delete handle if it is not used anymore
     */
    public void delete() {
        synchronized (this) {
            AILog.logInfo("lanvatia",
                    "aiengine_delete()");
            // A zero handle makes a repeated delete return at once.
            if (0 == handle) {
                return;
            }
            // Cancelling before the native delete makes CallbackTransmit drop any result that
            // arrives later, because the transmit keeps its own reference to this same callback
            // object.
            if (callback != null) {
                callback.cancelled = true;
            }
            AIEngine.aiengine_delete(handle);
            handle = 0;
            running = false;
            callback = null;
        }
    }

    /**
     * feed audio data
     *
     * @param data buffer to write
     * @param size amount to write in bytes
     * @throws ErrIdException is thrown for the specific reason
     */
    public void feed(
            @NonNull byte[] data,
            int size)
            throws ErrIdException {
        synchronized (this) {
            AILog.logInfo("lanvatia",
                    "aiengine_feed(): " + size);
            if (0 == handle) {
                AILog.logError("lanvatia",
                        "the common-sdk engine is not created or has been deleted (900013)");
                throw new ErrIdException(900013,
                        "the common-sdk engine is not created or has been deleted");
            }
            // A zero return means success; any other value is turned into an exception below.
            int err = AIEngine.aiengine_feed(handle, data, size);
            if (0 == err) {
                return;
            }
            // The error comes from the native last-error code and text. A code of zero falls back
            // to 900012 with the raw return value, so a return of -3 becomes
            // ErrIdException(900012, "aiengine_feed fail: ret=-3").
            int errId = 0;
            String error = "";
            try {
                errId = AIEngine.aiengine_get_last_error_code();
                error = AIEngine.aiengine_get_last_error_text();
                if (errId == 0) {
                    error = "aiengine_feed fail: ret=" + err;
                    errId = 900012;
                } else {
                    error = "aiengine_feed fail: " + error;
                }
            } catch (LinkageError e) {
                // Reached when the last-error functions cannot be linked; the same 900012 fallback
                // with the raw return value is used.
                AILog.logTrace("lanvatia", e.getMessage());
                error = "aiengine_feed fail: ret=" + err;
                errId = 900012;
            }
            AILog.logError("lanvatia", error + " (" + errId + ")");
            throw new ErrIdException(errId, error);
        }
    }

    /**
     * start the common-sdk engine
     *
     * @param json     the input json
     * @param refText  ref text
     * @param callback the callback to be notified
     */
    public void start2(
            @NonNull String json,
            @NonNull byte[] refText,
            @NonNull CommonSdkCallback callback,
            @NonNull Object params)
            throws ErrIdException {
        synchronized (this) {
            AILog.logInfo("lanvatia",
                    "aiengine_start(): " + json);
            if (0 == handle) {
                AILog.logError("lanvatia",
                        "the common-sdk engine is not created or has been deleted (900013)");
                throw new ErrIdException(900013,
                        "the common-sdk engine is not created or has been deleted");
            }
            int err;
            // Locks are taken in the order this, then LOCK; CallbackTransmit.run takes only LOCK,
            // so it never waits on this instance.
            synchronized (LOCK) {
                // A new CallbackTransmit is built for every call and starts its release thread at
                // once, even if the native start then fails.
                err = AIEngine.aiengine_start(
                        handle, json,
                        refText,
                        new CallbackTransmit(callback),
                        params
                );
                // running and callback change only when the native start returns zero, while both
                // locks are still held.
                if (0 == err) {
                    running = true;
                    this.callback = callback;
                    return;
                }
            }
            // Failure reporting follows the same last-error rules and 900012 fallback as feed.
            int errId = 0;
            String error = "";
            try {
                errId = AIEngine.aiengine_get_last_error_code();
                error = AIEngine.aiengine_get_last_error_text();
                if (errId == 0) {
                    error = "aiengine_start fail: ret=" + err;
                    errId = 900012;
                } else {
                    error = "aiengine_start fail: " + error;
                }
            } catch (LinkageError e) {
                AILog.logTrace("lanvatia", e.getMessage());
                error = "aiengine_start fail: ret=" + err;
                errId = 900012;
            }
            AILog.logError("lanvatia", error + " (" + errId + ")");
            throw new ErrIdException(errId, error);
        }
    }

    /**
     * call aiengine_stop
     *
     * @throws ErrIdException is thrown for the specific reason
     */
    public void stop() throws ErrIdException {
        synchronized (this) {
            AILog.logInfo("lanvatia",
                    "aiengine_stop()");
            if (0 == handle) {
                AILog.logError("lanvatia",
                        "the common-sdk engine is not created or has been deleted (900013)");
                throw new ErrIdException(900013,
                        "the common-sdk engine is not created or has been deleted");
            }
            int err = AIEngine.aiengine_stop(handle);
            if (0 == err) {
                // Clearing callback here does not cancel it. The CallbackTransmit given to the
                // engine keeps its own reference, so results sent after stop are still delivered
                // until the release thread clears it.
                running = false;
                callback = null;
                return;
            }
            int errId = 0;
            String error = "";
            try {
                errId = AIEngine.aiengine_get_last_error_code();
                error = AIEngine.aiengine_get_last_error_text();
                if (errId == 0) {
                    error = "aiengine_stop fail: ret=" + err;
                    errId = 900012;
                } else {
                    error = "aiengine_stop fail: " + error;
                }
            } catch (LinkageError e) {
                AILog.logTrace("lanvatia", e.getMessage());
                error = "aiengine_stop fail: ret=" + err;
                errId = 900012;
            }
            AILog.logError("lanvatia", error + " (" + errId + ")");
            throw new ErrIdException(errId, error);
        }
    }

    /**
     * implement the common sdk callback
     */
    public static class CallbackTransmit
            implements AIEngine.aiengine_callback {

        /**
         * Volatile because run reads it while ReleaseCallbackThread may set it to null from
         * another thread.
         */
        public volatile CommonSdkCallback callback;
        /**
         * Set by run when a message has a non-zero eof or errId, or is binary; the release thread
         * polls it.
         */
        public volatile boolean finished = false;

        public CallbackTransmit(@NonNull CommonSdkCallback callback) {
            // The release thread starts right after this assignment, so the reference is dropped
            // in time even if no message ever sets finished.
            this.callback = callback;
            (new ReleaseCallbackThread(this)).start();
        }

        /**
         * release CommonSdkCallback instance
         */
        public static class ReleaseCallbackThread extends Thread {

            /**
             * Weak so the watcher does not keep the transmit alive; once the transmit is
             * collected, the thread ends without touching anything.
             */
            public final WeakReference<CallbackTransmit> ref;

            public ReleaseCallbackThread(
                    @NonNull CallbackTransmit callbackTransmit) {
                this.ref = new WeakReference<>(callbackTransmit);
            }

            @Override
            public void run() {
                // Checks finished once a second. The counter is decremented before the test, so
                // the 500th sleep breaks the loop, and waiting lasts about 500 seconds at most
                // before the release step runs anyway.
                int loopCount = 500;
                CallbackTransmit callbackTransmit;
                do {
                    try {
                        // An interrupt is only printed; polling continues.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (--loopCount <= 0) {
                        break;
                    }
                    callbackTransmit = ref.get();
                    if (callbackTransmit == null) {
                        return;
                    }
                } while (!callbackTransmit.finished);
                try {
                    // Keeps the callback one more minute after finishing. For example, if finished
                    // is set 3.5 s after start, the 4 s poll sees it and the reference is dropped
                    // about 64 s after start.
                    Thread.sleep(60 * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                callbackTransmit = ref.get();
                if (callbackTransmit == null) {
                    return;
                }
                // Only the transmit's reference is cleared; the callback object is not cancelled.
                callbackTransmit.callback = null;
            }
        }

        @Override
        public int run(byte[] tokenId, int messageType, byte[] data, int size) {
            String sTokenId;
            synchronized (LOCK) {
                // A null tokenId stays null; otherwise the bytes up to the first zero are read as
                // UTF-8.
                sTokenId = tokenId == null ? null :
                        FUN.decodeCString(tokenId);
                AILog.logTrace("lanvatia", "common-sdk callback: tokenId=" + sTokenId
                        + " type=" + messageType
                        + " size=" + size);
            }
            EvalResult result;
            // For JSON messages, text that does not parse, or that has none of the keys checked
            // below, is reported as RESULT.
            if (messageType == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                result = new SubEvalResult();
                result.tokenId = sTokenId;
                result.isLast = false;
                result.type = EvalResult.Type.UNKNOWN;
                result.text = null;
                result.recFilePath = null;
                if (data != null && size > 0) {
                    String jsonByCPP;
                    jsonByCPP = FUN.decodeBounded(data, size);
                    result.text = jsonByCPP;
                    AILog.logTrace("lanvatia", "common-sdk result: " + jsonByCPP);
                    JSONObject jsonObjByCPP;
                    // Invalid JSON is still delivered, as RESULT with the raw text, and returns
                    // before any key is checked.
                    try {
                        jsonObjByCPP = new JSONObject(jsonByCPP);
                    } catch (JSONException e) {
                        AILog.logError("lanvatia", "common-sdk result is not valid json");
                        result.type = EvalResult.Type.RESULT;
                        CommonSdkCallback cb = callback;
                        if (cb != null && !cb.cancelled) {
                            cb.onResult(result);
                        }
                        return 0;
                    }
                    // A non-zero eof marks the result as last and the session as finished; an eof
                    // that is not an integer is logged and ignored.
                    if (jsonObjByCPP.has("eof")) {
                        try {
                            int tmp = jsonObjByCPP.getInt("eof");
                            result.isLast = tmp != 0;
                            finished = tmp != 0;
                        } catch (JSONException e) {
                            AILog.logError("lanvatia", e.getMessage());
                        }
                    }
                    // errId takes precedence over vad_status, which takes precedence over
                    // sound_intensity. For {"errId":1,"vad_status":0} the type is ERROR and isLast
                    // is true even without eof.
                    int errId = 0;
                    if (jsonObjByCPP.has("errId")) {
                        try {
                            errId = jsonObjByCPP.getInt("errId");
                        } catch (JSONException e) {
                            AILog.logError("lanvatia", e.getMessage());
                        }
                    }
                    if (errId != 0) {
                        result.isLast = true;
                        result.type = EvalResult.Type.ERROR;
                        finished = true;
                    } else if (jsonObjByCPP.has("vad_status")) {
                        result.type = EvalResult.Type.VAD;
                    } else if (jsonObjByCPP.has("sound_intensity")) {
                        result.type = EvalResult.Type.SOUND_INTENSITY;
                    } else {
                        result.type = EvalResult.Type.RESULT;
                    }
                } else {
                    // Missing or empty data is delivered as RESULT with empty text.
                    AILog.logError("lanvatia", "common-sdk result is null/empty");
                    result.type = EvalResult.Type.RESULT;
                    result.text = "";
                }
            } else if (messageType == AIEngine.AIENGINE_MESSAGE_TYPE_BIN) {
                // A binary message ends the session: the result is marked last, typed BIN, and its
                // text stays null.
                result = new SubEvalResult();
                result.tokenId = sTokenId;
                result.isLast = true;
                result.type = EvalResult.Type.BIN;
                result.text = null;
                if (data != null && size > 0) {
                    byte[] bytes = Arrays.copyOf(data, size);
                }
                result.recFilePath = null;
                finished = true;
            } else {
                // Other message types are parsed the same way, but they keep UNKNOWN when errId,
                // vad_status and sound_intensity are all absent. Invalid or empty text is
                // delivered as UNKNOWN rather than RESULT.
                result = new SubEvalResult();
                result.tokenId = sTokenId;
                result.isLast = false;
                result.type = EvalResult.Type.UNKNOWN;
                result.text = null;
                result.recFilePath = null;
                if (data != null && size > 0) {
                    String jsonByCPP = FUN.decodeBounded(data, size);
                    AILog.logTrace("lanvatia", "common-sdk result: " + jsonByCPP);
                    result.text = jsonByCPP;
                    byte[] bytes = Arrays.copyOf(data, size);

                    JSONObject jsonObjByCPP;
                    try {
                        jsonObjByCPP = new JSONObject(jsonByCPP);
                    } catch (JSONException e) {
                        CommonSdkCallback cb = callback;
                        if (cb != null && !cb.cancelled) {
                            cb.onResult(result);
                        }
                        return 0;
                    }
                    if (jsonObjByCPP.has("eof")) {
                        try {
                            int tmp = jsonObjByCPP.getInt("eof");
                            result.isLast = tmp != 0;
                            finished = tmp != 0;
                        } catch (JSONException e) {
                            AILog.logError("lanvatia", e.getMessage());
                        }

                    }
                    int errId = 0;
                    if (jsonObjByCPP.has("errId")) {
                        try {
                            errId = jsonObjByCPP.getInt("errId");
                        } catch (JSONException e) {
                            AILog.logError("lanvatia", e.getMessage());
                        }
                    }
                    if (errId != 0) {
                        result.isLast = true;
                        result.type = EvalResult.Type.ERROR;
                        finished = true;
                    } else if (jsonObjByCPP.has("vad_status")) {
                        result.type = EvalResult.Type.VAD;
                    } else if (jsonObjByCPP.has("sound_intensity")) {
                        result.type = EvalResult.Type.SOUND_INTENSITY;
                    }
                } else {
                    AILog.logError("lanvatia", "common-sdk result is null/empty");
                    result.text = "";
                }
            }
            // Read once into a local because the release thread may null the field between the
            // check and the call; a cancelled callback receives nothing.
            CommonSdkCallback cb = callback;
            if (cb != null && !cb.cancelled) {
                cb.onResult(result);
            }
            // The engine gets 0 back for every message, including ones that are invalid or empty.
            return 0;
        }
    }

    /**
     * Concrete EvalResult built by CallbackTransmit; setRecFilePath writes the inherited field
     * directly, and setErrorText uses the base behaviour.
     */
    public static class SubEvalResult extends EvalResult {
        @Override
        public void setRecFilePath(String recFilePath) {
            this.recFilePath = recFilePath;
        }

        @Override
        public void setErrorText(int code, String errorText) {
            super.setErrorText(code, errorText);
        }
    }
}
