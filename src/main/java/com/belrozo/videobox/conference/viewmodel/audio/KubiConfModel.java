/*
 * Watches the KUBIDeviceController status and turns it into an image and text pair on the
 * KUBI_UI_UPDATE live data, and wraps checks on the default Bluetooth adapter.
 * registerKubiListener must be called before status changes arrive, and onCleared removes the same
 * listener. On each status change the listener republishes the UI state, then sends a conference
 * command when status 4 is entered or left.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.NonNull;

import com.belrozo.nydus.KUBIDeviceController;
import com.belrozo.videobox.AudioFeatureGate;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.data.ResourceInfo;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.videomeetings.R;

public class KubiConfModel extends ConfModel {
    @NonNull
    private KUBIDeviceController.SimpleKubiListener kubiListener = new KUBIDeviceController.SimpleKubiListener() {
        @Override
        public void onKubiManagerStatusChanged(int oldStatus, int newStatus) {
            // The UI is updated before any command is sent. A change between two statuses other
            // than 4 sends nothing; 2 to 4 sends 65, and 4 to 0 sends 66.
            KubiConfModel.this.updateKubiStatus();
            // Notify the conference when the Kubi enters or leaves status 4 (connected)
            if (oldStatus != 4 && newStatus == 4) {
                ConfMgr.getInstance().getConfCmdController().handleConfCmd(65);
            } else if (oldStatus == 4 && newStatus != 4) {
                ConfMgr.getInstance().getConfCmdController().handleConfCmd(66);
            }
        }
    };

    public KubiConfModel(@NonNull ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    @Override
    @NonNull
    public String getTag() {
        return "ZmKubiConfModel";
    }

    @Override
    public void onCleared() {
        KUBIDeviceController instance = KUBIDeviceController.getInstance();
        if (instance != null) {
            instance.removeKubiListener(this.kubiListener);
        }
        super.onCleared();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no default adapter reports false.
        if (defaultAdapter == null) {
            return false;
        }
        return defaultAdapter.isEnabled();
    }

    public void registerKubiListener() {
        KUBIDeviceController instance = KUBIDeviceController.getInstance();
        if (instance != null) {
            instance.addKubiListener(this.kubiListener);
        }
    }

    public void enableBluetooth() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Enabling is requested only when an adapter exists and is off, and the call's result is
        // ignored.
        if (defaultAdapter != null && !defaultAdapter.isEnabled()) {
            defaultAdapter.enable();
        }
    }

    public void updateKubiStatus() {
        IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
        // Nothing is published unless a context exists, AudioFeatureGate is enabled and the
        // context has the feature on.
        if (confContext != null && AudioFeatureGate.isEnabled() && confContext.isKubiEnabled()) {
            KUBIDeviceController instance = KUBIDeviceController.getInstance();
            if (instance != null) {
                int kubiStatus = instance.getKubiStatus();
                ResourceInfo resourceInfo = new ResourceInfo();
                // Statuses 2, 3 and 5 share one pair. Any other value leaves the ResourceInfo
                // unset, but it is still published.
                if (kubiStatus == 0) {
                    resourceInfo.setImageResId(R.drawable.zm_ic_kubi_disconnected);
                    resourceInfo.setTextResId(R.string.zm_kubi_status_disconnected);
                } else if (kubiStatus == 1) {
                    resourceInfo.setImageResId(R.drawable.zm_ic_kubi_connected);
                    resourceInfo.setTextResId(R.string.zm_kubi_status_disconnecting);
                } else if (kubiStatus == 2 || kubiStatus == 3) {
                    resourceInfo.setImageResId(R.drawable.zm_ic_kubi_disconnected);
                    resourceInfo.setTextResId(R.string.zm_kubi_status_connecting);
                } else if (kubiStatus == 4) {
                    resourceInfo.setImageResId(R.drawable.zm_ic_kubi_connected);
                    resourceInfo.setTextResId(R.string.zm_kubi_status_connected);
                } else if (kubiStatus == 5) {
                    resourceInfo.setImageResId(R.drawable.zm_ic_kubi_disconnected);
                    resourceInfo.setTextResId(R.string.zm_kubi_status_connecting);
                }
                ZmMutableLiveData liveData = getConfLiveData(ZmConfLiveDataType.KUBI_UI_UPDATE);
                if (liveData != null) {
                    liveData.setValue(resourceInfo);
                }
            }
        }
    }
}
