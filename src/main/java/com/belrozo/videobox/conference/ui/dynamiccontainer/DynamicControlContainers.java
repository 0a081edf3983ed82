/*
 * Hosts the optional meeting panels (live transcript, legal transcription, caption, live webinar
 * and IDP verify) in one shared root view, and adds or removes each one through a ContainerFactory
 * keyed by its layout resource id. init registers observers for conf live data, UI commands, scene
 * live data and numeric commands, all bound to the activity's lifecycle. Each observer reads
 * conference state from AudioUtil, ConfMgr, ConfDataHelper or a view model and then rebuilds the
 * affected panel. The caption text is mirrored in LiveTranscriptConfModel so the panel can be
 * rebuilt after a scene change, and a handler timeout clears it when no newer caption arrives. The
 * IDP verify panel reads a mode that the conf-ready and verify-result observers write into
 * ConfDataHelper just before they refresh it.
 */
package com.belrozo.videobox.conference.ui.dynamiccontainer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.common.UiDelays;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.meeting.mgr.inst.ShareActiveUser;
import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.bottomsheet.BottomSheetHelper;
import com.belrozo.videobox.conference.ui.container3.BaseContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.LiveTranscriptConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmSceneConfModel;
import com.belrozo.videobox.conference.viewmodel.model.data.CcMessageUiInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.view.InterpretationTipHelper;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.CaptionView;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMLegalNoticeAlertDialog;
import us.zoom.videomeetings.R;

public class DynamicControlContainers extends BaseContainer implements DynamicContainer {
   @Nullable
   private ZMAlertDialog interpretationTipDialog = null;
   @NonNull
   private Handler handler = new Handler();
   @NonNull
   private ContainerFactory containerFactory = new ContainerFactory() {
      @Override
      @Nullable
      public ViewGroup getRootView() {
         return DynamicControlContainers.this.container;
      }

      @Override
      @Nullable
      public ViewGroup getContainerView(int panelViewId) {
         // Ids whose layoutIds entry is 0 are reported through ZmExceptionDumpUtils before any
         // layout matching, and null is returned.
         if (layoutIds.get(panelViewId) == 0) {
            ZmExceptionDumpUtils.throwNullPointException("ZmDynamicControlContainerFactory getViewGroup");
            return null;
         } else if (panelViewId == R.layout.zm_dynamic_conf_live_transcript) {
            return DynamicControlContainers.this.container;
         } else if (panelViewId == R.layout.zm_dynamic_conf_legal_transcription_panel) {
            return DynamicControlContainers.this.container;
         } else if (panelViewId == R.layout.zm_dynamic_caption_panel) {
            return DynamicControlContainers.this.container;
         } else if (panelViewId == R.layout.zm_dynamic_live_webinar) {
            return DynamicControlContainers.this.container;
         } else if (panelViewId == R.layout.zm_dynamic_idp_verify_panel) {
            return DynamicControlContainers.this.container;
         } else {
            ZmExceptionDumpUtils.throwNullPointException("ZmDynamicControlContainerFactory getViewGroup");
            return null;
         }
      }

      @Override
      @NonNull
      public String getLogTag() {
         return "ZmDynamicControlContainerFactory in ZmDynamicControlContainers";
      }
   };
   // Clears the caption panel once no newer caption arrived in time.
   @NonNull
   private Runnable captionTimeoutTask = new Runnable() {
      @Override
      public void run() {
         ZMActivity activity = getActivity();
         if (activity != null) {
            if (!activity.isDestroyed()) {
               // When spoken feedback is on, the caption is left in place instead of being
               // cleared. updateCaption also never posts this task in that case.
               if (!ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                  ConfViewModelProvider provider = ConfViewModelProvider.getInstance();
                  LiveTranscriptConfModel model = (LiveTranscriptConfModel)provider.getViewModel(activity, LiveTranscriptConfModel.class.getName());
                  if (model != null) {
                     // Clearing the stored text as well keeps updateCaptionPanel from showing the
                     // caption again on the next scene change.
                     model.setLastCaptionText((String)null);
                  }

                  containerFactory.removeDynamicView(R.layout.zm_dynamic_caption_panel);
               }
            }
         }
      }
   };

