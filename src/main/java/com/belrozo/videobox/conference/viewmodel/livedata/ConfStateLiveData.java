package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * The observers of a screen part on its activity's conference state; the same holder as ConfAppUiLiveData.
 */
public class ConfStateLiveData extends ConfAppUiLiveData {
}
