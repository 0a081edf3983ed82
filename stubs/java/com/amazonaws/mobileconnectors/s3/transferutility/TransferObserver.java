// Stand-in for the storage SDK's transfer observer: holds the transfer's state and tells its listener on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final int id;
    private final String bucket;
    private final String key;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TransferListener listener;
    private TransferState state = TransferState.WAITING;

    TransferObserver(int id, String bucket, String key) {
        this.id = id;
        this.bucket = bucket;
        this.key = key;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public TransferState getState() {
        return state;
    }

    void progress(final long current, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgressChanged(id, current, total);
                }
            }
        });
    }

    void changeState(final TransferState newState, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = newState;
                if (listener != null) {
                    if (error != null) {
                        listener.onError(id, error);
                    }
                    listener.onStateChanged(id, newState);
                }
            }
        });
    }
}
