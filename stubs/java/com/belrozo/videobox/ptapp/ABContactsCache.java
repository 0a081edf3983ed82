// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.ptapp;

public class ABContactsCache {
    private static final ABContactsCache sInstance = new ABContactsCache();
    public void addListener(ABContactsCache.IABContactsCacheListener a0) { }
    public ABContactsCache.Contact getFirstContactByPhoneNumber(String a0) { return null; }
    public static ABContactsCache getInstance() { return sInstance; }
    public boolean isCached() { return false; }
    public boolean needReloadAll() { return false; }
    public boolean reloadAllContacts() { return false; }
    public void removeListener(ABContactsCache.IABContactsCacheListener a0) { }
    public static class IABContactsCacheListener {
        public void finishFragment(boolean a0) { }
        public int getFragmentManagerByType(int a0) { return 0; }
        public void getNonNullEventTaskManagerOrThrowException() { }
        public void getShowsDialog() { }
        public boolean isResumed() { return false; }
        public void onContactsCacheUpdated() { }
        public void onDataUpdated() { }
        public void onItemSelectionChanged(boolean a0, Object a1) { }
        public boolean onOutsideTouched() { return false; }
        public void onSelectionChanged() { }
        public void requireContext() { }
        public Object getActivity() { return null; }
        public Object getArguments() { return null; }
        public Object getDialog() { return null; }
        public Object getResources() { return null; }
        public Object getView() { return null; }
        public static class MMSelectRecentSessionAndBuddyListView {
        }
        public static class ZMEditText {
        }
        public static class IMAddrBookItem {
        }
        public static class MMSelectContactsListItem {
        }
        public static class MMBuddyItem {
        }
        public static class ZMActivity {
        }
        public static class ZmNetworkUtils {
        }
        public static class EventAction {
        }
        public static class MessageDialogFragment {
        }
        public static class ContactSpan {
        }
        public static class ZmKeyboardUtils {
        }
        public static class ZmDialogUtils {
        }
        public static class MMSelectContactsActivity {
        }
        public static class ZmDeviceUtils {
        }
        public static class FragmentResultDispatcher {
        }
        public static class ZMDialogFragment {
        }
        public static class IntegrationActivity {
        }
        public static class MMChatActivity {
        }
        public static class FragmentRouteHelper {
        }
    }
    public static class Contact {
        public int contactId = 0;
    }
}
