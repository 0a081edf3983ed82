/*
 * Immutable pairing of a name with a long timestamp. Neither value is validated, so the name may
 * be null.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

public class NameTimestampPair {
    private final String name;
    private final long timestamp;

    public NameTimestampPair(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return this.name;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
