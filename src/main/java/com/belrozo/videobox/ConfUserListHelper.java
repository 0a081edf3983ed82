package com.belrozo.videobox;

import com.belrozo.videobox.confapp.CmmUserList;

public class ConfUserListHelper {
    public static CmmUserList getUserList() { return null; }
}
