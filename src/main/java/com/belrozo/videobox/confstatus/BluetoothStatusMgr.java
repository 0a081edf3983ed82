/*
 * Routes conference audio to a Bluetooth headset. Where VoiceEngineCompat reports SCO support, it
 * asks HeadsetUtil for SCO and polls with a delayed Runnable until SCO comes up. Otherwise it
 * enters A2DP mode and switches AudioManager to MODE_NORMAL, saving the old mode for
 * stopBluetoothHeadset to restore. The singleton's mScoOn, mScoCountDown and mSavedAudioMode hold
 * the routing state shared by the start, stop, poll and notify paths. Route changes are reported
 * to ConfMgr's AudioSessionMgr whenever one exists.
 */
package com.belrozo.videobox.confstatus;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.mainboard.Mainboard;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * manage the bluetooth headset
 */
public class BluetoothStatusMgr {
    private static final String TAG = "ZmBTStatusMgr";
    private static final long SCO_CHECK_DELAY_MS = 3000;
    /**
     * The countdown starts at 4 and the poll repeats every 3000 ms, so runs happen at 0, 3, 6, 9
     * and 12 s and count down 3, 2, 1, 0, -1; the fifth run gives up, so SCO gets about 12 s.
     */
    private static final int SCO_RETRY_COUNT = 4;
    /**
     * record the unexpected disconnect ot bluetooth sco on
     */
    private int mScoUnexpectedCount = 0;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the instance (class
     * load or clearInstance), so every poll runs on that thread.
     */
    @NonNull
    private Handler mHandler = new Handler();
    /**
     * audio manager to set the audio mode
     */
    private AudioManager mAudioManager;
    /**
     * record the count down for start bluetooth sco
     */
    private int mScoCountDown = 0;
    /**
     * to save the previous AudioManager mode before fall back to A2DP mode
     */
    private int mSavedAudioMode = -1;
    /**
     * record the scoStarted
     */
    private boolean mScoOn = false;

    /**
     * record the A2DP mode
     */
    private boolean mIsA2dpMode = false;

