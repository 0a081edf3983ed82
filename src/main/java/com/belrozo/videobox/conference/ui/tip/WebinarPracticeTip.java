/*
 * Shows, finds, refreshes and dismisses the webinar tip fragment, using its class name as the
 * fragment tag. When the tip's action is clicked, it mutes or unmutes audio. showWithAnchor passes
 * the anchor id to the tip under BasePracticeTip.ANCHOR_ID_ARG.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;

public class WebinarPracticeTip extends BaseWebinarTip {

    /**
     * Ability to open WebinarPracticeTip on a anchor view.
     *
     * @param fragmentManager used to show the WebinarPracticeTip
     * @param anchorId        show it on the specific view id.
     */
    public static void showWithAnchor(@Nullable FragmentManager fragmentManager, int anchorId) {
        // Nothing is shown when the manager is null or audio is not connected.
        if (fragmentManager != null && AudioUtil.isAudioConnected(0)) {

            Bundle arguments = new Bundle();
            arguments.putInt(BasePracticeTip.ANCHOR_ID_ARG, anchorId);
            WebinarPracticeTip fragment = new WebinarPracticeTip();
            fragment.setArguments(arguments);
            String className = WebinarPracticeTip.class.getName();
            fragment.show(fragmentManager, className);
        }
    }

    public static boolean isShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        // True when a fragment with this class-name tag is in the manager.
        WebinarPracticeTip tip = (WebinarPracticeTip) fragmentManager
                .findFragmentByTag(WebinarPracticeTip.class.getName());
        return (tip != null);
    }

    public static void refresh(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        // A found tip is refreshed through updateView; nothing happens when no tip is found.
        BaseWebinarTip tip = (WebinarPracticeTip) fragmentManager
                .findFragmentByTag(WebinarPracticeTip.class.getName());
        if (tip != null) {
            tip.updateView();
        }
    }

    public static boolean dismissIfShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        BaseWebinarTip tip = (WebinarPracticeTip) fragmentManager
                .findFragmentByTag(WebinarPracticeTip.class.getName());
        // Returns true only when a tip was found and dismissed.
        if (tip != null) {
            tip.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onActionClick() {
        AudioConfModel model = (AudioConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), AudioConfModel.class.getName());

        if (model != null) {
            // Asks the audio model for the opposite of audioMuted. The tip is then dismissed even
            // when the model is missing.
            model.muteAudio(!audioMuted);
        }
        dismiss();
    }
}
