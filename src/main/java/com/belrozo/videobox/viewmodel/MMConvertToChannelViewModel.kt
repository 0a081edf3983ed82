/*
 * A ViewModel that renames a group chat to turn it into a channel and reports the outcome through
 * LiveData. setGroupId must be called first: it stores the id used by every later lookup and
 * publishes the display names. convertToChannel posts loading, checks the messenger and the name,
 * then asks the messenger to modify the group property. The final success or a result code arrives
 * later through the group-action listener, which is added in init and removed in onCleared.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.ZoomMessengerUI
import com.belrozo.videobox.ptapp.mm.GroupAction
import com.belrozo.videobox.repository.livedata.setError
import com.belrozo.videobox.repository.livedata.setLoading
import com.belrozo.videobox.repository.livedata.setSuccess
import com.belrozo.videobox.repository.other.Resource
import com.belrozo.videobox.repository.other.ResourceEvent
import kotlinx.coroutines.launch
import us.zoom.androidlib.utils.ZmStringUtils
import us.zoom.videomeetings.R

class MMConvertToChannelViewModel : ViewModel() {
    /**
     * The error message holds either a numeric result code or a string resource id, both as text;
     * the String data is never set.
     */
    private val convertResult = MutableLiveData<ResourceEvent<Resource<String>>>()

    private val groupName = MutableLiveData<String>()

    private val channelName = MutableLiveData<String>()

    /**
     * Empty until setGroupId; modifyGroupName rejects a blank id, so converting before then posts
     * error "10".
     */
    private var groupId: String = ""

    /**
     * With a chat topic, returns the group display name and also posts it as the channel name;
     * otherwise builds a name from the topic display-name helper and leaves channelName unchanged.
     * Returns "" when the messenger or group is missing.
     */
    private fun resolveGroupDisplayName(): String {
        var name = ""
        PTApp.getInstance().zoomMessenger?.getGroupById(groupId)?.let {
            if (it.hasChatTopic()) {
                name = it.getGroupDisplayName(null).orEmpty()
                channelName.postValue(name)
            } else {
                name = it.getChatTopicDisplayNameListHelper(
                    true,
                    3
                ).orEmpty()
            }
        }
        return name
    }

    private val groupActionListener =
        object : ZoomMessengerUI.SimpleZoomMessengerUIListener() {

            override fun onGroupAction(result: Int, action: GroupAction, extra: String?) {
                // Only actions on this group performed by the current user count, so changes made
                // by other members do not end the conversion.
                if (!ZmStringUtils.isSameString(action.groupId, groupId)) {
                    return
                }
                val myself = PTApp.getInstance().zoomMessenger?.myself ?: return
                if (!ZmStringUtils.isSameString(myself.jid, action.actionOwnerId)) {
                    return
                }
                // 0 means success; any other code is posted as its decimal text, for example 5
                // becomes "5".
                if (result == 0) {
                    convertResult.setSuccess()
                } else {
                    convertResult.setError(result.toString())
                }
            }
        }

    fun getGroupName(): LiveData<String> {
        return groupName
    }

    init {
        ZoomMessengerUI.getInstance().addListener(groupActionListener)
    }

    override fun onCleared() {
        ZoomMessengerUI.getInstance().removeListener(groupActionListener)
        super.onCleared()
    }

    fun getChannelName(): LiveData<String> {
        return channelName
    }

    fun setGroupId(groupId: String) {
        this.groupId = groupId
        groupName.postValue(resolveGroupDisplayName())
    }

    fun getConvertResult(): LiveData<ResourceEvent<Resource<String>>> {
        return convertResult
    }

    fun convertToChannel(name: String) {
        viewModelScope.launch {
            convertResult.setLoading()
            val zoomMessenger = PTApp.getInstance().zoomMessenger
            if (zoomMessenger == null) {
                convertResult.setError()
            } else {
                if (zoomMessenger.checkChannelNameExists(name)) {
                    // The message is the resource id turned into digits, not the text itself, so
                    // the observer must parse it back to an id.
                    convertResult.setError(R.string.zm_mm_create_same_group_name_error_59554.toString())
                } else {
                    // On true nothing is posted here; success is left to onGroupAction once the
                    // messenger reports the action.
                    if (!modifyGroupName(groupId, name)) {
                        convertResult.setError(10.toString())
                    }
                }
            }
        }
    }

    private fun modifyGroupName(groupId: String, groupName: String): Boolean {
        // A blank id or name fails at once, without calling the messenger.
        if (groupId.isBlank() || groupName.isBlank()) {
            return false
        }
        return PTApp.getInstance().zoomMessenger?.let { messenger ->
            val zoomGroup = messenger.getGroupById(this.groupId)
            zoomGroup?.groupProperty?.let { groupProperty ->
                if (groupProperty.isMuc) {
                    return messenger.modifyGroupProperty(
                        this.groupId,
                        groupName,
                        zoomGroup.groupDesc,
                        zoomGroup.groupClassificationID,
                        groupProperty.isPublic,
                        groupProperty.isRestrictSameOrg,
                        groupProperty.isNewMemberCanSeeMessageHistory,
                        false,
                        groupProperty.isExternalUsersCanAddExternalUsers,
                        groupProperty.announceType,
                        groupProperty.announcersList
                    )
                }
            }
            // Reached when the group or its property is missing or isMuc is false; the return
            // inside let exits the whole function.
            return false
        } ?: false
    }
}
