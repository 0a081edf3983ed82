package com.belrozo.videobox;

import com.belrozo.videobox.confapp.CmmUser;

public class ConfUserLookup {
    public static CmmUser getUser(int a0, long a1) { return null; }
    public static CmmUser getUserById(int a0, long a1) { return null; }
}
