/*
 * Carries a numeric error id and its text; the exception message is a JSON object of both, with
 * the text escaped by JSONObject.quote.
 */
package com.lanvatia.aiengine.inner;

import org.json.JSONObject;

public class ErrIdException extends BaseException {

    public final int errId;
    public final String errorText;

    public ErrIdException(
            int errId,
            String errorText) {
        super("{\"errId\":" + errId + ", \"error\":" +
                JSONObject.quote(errorText) + "}");
        this.errId = errId;
        this.errorText = errorText;
    }
}