   /**
    * Builds a map from live data type to observer and binds it to the activity as the lifecycle
    * owner. The lambdas reuse the activity parameter, so IDP refreshes target the activity passed
    * to init.
    */
   private void observeConfLiveData(@NonNull ZMActivity activity) {
      HashMap<ZmConfLiveDataType, Observer> observerMap = new HashMap<>();
      observerMap.put(ZmConfLiveDataType.REFRESH_INTERPRETATION, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean any) {
            onInterpretationChanged();
         }
      });
      observerMap.put(ZmConfLiveDataType.ON_CC_OPTION_CHANGE, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean closedCaptionOption) {
            // Unboxes the payload directly: true shows the stored caption again, false clears it
            // and cancels the timeout.
            setCaptionVisibleState(closedCaptionOption.booleanValue());
         }
      });
      observerMap.put(ZmConfLiveDataType.ON_INTERPRETATION_STARTED, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean start) {
            FragmentActivity activity = getActivity();
            if (start != null && activity != null) {
               // A start only closes the bottom sheet. A stop also resets and dismisses the
               // interpretation tip.
               if (start.booleanValue()) {
                  BottomSheetHelper.dismiss(activity.getSupportFragmentManager());
               } else {
                  InterpretationTipHelper.reset();
                  InterpretationTipHelper.dismiss(activity.getSupportFragmentManager());
                  BottomSheetHelper.dismiss(activity.getSupportFragmentManager());
               }

            }
         }
      });
      observerMap.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
         @Override
         public void onChanged(ZmConfViewMode mode) {
            if (mode != null) {
               // Only a return to the normal conference view re-runs the interpretation and IDP
               // checks; other modes are ignored.
               if (mode == ZmConfViewMode.CONF_VIEW) {
                  onInterpretationChanged();
                  refreshIdpVerifyPanel(activity);
               }
            }
         }
      });
      observerMap.put(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED, new Observer<CcMessageUiInfo>() {
         @Override
         public void onChanged(CcMessageUiInfo ccMessageUIInfo) {
            if (ccMessageUIInfo != null) {
               handleClosedCaptionMessage(ccMessageUIInfo);
            }
         }
      });
      observerMap.put(ZmConfLiveDataType.CONF_READY, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean confReady) {
            if (confReady != null) {
               // Sets mode 1 when already verified and 0 otherwise. Mode 0 makes
               // refreshIdpVerifyPanel remove the panel, so an unverified user sees nothing at
               // conference start.
               ConfDataHelper.getInstance().setIdpVerifyPanelMode(AudioUtil.isIdpVerified() ? 1 : 0);
               refreshIdpVerifyPanel(activity);
            }
         }
      });
      observerMap.put(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT, new Observer<Integer>() {
         @Override
         public void onChanged(Integer verified) {
            // The result payload is not read; verification state is queried again instead. Both 3
            // and 2 are non-zero, so after a result the panel can be shown whether verification
            // passed or failed.
            int mode = (AudioUtil.isIdpVerified() ? 3 : 2);
            ConfDataHelper.getInstance().setIdpVerifyPanelMode(mode);
            refreshIdpVerifyPanel(activity);
         }
      });
      liveDataBinder.observeConfLiveData(activity, activity, observerMap);
   }

   /**
    * Both UI commands lead to the same webinar panel check; a null payload is only reported and
    * triggers no update.
    */
   private void observeConfUICmd(@NonNull ZMActivity activity) {
      HashMap<ZmConfUICmdType, Observer> observerMap = new HashMap<>();
      observerMap.put(ZmConfUICmdType.ON_REFRESH_PRESENTING_AND_WATCHWEBINAR, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean any) {
            if (any == null) {
               ZmExceptionDumpUtils.throwNullPointException("initConfUICmdLiveData ON_REFRESH_PRESENTING_AND_WATCHWEBINAR");
            } else {
               updateLiveWebinarPanel();
            }
         }
      });
      observerMap.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED, new Observer<ShareActiveUser>() {
         @Override
         public void onChanged(ShareActiveUser shareActiveUserInfo) {
            if (shareActiveUserInfo == null) {
               ZmExceptionDumpUtils.throwNullPointException("SHARE_ACTIVE_USER_CHANGED");
            } else {
               updateLiveWebinarPanel();
            }
         }
      });
      liveDataBinder.observeConfUICmd(activity, activity, observerMap);
   }

   private void observeSceneLiveData(@NonNull ZMActivity activity) {
      HashMap<ZmSceneLiveDataType, Observer> observerMap = new HashMap<>();
      // A scene change rebuilds the caption from the stored text and checks the webinar panel
      // again, since both depend on the scene.
      observerMap.put(ZmSceneLiveDataType.ON_SCENE_CHANGING, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean any) {
            if (any == null) {
               ZmExceptionDumpUtils.throwNullPointException("ON_SCENE_CHANGING");
            } else {
               updateCaptionPanel();
               updateLiveWebinarPanel();
            }
         }
      });
      liveDataBinder.observeSceneLiveData(activity, activity, observerMap);
   }

   /**
    * The panel is shown only when all gates pass in order: connected, no verification needed, none
    * in progress, and a non-zero mode. For example, connected with mode 2 and no pending
    * verification adds and refreshes it; any failed gate removes it.
    */
   private void refreshIdpVerifyPanel(@NonNull ZMActivity activity) {
      ZMLog.i(this.getLogTag(), "refreshIdpVerifyPanel");
      ConfMgr confMgr = ConfMgr.getInstance();
      if (!confMgr.getConfStatusObj().isConfConnected()) {
         this.containerFactory.removeDynamicView(R.layout.zm_dynamic_idp_verify_panel);
      } else if (AudioUtil.isIdpVerifyNeeded()) {
         this.containerFactory.removeDynamicView(R.layout.zm_dynamic_idp_verify_panel);
      } else if (AudioUtil.isIdpVerifyInProgress()) {
         this.containerFactory.removeDynamicView(R.layout.zm_dynamic_idp_verify_panel);
      } else if (ConfDataHelper.getInstance().getIdpVerifyPanelMode() == 0) {
         this.containerFactory.removeDynamicView(R.layout.zm_dynamic_idp_verify_panel);
      } else {
         this.containerFactory.addDynamicView(activity, R.layout.zm_dynamic_idp_verify_panel);
         // The panel is looked up again after adding it, so a panel that already existed is
         // refreshed too.
         BaseContainer container = this.containerFactory.getContainer(R.layout.zm_dynamic_idp_verify_panel);
         if (container != null) {
            container.refresh();
         }

      }
   }

   /**
    * Rebuilds the caption panel from the stored last caption and passes false so the text is not
    * set as the content description again. An empty or null caption removes the panel.
    */
   private void updateCaptionPanel() {
      ConfViewModelProvider provider = ConfViewModelProvider.getInstance();
      FragmentActivity activity = getActivity();
      LiveTranscriptConfModel model = (LiveTranscriptConfModel)provider.getViewModel(activity, LiveTranscriptConfModel.class.getName());
      String caption = null;
      if (model != null) {
         caption = model.getLastCaptionText();
      }

      if (ZmStringUtils.isEmptyOrNull(caption)) {
         containerFactory.removeDynamicView(R.layout.zm_dynamic_caption_panel);
      } else {
         showCaption(caption, false);
      }
   }

   /**
    * Does nothing at all while IDP verification is needed or in progress, so the interpretation UI
    * waits until verification settles.
    */
   private void onInterpretationChanged() {
      if (!AudioUtil.isIdpVerifyNeeded()) {
         if (!AudioUtil.isIdpVerifyInProgress()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
               ZmBaseConfViewModel vm = ConfViewModelProvider.getInstance().getViewModel(activity);
               if (vm != null) {
                  ZmMutableLiveData liveData = vm.getLiveDataProvider().getLiveData(ZmConfLiveDataType.INTERPRETATION_CHANGE);
                  if (liveData != null) {
                     // Pushes TRUE into INTERPRETATION_CHANGE so other observers of that live data
                     // learn of the change.
                     liveData.setValue(Boolean.TRUE);
                  }
               }

               // When AudioUtil.isLanguageSupported(1) is false, the tip is dismissed and the live
               // transcript panel is removed unconditionally.
               if (!AudioUtil.isLanguageSupported(1)) {
                  InterpretationTipHelper.dismiss(activity.getSupportFragmentManager());
                  this.containerFactory.removeDynamicView(R.layout.zm_dynamic_conf_live_transcript);
               } else {
                  // showLiveTranscript may add or refresh the panel itself. A false result (no
                  // interpretation, or the welcome dialog pending or showing) removes a panel that
                  // is already present.
                  if (!this.showLiveTranscript() && this.containerFactory.getContainer(R.layout.zm_dynamic_conf_live_transcript) != null) {
                     this.containerFactory.removeDynamicView(R.layout.zm_dynamic_conf_live_transcript);
                  }

                  if (InterpretationTipHelper.isAvailable(activity.getSupportFragmentManager())) {
                     // The top toolbar is shown before the tip is anchored to R.id.btnMore. A
                     // missing TopTitleConfModel is reported, but the tip is still shown.
                     TopTitleConfModel topTitleConfModel = (TopTitleConfModel)ConfViewModelProvider.getInstance().getViewModel(activity, TopTitleConfModel.class.getName());
                     if (topTitleConfModel != null) {
                        topTitleConfModel.showToolbar(true);
                     } else {
                        ZmExceptionDumpUtils.throwNullPointException("onInterpretationChange");
                     }

                     InterpretationTipHelper.showAt(activity.getSupportFragmentManager(), R.id.btnMore);
                  }

               }
            }
         }
      }
   }

   /**
    * Refreshes the question text on an existing legal panel, then opens legal notice dialog 4 only
    * if that dialog is not already present. This stops repeated commands from stacking dialogs.
    */
   private void showLegalNoticeDialog() {
      FragmentActivity activity = getActivity();
      if (activity != null) {
         BaseContainer container = this.containerFactory.getContainer(R.layout.zm_dynamic_conf_legal_transcription_panel);
         if (container instanceof LegalTranscriptPanel) {
            ((LegalTranscriptPanel)container).updateLegalQuestionText();
         }

         if (ZMLegalNoticeAlertDialog.getDialog(activity.getSupportFragmentManager(), 4) == null) {
            int[] legalNoticeSize = AudioUtil.getLegalNoticeSize();
            // The dialog size comes from the first two entries of AudioUtil.getLegalNoticeSize().
            ZMLegalNoticeAlertDialog.show(activity.getSupportFragmentManager(), 4, legalNoticeSize[0], legalNoticeSize[1]);
         }

      }
   }

   /**
    * Chooses the legal transcription panel state. If the legal notice is unavailable, the panel is
    * removed. If dialog 4 is open, the panel is removed in favour of it. Otherwise the panel is
    * added and refreshed.
    */
   private void showLegalTranscriptView() {
      ZMLog.i(this.getLogTag(), "onRealtimeClosedCaptionMessageReceived showcLegalTranscriptView");
      IDefaultConfContext confContext = ConfMgr.getInstance().getConfContextObj();
      if (confContext != null && confContext.isClosedCaptionLegalNoticeAvailable()) {
         FragmentActivity activity = this.getActivity();
         if (activity == null) {
            // Without an activity the panel is left exactly as it was.
            return;
         }

         if (ZMLegalNoticeAlertDialog.getDialog(activity.getSupportFragmentManager(), 4) != null) {
            this.containerFactory.removeDynamicView(R.layout.zm_dynamic_conf_legal_transcription_panel);
         } else {
            ZMLog.i(this.getLogTag(), "onRealtimeClosedCaptionMessageReceived showcLegalTranscriptView 1");
            this.containerFactory.addDynamicView(activity, R.layout.zm_dynamic_conf_legal_transcription_panel);
            BaseContainer dynamicConfLegalTranscriptPanelView = this.containerFactory.getContainer(R.layout.zm_dynamic_conf_legal_transcription_panel);
            if (dynamicConfLegalTranscriptPanelView != null) {
               dynamicConfLegalTranscriptPanelView.refresh();
            }

         }
      } else {
         this.containerFactory.removeDynamicView(R.layout.zm_dynamic_conf_legal_transcription_panel);
      }
   }

   /**
    * Clears the stored caption, removes the panel and cancels any pending timeout, so a stale
    * timeout cannot run after captions are turned off.
    */
   private void resetCaption() {
      ConfViewModelProvider provider = ConfViewModelProvider.getInstance();
      FragmentActivity activity = getActivity();
      LiveTranscriptConfModel transcriptViewModel = (LiveTranscriptConfModel)provider.getViewModel(activity, LiveTranscriptConfModel.class.getName());
      if (transcriptViewModel != null) {
         transcriptViewModel.setLastCaptionText((String)null);
      }

      containerFactory.removeDynamicView(R.layout.zm_dynamic_caption_panel);
      handler.removeCallbacks(captionTimeoutTask);
   }

   /**
    * Acts only while GR is enabled; otherwise the webinar panel is neither added nor removed.
    */
   private void updateLiveWebinarPanel() {
      if (GRMgr.getInstance().isGREnable()) {
         boolean visible = false;
         if (AudioUtil.isSceneEnabled()) {
            ZmSceneConfModel viewModel = (ZmSceneConfModel)ConfViewModelProvider.getInstance().getViewModel(this.getActivity(), ZmSceneConfModel.class.getName());
            if (viewModel != null) {
               ZmSceneUIInfo sceneUIInfo = viewModel.getSceneState().getSceneUIInfo();
               // Visible only when scenes are enabled, the scene model exists and its UI info is
               // non-null but reports not available. For example, a null scene UI info removes the
               // panel.
               visible = sceneUIInfo != null && !sceneUIInfo.isAvailable();
            }
         }

         if (visible) {
            this.containerFactory.addDynamicView(this.getActivity(), R.layout.zm_dynamic_live_webinar);
         } else {
            this.containerFactory.removeDynamicView(R.layout.zm_dynamic_live_webinar);
         }

      }
   }

   public void destroyContainers() {
      this.containerFactory.onDynamicContainersChanged();
   }

   /**
    * Returns true only when the live transcript panel was refreshed or added. Every other path
    * returns false, and onInterpretationChanged then removes an existing panel.
    */
   public boolean showLiveTranscript() {
      ConfMgr confMgr = ConfMgr.getInstance();
      InterpretationMgr interpretationMgr = confMgr.getConfStatusObj().getInterpretationObj();
      if (interpretationMgr == null) {
         return false;
      } else if (!AudioUtil.isInterpretationAvailable(interpretationMgr)) {
         return false;
      } else {
         ZMActivity activity = this.getActivity();
         if (activity == null) {
            return false;
         } else {
            // The interpreter welcome is one-shot: the flag is cleared before the dialog shows,
            // and the panel is added only when OK is pressed.
            if (interpretationMgr.isNeedShowInterpreterTip()) {
               interpretationMgr.setNeedShowInterpreterTip(false);
               if (this.interpretationTipDialog == null) {
                  this.interpretationTipDialog = new ZMAlertDialog.Builder(activity).setTitle(R.string.zm_title_welcome_88102).setMessage(R.string.zm_msg_interpreter_88102).setCancelable(false).setPositiveButton(R.string.zm_btn_ok_88102, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        ZMActivity activity = getActivity();
                        if (activity != null) {
                           containerFactory.addDynamicView(activity, R.layout.zm_dynamic_conf_live_transcript);
                           BaseContainer container = containerFactory.getContainer(R.layout.zm_dynamic_conf_live_transcript);
                           // After OK, the language switch panel also shows its switch tip, just
                           // as on the direct add path below.
                           if (container instanceof LanguageSwitchPanel) {
                              ((LanguageSwitchPanel)container).showSwitchTip();
                           }
                        }

                     }
                  }).create();
               }

               this.interpretationTipDialog.show();
               return false;
            } else if (this.interpretationTipDialog != null && this.interpretationTipDialog.isShowing()) {
               return false;
            } else {
               // An existing panel is only refreshed; the switch tip shows only when the panel is
               // newly added.
               BaseContainer container = this.containerFactory.getContainer(R.layout.zm_dynamic_conf_live_transcript);
               if (container != null) {
                  container.refresh();
               } else {
                  this.containerFactory.addDynamicView(activity, R.layout.zm_dynamic_conf_live_transcript);
                  BaseContainer addedContainer = this.containerFactory.getContainer(R.layout.zm_dynamic_conf_live_transcript);
                  if (addedContainer instanceof LanguageSwitchPanel) {
                     ((LanguageSwitchPanel)addedContainer).showSwitchTip();
                  }
               }

               return true;
            }
         }
      }
   }

   @Override
   public void init(@NonNull ViewGroup container) {
      super.init(container);
      ZMActivity activity = this.getActivity();
      if (activity != null) {
         // Observers are registered only when an activity is available; otherwise init wires
         // nothing beyond the base container.
         this.observeSparseCommands(activity);
         this.observeConfLiveData(activity);
         this.observeConfUICmd(activity);
         this.observeSceneLiveData(activity);
         // The first caption and webinar panel sync is handed to MeetingUIHelper.runWhenResumed
         // instead of running inline.
         MeetingUIHelper.runWhenResumed(activity, new Runnable() {
            @Override
            public void run() {
               updateCaptionPanel();
               updateLiveWebinarPanel();
            }
         });
      }

   }

   @Override
   public void uninit() {
      super.uninit();
      // Passing null drops every pending post on this handler, including the caption timeout, so
      // none runs after teardown.
      this.handler.removeCallbacksAndMessages(null);
   }

   /**
    * An empty text clears the stored caption, the panel and the timeout. Otherwise the panel is
    * added and its CaptionView is filled.
    */
   private void showCaption(String text, boolean needSpeakOut) {
      if (ZmStringUtils.isEmptyOrNull(text)) {
         ConfViewModelProvider provider = ConfViewModelProvider.getInstance();
         FragmentActivity activity = getActivity();
         LiveTranscriptConfModel transcriptViewModel = (LiveTranscriptConfModel)provider.getViewModel(activity, LiveTranscriptConfModel.class.getName());
         if (transcriptViewModel != null) {
            transcriptViewModel.setLastCaptionText((String)null);
         }

         containerFactory.removeDynamicView(R.layout.zm_dynamic_caption_panel);
         handler.removeCallbacks(captionTimeoutTask);
      } else {
         // addDynamicView is called for every non-empty caption, including when the panel already
         // exists.
         containerFactory.addDynamicView(getActivity(), R.layout.zm_dynamic_caption_panel);
         if (container == null) {
            return;
         }

         // The caption view is looked up from the root container where the panel is inflated; a
         // missing container or view returns quietly with the text unset.
         CaptionView captionView = (CaptionView)container.findViewById(R.id.dynamicClosedCaption);
         if (captionView == null) {
            return;
         }

         captionView.setText(text);
         if (needSpeakOut) {
            // Only announced captions set the content description, so screen readers get the text;
            // a plain redisplay keeps the previous description.
            captionView.setContentDescription(text);
         }
      }

   }

   @Override
   @NonNull
   public String getLogTag() {
      return "ZmDynamicControlContainers";
   }

   @Override
   public void refresh() {
   }

   @Override
   @Nullable
   public View inflateView(@Nullable Context context, @LayoutRes int layoutResId) {
      return this.containerFactory.addDynamicView(context, layoutResId);
   }

   @Override
   public void showContainer(@LayoutRes int layoutResId) {
      this.containerFactory.removeDynamicView(layoutResId);
   }

   /**
    * Numeric command ids are mapped to observers in a SparseArray and bound to the activity
    * lifecycle like the other observer groups.
    */
   private void observeSparseCommands(@NonNull ZMActivity activity) {
      SparseArray<Observer> commands = new SparseArray<>();
      // live transcription status changed
      commands.put(161, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean any) {
            if (any == null) {
               ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_LIVE_TRANSCRIPTION_STATUS_CHANGED");
            } else {
               // Ignored entirely when live transcription is disabled; otherwise the legal
               // transcription panel state is re-evaluated.
               if (!AudioUtil.isLiveTranscriptEnabled()) {
                  return;
               }

               DynamicControlContainers.this.showLegalTranscriptView();
            }

         }
      });
      // Command 85 opens the legal notice dialog whatever its payload, even null.
      commands.put(85, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean any) {
            DynamicControlContainers.this.showLegalNoticeDialog();
         }
      });
      liveDataBinder.observeSparseCommands(activity, activity, commands);
   }

   /**
    * Two independent steps run per message: the caption updates only when the message asks for
    * display, with announcements spoken.
    */
   private void handleClosedCaptionMessage(@NonNull CcMessageUiInfo ccMessageUIInfo) {
      ZMLog.i(this.getLogTag(), "onRealtimeClosedCaptionMessageReceived handleClosedCaptionMessageReceived, ccMessageUIInfo=%s", new Object[]{ccMessageUIInfo.toString()});
      if (ccMessageUIInfo.isNeedShowClosedCaption()) {
         this.updateCaption(ccMessageUIInfo.getContent(), ccMessageUIInfo.isAnnounce());
      }

      // The manual CC wait flag is cleared before the legal view is shown, so only the first
      // message after the flag is set triggers it.
      if (ConfDataHelper.getInstance().isWaitReceiveManuelCC()) {
         ConfDataHelper.getInstance().setWaitReceiveManuelCC(false);
         this.showLegalTranscriptView();
      }

   }

   /**
    * Each non-empty caption restarts the timeout: the old post is removed before the new one is
    * added, so at most one is pending. For example, captions at time t and t+1s clear the panel at
    * t+1s+CAPTION_TIMEOUT.
    */
   private void updateCaption(String caption, boolean isAnnounce) {
      this.showCaption(caption, isAnnounce);
      ZMActivity activity = this.getActivity();
      if (activity != null) {
         // Empty captions and spoken feedback mode skip the timer, leaving the panel until the
         // next change.
         if (!ZmStringUtils.isEmptyOrNull(caption) && !ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
            this.handler.removeCallbacks(this.captionTimeoutTask);
            this.handler.postDelayed(this.captionTimeoutTask, UiDelays.CAPTION_TIMEOUT);
         }
      }
   }

   /**
    * Mirrors the closed caption option: on restores the last stored caption, off clears it along
    * with its timeout.
    */
   private void setCaptionVisibleState(boolean isShow) {
      if (isShow) {
         this.updateCaptionPanel();
      } else {
         this.resetCaption();
      }

   }
}
