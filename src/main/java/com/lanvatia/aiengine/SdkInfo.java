/*
 * Reads the native engine's version and module list when constructed. Each query fills a zeroed
 * 2048-byte buffer, and the value the query returns limits how many bytes are decoded. The version
 * comes from the reply's "version" JSON key, and the module list is kept as raw text.
 */
package com.lanvatia.aiengine;

import androidx.annotation.NonNull;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.inner.FUN;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfo {
    public static SdkInfo instance;
    public String commonSdkVersion = "";
    public String commonSdkModules;

    public SdkInfo() {
        // decodeBounded stops at the first zero byte or at the smaller of the returned value and
        // 2048, so a zero or negative return gives an empty string.
        byte[] tmp = new byte[2048];
        Arrays.fill(tmp, (byte) 0);
        String json = FUN.decodeBounded(
                tmp,
                AIEngine.aiengine_opt(0,
                        AIEngine.AIENGINE_OPT_GET_VERSION, tmp, 2048
                )
        );
        // A reply without a version key, or one that is not JSON, leaves commonSdkVersion empty;
        // the parse error is only printed.
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("version")) {
                commonSdkVersion = obj.getString("version");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared again so leftover bytes of the version reply cannot follow a shorter modules
        // reply.
        Arrays.fill(tmp, (byte) 0);
        commonSdkModules = FUN.decodeBounded(
                tmp,
                AIEngine.aiengine_opt(0,
                        AIEngine.AIENGINE_OPT_GET_MODULES, tmp, 2048
                )
        );
    }

    @NonNull
    @Override
    public String toString() {
        // Only the last two fields come from the engine; the version fields before them are fixed
        // text.
        return "SdkInfo{" +
                "versionMajor=2" +
                ", versionMinor=0" +
                ", versionPatch=4" +
                ", versionTweak=0" +
                ", versionBuild='20200403'" +
                ", version='2.0.4-20200403'" +
                ", commonSdkVersion='" + commonSdkVersion + '\'' +
                ", commonSdkModules='" + commonSdkModules + '\'' +
                '}';
    }
}
