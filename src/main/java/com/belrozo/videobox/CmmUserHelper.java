package com.belrozo.videobox;

import com.belrozo.videobox.confapp.CmmUser;

public class CmmUserHelper {
    public static CmmUser getMyself(int a0) { return null; }
    public static CmmUser getUser(int a0) { return null; }
}
