package com.belrozo.videobox.util;

public class SpanHelper {
}
