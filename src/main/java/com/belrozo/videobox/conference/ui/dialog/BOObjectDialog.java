/*
 * A breakout-room join prompt built on BoJoinRequestDialog that listens for room title updates
 * while its view exists and passes the user's choice to BoConfModel. showBOObject puts the room id
 * and master name into the arguments and shows the dialog. onCreateView registers the title
 * observer on the view lifecycle owner and onDestroyView removes it, so updates reach
 * onBoListUpdated only between those two calls.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.BoConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

public class BOObjectDialog extends BoJoinRequestDialog {
    @NonNull
    public ConfAppUiLiveData boLiveDataMgr = new ConfAppUiLiveData();

    public static void showBOObject(FragmentManager fm, String boId, @Nullable String boMasterName) {
        // An empty or null room id shows nothing.
        if (ZmStringUtils.isEmptyOrNull(boId)) return;

        BOObjectDialog dialog = new BOObjectDialog();
        Bundle args = new Bundle();
        args.putString("boobject_bid", boId );
        args.putString("bo_master_name", boMasterName);
        dialog.setArguments(args);
        dialog.show(fm, BOObjectDialog.class.getName());
    }

    private void registerRoomObservers() {
        HashMap<BOLiveDataType, Observer> observers = new HashMap<>();
        observers.put(BOLiveDataType.BO_ROOM_TITLE_UPDATE, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                // A null list is reported through throwNullPointException and then dropped instead
                // of being passed on.
                if (strings == null) {
                    ZmExceptionDumpUtils.throwNullPointException("BO_ROOM_TITLE_UPDATE");
                    return;
                }
                onBoListUpdated(strings);
            }
        });
        // Bound to the fragment's view lifecycle owner, so the observer stops together with the
        // view.
        boLiveDataMgr.addObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this),observers);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Observers are registered before the superclass builds the view.
        registerRoomObservers();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        boLiveDataMgr.removeObservers();
        super.onDestroyView();
    }

    @Override
    public void onNotNowClicked() {
        // Both click handlers fetch BoConfModel from the activity-scoped provider and do nothing
        // when it is absent.
        BoConfModel confModel = (BoConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), BoConfModel.class.getName());
        if (confModel == null) {
            return;
        }
        confModel.cancelJoinBO();
    }

    @Override
    public void onJoinClicked(String boId) {
        BoConfModel confModel = (BoConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), BoConfModel.class.getName());
        if (confModel == null) {
            return;
        }
        confModel.joinBO(boId);
    }
}
