/*
 * Bottom sheet of newly added apps that patches rows of the inherited app list when conference UI
 * commands arrive through appIconLiveData. onViewCreated registers two observers, then empties the
 * icon and learn-more queues held by the activity's AppSignalConfModel, so results left from an
 * earlier sheet are not applied. An icon-updated command makes refreshAppIcons copy each queued
 * local icon path onto matching rows. A learn-more command makes refreshLearnMoreLinks clear the
 * matching rows' loading state and open each link. The observers are removed again in
 * onDestroyView.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.conference.model.data.ConfAppResult;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.AppSignalConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.util.UrlOpener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * 带实时共享的新增的应用面板
 */
public class NewAppsWithRealTimeAccessBottomSheet extends BaseConfBottomSheet {
    private static final String TAG = "ZmNewAppsWithRealTimeAccessBottomSheet";

    /**
     * Holds this sheet's observers; addObservers in registerObservers and removeObservers in
     * onDestroyView must stay paired so a destroyed view gets no further row updates.
     */
    @NonNull
    private ConfAppUiLiveData appIconLiveData = new ConfAppUiLiveData();

    public NewAppsWithRealTimeAccessBottomSheet() {
    }

    /**
     * Static entry point used by the icon-updated observer; it only forwards to the private
     * refreshAppIcons of the given instance.
     */
    public static void handleAppIconUpdated(NewAppsWithRealTimeAccessBottomSheet view) {
        view.refreshAppIcons();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ZMLog.i(TAG, "onViewCreated, start");
        super.onViewCreated(view, savedInstanceState);
        registerObservers();
        ZMLog.i(TAG, "onViewCreated, end");
        //清除上次的残留
        AppSignalConfModel model = (AppSignalConfModel) ConfViewModelProvider.getInstance().getConfModel(getActivity(), AppSignalConfModel.class.getName());
        if (model == null) {
            // Without the model, the failure is reported through the dump helper and neither queue
            // is cleared.
            ZmExceptionDumpUtils.throwNullPointException("sinkConfAppIconUpdated");
            return;
        }
        // Both queues live in the shared model, so clearing them here drops results queued before
        // this view existed.
        model.getConfAppIcons().clear();
        model.getLearnMoreLinks().clear();
    }

    private void registerObservers() {
        // Maps each UI command type to its observer, and the whole map is handed to
        // appIconLiveData in one call.
        HashMap<ZmConfUICmdType, Observer> uiCmds = new HashMap<>();
        uiCmds.put(ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED, new Observer<ConfAppResult>() {
            @Override
            public void onChanged(ConfAppResult data) {
                // A null payload is reported and ignored; otherwise the payload is not read,
                // because both refresh methods take their data from the queues in
                // AppSignalConfModel.
                if (data == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_CONF_APP_ICON_UPDATED");
                    return;
                }
                NewAppsWithRealTimeAccessBottomSheet view = NewAppsWithRealTimeAccessBottomSheet.this;
                NewAppsWithRealTimeAccessBottomSheet.handleAppIconUpdated(view);
            }
        });

        uiCmds.put(ZmConfUICmdType.ON_REQUEST_CONF_APP_LEARN_MORE_LINK, new Observer<ConfAppResult>() {
            @Override
            public void onChanged(ConfAppResult data) {
                if (data == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_REQUEST_CONF_APP_LEARN_MORE_LINK");
                    return;
                }
                NewAppsWithRealTimeAccessBottomSheet view = NewAppsWithRealTimeAccessBottomSheet.this;
                view.refreshLearnMoreLinks();

            }
        });
        // Binds to the fragment's view lifecycle owner rather than the fragment, which matches the
        // removal in onDestroyView.
        appIconLiveData.addObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), uiCmds);
    }

    private void refreshAppIcons() {
        // Returning here, before the clear at the end, leaves queued icons in place for a later
        // call.
        if (appListView == null) {
            return;
        }
        AppSignalConfModel model = (AppSignalConfModel) ConfViewModelProvider.getInstance().getConfModel(getActivity(), AppSignalConfModel.class.getName());
        if (model == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkConfAppIconUpdated");
            return;
        }
        List<ConfAppResult> results = model.getConfAppIcons();
        if (results.isEmpty()) {
            return;
        }
        for (ConfAppResult result: results) {
            if (result == null) {
                continue;
            }
            String appId = result.getAppId();
            // Entries without an app id or local icon path are skipped, but the final clear still
            // discards them.
            if (ZmStringUtils.isEmptyOrNull(appId) || ZmStringUtils.isEmptyOrNull(result.getIconLocalPath())) {
                continue;
            }
            // position is the helper's index in appItemHelpers and advances for every helper; a
            // match on the third helper calls update(2, item). The loop does not stop at the first
            // match, so every helper with that id is updated.
            int position = 0;
            for (CmmConfAppMgr.ConfAppItemHelper item : appItemHelpers) {
                if (item.getConfAppItem().getId().equals(appId)) {
                    ZMLog.i(TAG, "refreshAppIcon, position = " + position);
                    item.setIconLocalPath(result.getIconLocalPath());
                    appListAdapter.update(position, item);
                }
                position++;
            }
        }
        // Clearing after the loop means each queued icon is applied at most once.
        results.clear();
    }

    public static void showNewApps(@Nullable FragmentManager fragmentManager) {
        // A new sheet is created only when shouldShow allows it for this TAG; showNow then commits
        // the fragment right away.
        if (ZMBaseBottomSheetFragment.shouldShow(fragmentManager, TAG, null)) {
            NewAppsWithRealTimeAccessBottomSheet fragment = new NewAppsWithRealTimeAccessBottomSheet();
            fragment.showNow(fragmentManager, TAG);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appIconLiveData.removeObservers();
    }

    /**
     * Clears the loading state of matching rows and opens each pending learn-more link. Each
     * opened entry is removed from this list.
     */
    public void refreshLearnMoreLinks() {
        AppSignalConfModel model = (AppSignalConfModel) ConfViewModelProvider.getInstance().getConfModel(getActivity(), AppSignalConfModel.class.getName());
        if (model == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkConfAppIconUpdated");
            return;
        }
        List<ConfAppResult> links = model.getLearnMoreLinks();
        if (links.isEmpty()) {
            return;
        }

        // An explicit iterator is used so that opened entries can be removed while the list is
        // being walked.
        Iterator<ConfAppResult> iterator = links.iterator();
        while (iterator.hasNext()) {
            ConfAppResult result = iterator.next();
            if (result == null) {
                // Null entries are skipped and stay in the list.
                continue;
            }
            String link = result.getLearnMoreLink();
            if (appListView == null || ZmStringUtils.isEmptyOrNull(link)) {
                break;
            }
            String appId = result.getAppId();
            if (ZmStringUtils.isEmptyOrNull(appId)) {
                return;
            }

            int position = 0;
            // Same index counting as in refreshAppIcons: each helper whose id matches gets its
            // loading flag cleared and its row updated at that index.
            for (CmmConfAppMgr.ConfAppItemHelper item : appItemHelpers) {
                if (item.getConfAppItem().getId().equals(appId)) {
                    ZMLog.i(TAG, "refreshAppLearnMore, position = " + position);
                    item.setLoadingLearnMoreLink(false);
                    appListAdapter.update(position, item);
                }
                position++;
            }
            // The link is opened even when no row matched the app id.
            UrlOpener.openUrl(this, link, "");
            iterator.remove();
        }
    }
}
