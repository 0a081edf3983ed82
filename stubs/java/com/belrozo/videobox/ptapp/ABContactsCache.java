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
    public static interface IABContactsCacheListener {
        default void finishFragment(boolean a0) { }
        default int getFragmentManagerByType(int a0) { return 0; }
        default void getNonNullEventTaskManagerOrThrowException() { }
        default void getShowsDialog() { }
        default boolean isResumed() { return false; }
        default void onContactsCacheUpdated() { }
        default void onDataUpdated() { }
        default void onItemSelectionChanged(boolean a0, Object a1) { }
        default boolean onOutsideTouched() { return false; }
        default void onSelectionChanged() { }
        default void requireContext() { }
        default Object getActivity() { return null; }
        default Object getArguments() { return null; }
        default Object getDialog() { return null; }
        default Object getResources() { return null; }
        default Object getView() { return null; }
        public static class MMSelectRecentSessionAndBuddyListView {
        }
        public static class IMAddrBookItem {
        }
        public static class MMSelectContactsListItem {
        }
        public static class MMBuddyItem {
        }
        public static class MessageDialogFragment {
        }
        public static class ContactSpan {
        }
        public static class MMSelectContactsActivity {
        }
        public static class IntegrationActivity {
        }
        public static class MMChatActivity {
        }
    }
    public static class Contact {
        public int contactId = 0;
    }
}
