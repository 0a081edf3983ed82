package com.belrozo.videobox;

public class FragmentRouteUtils {
}
