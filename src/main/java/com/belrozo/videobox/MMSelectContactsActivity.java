package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.MMSelectContactsFragment;

import java.io.Serializable;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The contact picker on phones: it shows the contact selection page (on tablets the page opens as a
 * dialog instead). The ids picked are handed back in selectedBuddyIds.
 */
public class MMSelectContactsActivity extends ZMActivity {
    private static final String ARG_PARAMETERS = "paramters";
    private static final String ARG_RESULT_DATA = "resultData";

    /** The buddy ids picked last; the caller reads and clears it. */
    @Nullable
    public static List<String> selectedBuddyIds;

    /** What the picker shows and allows. */
    public static class SelectContactsParamter implements Serializable {
        public String title;
        public String btnOkText;
        public boolean mFilterZoomRooms;
        public boolean includeRobot;
        public boolean mableToDeselectPreSelected;
        public boolean mIsExternalUsersCanAddExternalUsers;
        public boolean isContainsAllInGroup;
        public List<String> preSelectedItems;
        public List<String> preSelectedSpanItems;
        public String groupId;
        public boolean inviteChannel;
        public boolean isOnlySameOrganization;
    }

    public static void show(@NonNull Fragment fragment, @Nullable SelectContactsParamter parameter, int requestCode, @Nullable Bundle resultData) {
        Intent intent = new Intent(fragment.requireContext(), MMSelectContactsActivity.class);
        intent.putExtra(ARG_PARAMETERS, parameter);
        intent.putExtra(ARG_RESULT_DATA, resultData);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MMSelectContactsFragment fragment = new MMSelectContactsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