    /**
     * Each run ends the sequence (conf app not created, headset gone, SCO up, or countdown
     * exhausted) or requests SCO again and reposts itself.
     */
    @NonNull
    private Runnable mStartScoRunnable = new Runnable() {

        @Override
        public void run() {
            // Skip the check while the conf app is not created. Nothing reposts in that case, so
            // the countdown is cleared to let a later start call try again.
            Mainboard mb = Mainboard.getMainboard();
            if (mb == null || !mb.isSDKConfAppCreated()) {
                mScoCountDown = 0;
                return;
            }

            // The headset is gone, so any SCO this class started is released and polling stops
            // without reposting.
            if (!HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
                if (mScoOn) {
                    HeadsetUtil.getInstance().stopBluetoothSco();
                    mScoOn = false;
                }
                mScoCountDown = 0;
                return;
            }

            // Setting mScoOn makes later startBluetoothHeadset calls return early while SCO stays
            // up.
            if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
                ZMLog.i(TAG, "mRunnableStartSco, started");
                mScoOn = true;
                mScoCountDown = 0;

                AudioSessionMgr sessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
                if (sessionMgr != null) {
                    sessionMgr.notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
                }
                return;
            }

            --mScoCountDown;
            // The Runnable leaves the countdown at -1, which isScoCountingDown reports as not
            // counting, blacklists SCO and re-enters startBluetoothHeadset.
            if (mScoCountDown < 0) {
                ZMLog.i(TAG, "mRunnableStartSco, start failed");
                //fall back to non-SCO mode.
                HeadsetUtil.getInstance().stopBluetoothSco();
                VoiceEngineCompat.blacklistBluetoothSco(true);
                startBluetoothHeadset();
                return;
            }

            // The SCO request is repeated on every run that still sees mScoOn false, not only on
            // the first run.
            if (!mScoOn) {
                ZMLog.i(TAG, "mRunnableStartSco, startBluetoothSco mStartScoCountDown =%d", mScoCountDown);
                HeadsetUtil.getInstance().startBluetoothSco();
            }

            //check again after delay
            mHandler.postDelayed(mStartScoRunnable, SCO_CHECK_DELAY_MS);
        }
    };

    @NonNull
    private static BluetoothStatusMgr sInstance = new BluetoothStatusMgr();

    @NonNull
    public static synchronized BluetoothStatusMgr getInstance() {
        return sInstance;
    }

    private BluetoothStatusMgr() {
    }

    private boolean isBluetoothScoSupported() {
        return VoiceEngineCompat.isBluetoothScoSupported();
    }

    /**
     * Does nothing without an AudioManager or a Bluetooth headset; on the SCO path it is also a
     * no-op while a poll sequence is live or SCO is on.
     */
    public void startBluetoothHeadset() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) VideoBoxApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager == null || !HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
            return;
        }
        if (isBluetoothScoSupported()) {
            // A countdown of 0 or -1 lets a new sequence start.
            if (mScoCountDown > 0 || mScoOn) {
                //We are now trying to start bluetooth sco/or the sco already started.
                return;
            }
            ZMLog.i(TAG, "startBluetoothHeadset, startBluetoothSco");
            mScoCountDown = SCO_RETRY_COUNT;
            mIsA2dpMode = false;

            mHandler.removeCallbacks(mStartScoRunnable);
            mHandler.post(mStartScoRunnable);
        } else {
            mIsA2dpMode = true;
            HeadsetUtil.getInstance().enterA2dpMode();

            ZMLog.i(TAG, "startBluetoothHeadset, the device does not support sco");
            // save the audio mode so that it can be recovered later
            if (mSavedAudioMode < 0) {
                // Only the first fallback saves the mode, so a repeat call cannot overwrite it
                // with MODE_NORMAL; the value stays >= 0 until stopBluetoothHeadset restores it.
                mSavedAudioMode = mAudioManager.getMode();
            }
            try {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            } catch (Exception e) {
                ZMLog.e(TAG, "SetAudioMode got an exception, catched-->");
                ZMLog.e(TAG, e.getMessage());
            }
            AudioSessionMgr sessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
            if (sessionMgr != null) {
                sessionMgr.notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
            }
        }
    }

    /**
     * Refreshes the session from the wired headset state and clears the A2DP flag; SCO and the
     * saved mode are left untouched.
     */
    public void onWiredHeadsetChanged() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) VideoBoxApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager == null) {
            return;
        }

        mIsA2dpMode = false;
        AudioSessionMgr sessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (sessionMgr != null) {
            sessionMgr.notifyVoiceSwitchedToHeadsetOrEarSpeaker(HeadsetUtil.getInstance().isWiredHeadsetOn());
        }
    }

    /**
     * Polling is cancelled and the countdown zeroed first, so a queued run cannot request SCO
     * again after the stop; then SCO is stopped or the saved mode restored, and the session is
     * told audio left the headset.
     */
    public void stopBluetoothHeadset() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) VideoBoxApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager == null) {
            return;
        }
        mHandler.removeCallbacks(mStartScoRunnable);
        mScoCountDown = 0;

        if (isBluetoothScoSupported()) {
            if (mScoOn) {
                ZMLog.i(TAG, "handleBluetooth(), stopBluetoothSco");
                if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
                    HeadsetUtil.getInstance().stopBluetoothSco();
                }
                mScoOn = false;
            }
        } else {
            if (mSavedAudioMode >= 0) {
                try {
                    mAudioManager.setMode(mSavedAudioMode);
                } catch (Exception e) {
                    ZMLog.e(TAG, "SetAudioMode got an exception, catched-->");
                    ZMLog.e(TAG, e.getMessage());
                }
                mSavedAudioMode = -1;
            }
        }
        AudioSessionMgr sessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (sessionMgr != null) {
            sessionMgr.notifyVoiceSwitchedToHeadsetOrEarSpeaker(false);
        }
    }

    /**
     * Without SCO support, a saved mode of 0 or more marks the A2DP fallback as active.
     */
    public boolean isBluetoothAudioRouted() {
        return (isBluetoothScoSupported() && mScoOn)
                || (!isBluetoothScoSupported() && mSavedAudioMode >= 0);
    }

    public boolean isScoCountingDown() {
        return mScoCountDown > 0;
    }

    public boolean isA2dpMode() {
        return mIsA2dpMode;
    }

    public void resetScoUnexpectedCount() {
        mScoUnexpectedCount = 0;
    }

    /**
     * On Bluetooth loss it lifts the SCO blacklist and stops polling. The proximity screen-off
     * wake lock is started only when a session exists, its loudspeaker is off and neither headset
     * type is connected.
     */
    public void notifyHeadsetStatusChanged(boolean btConnected, boolean headsetConnected) {
        ZMLog.i(TAG, "notifyHeadsetStatusChanged, bluetoothConnected=%b, headsetConneccted=%b",
                btConnected, headsetConnected);

        if (!btConnected) {
            mIsA2dpMode = false;
            VoiceEngineCompat.blacklistBluetoothSco(false);
            mHandler.removeCallbacks(mStartScoRunnable);
            mScoCountDown = 0;
        }

        boolean headsetOn = (btConnected || headsetConnected);
        AudioSessionMgr sessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (sessionMgr == null
                || sessionMgr.getLoudSpeakerStatus() || headsetOn) {
            ZmUIUtils.stopProximityScreenOffWakeLock();
        } else {
            ZmUIUtils.startProximityScreenOffWakeLock(VideoBoxApplication.getInstance());
        }
    }

    /**
     * Failures while stopping SCO are only logged, so the reset continues; the new instance starts
     * with all counters and flags at their defaults.
     */
    public void clearInstance() {
        mHandler.removeCallbacks(mStartScoRunnable);
        try {
            if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
                HeadsetUtil.getInstance().stopBluetoothSco();
            }
        } catch (Exception e) {
            ZMLog.e(TAG, "clearInstance stopBluetoothSco " + e.getMessage());
        }
        HeadsetUtil.getInstance().clear();
        //force a new instance
        sInstance = new BluetoothStatusMgr();
    }

    public void notifyBluetoothScoAudioStatus(boolean scoOn, boolean started) {
        ZMLog.i(TAG, "notifyBluetoothScoAudioStatus=%b", scoOn);
        //check unexpected status when already start the communication session
        boolean prevStarted = mScoOn;
        // mScoOn is overwritten before the retry below, because startBluetoothHeadset returns
        // early while mScoOn is true.
        mScoOn = scoOn;
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        // A drop counts as unexpected only under these conditions: SCO was on and is now off, the
        // report is not flagged started, and no poll is running. In addition, the preferred
        // loudspeaker status must not be 1, a Bluetooth headset must still be on, and conference
        // audio must have started.
        if (!started && prevStarted && !scoOn && mScoCountDown == 0
                && audioSessionMgr != null
                && audioSessionMgr.getPreferedLoudSpeakerStatus() != 1
                && HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                && ConfAudioManager.getInstance().isAudioStarted()) {
            mScoUnexpectedCount++;
            ZMLog.i(TAG, "notifyBluetoothScoAudioStatus, mScoUnexpectedDisconnectTimes=%d", mScoUnexpectedCount);
            // Drops 1 and 2 only retry SCO; from the third drop on, SCO is blacklisted before each
            // retry.
            if (mScoUnexpectedCount > 2) {
                ZMLog.i(TAG, "notifyBluetoothScoAudioStatus, fallback to A2DP mode");
                VoiceEngineCompat.blacklistBluetoothSco(true);
            }
            startBluetoothHeadset();
        }
    }
}
