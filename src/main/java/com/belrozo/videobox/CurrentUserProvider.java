package com.belrozo.videobox;

import com.belrozo.videobox.confapp.CmmUser;

public class CurrentUserProvider {
    public static CmmUser getCurrentUser() { return null; }
    public static CmmUser getMyself() { return null; }
}
