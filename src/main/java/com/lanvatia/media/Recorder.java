package com.lanvatia.media;

import android.content.Context;
import android.media.AudioRecord;
import android.util.Log;

import com.lanvatia.aiengine.inner.AILog;

public class Recorder {
    public static Recorder instance;
    public final RecorderThread.Control control = new RecorderThread.Control();
    public Thread thread = null;

    public interface Listener {

    }

    public static Recorder getInstance() {
        if (instance == null) {
            synchronized (Recorder.class) {
                if (instance == null) {
                    instance = new Recorder();
                }
            }
        }
        return instance;

    }

    /**
     * Runs entirely under this lock, so the busy check and the assignment of thread cannot
     * interleave between two callers.
     */
    public void start3(Context context, RecordParam recordParam, Listener listener) throws RecorderException {
        synchronized (this) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            if (context.checkSelfPermission("android.permission.RECORD_AUDIO") == 0) {
                if (recordParam == null) {
                    throw new RecorderException("start recorder fail: illegal argument: 'recordParam' is null");
                }
                try {
                    // The caller's object is cloned, so later changes by the caller do not reach
                    // the running recorder.
                    recordParam = (RecordParam) recordParam.clone();
                } catch (CloneNotSupportedException e) {
                    String msg = e.getMessage();
                    Log.w("lanvatia_recorder", AILog.withCallerLocation(msg == null ? "" : msg));
                }
                try {
                    recordParam.validate();
                } catch (RecorderException e2) {
                    throw new RecorderException("start recorder fail: " + e2.getMessage());
                }
                // Busy is checked only after validation, so a bad param is reported even while
                // recording.
                if (this.thread != null) {
                    throw new RecorderException("start recorder fail: busy, already started");
                }
                int appByteLen = recordParam.sampleBytes;
                // 3 is AudioFormat.ENCODING_PCM_8BIT and 2 is ENCODING_PCM_16BIT. This matches
                // sampleBytes of 1 or 2.
                int recordFormat = 3;
                if (appByteLen != 1) {
                    recordFormat = 2;
                }
                // 16 is AudioFormat.CHANNEL_IN_MONO, matching validate()'s channel == 1 rule.
                int minBufSize = AudioRecord.getMinBufferSize(recordParam.sampleRate, 16, recordFormat);
                // -1 is AudioRecord.ERROR and -2 is ERROR_BAD_VALUE, meaning the hardware rejects
                // this combination.
                if (minBufSize == -1) {
                    throw new RecorderException("start recorder fail: AudioRecord.getMinBufferSize() fail " + minBufSize);
                } else if (minBufSize == -2) {
                    throw new RecorderException("start recorder fail: unsupported channel(" + recordParam.channel + "), " + "sampleBytes(" + recordParam.sampleBytes + ")," + " sampleRate(" + recordParam.sampleRate + ") : " + "AudioRecord.getMinBufferSize() fail " + minBufSize);
                } else {
                    // Source 0 is MediaRecorder.AudioSource.DEFAULT. The buffer is 30 times the
                    // minimum, to give the reader thread room before samples are lost.
                    AudioRecord audioRecord = new AudioRecord(0, recordParam.sampleRate, 16, recordFormat, minBufSize * 30);
                    // 1 is AudioRecord.STATE_INITIALIZED. Any other state means the device could
                    // not be opened.
                    if (audioRecord.getState() != 1) {
                        audioRecord.release();
                        throw new RecorderException("start recorder fail: new AudioRecord fail");
                    }
                    // The flags are reset before the new thread starts, so it cannot see a stop or
                    // finish left from the previous run.
                    synchronized (this.control.applyInfo) {
                        RecorderThread.Control.ApplyInfo applyInfo = this.control.applyInfo;
                        applyInfo.startRecording = false;
                        applyInfo.stopRecording = false;
                        applyInfo.finished = false;
                    }
                    RecorderThread recorderThread = new RecorderThread(this, recordParam, audioRecord, listener);
                    this.thread = new Thread(recorderThread);
                    this.thread.start();
                }
            } else {
                throw new RecorderException("start recorder fail: no permission android.permission.RECORD_AUDIO");
            }
        }
    }

}
