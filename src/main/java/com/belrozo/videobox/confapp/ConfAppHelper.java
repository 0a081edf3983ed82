package com.belrozo.videobox.confapp;

import com.belrozo.videobox.confapp.bo.BOMgr;

public class ConfAppHelper {
    public static BOMgr getBOMgr() { return null; }
}
