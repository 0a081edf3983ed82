// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served here): only the members the app calls, under the names it calls.
package com.google.firebase.appindexing.builders;

import android.os.Bundle;

import com.google.firebase.appindexing.Indexable;

public class IndexableBuilder {
    public final Bundle properties = new Bundle();
    /** The page URL. */
    public String c;

    /** Puts one property. */
    public IndexableBuilder b(String key, String value) {
        properties.putString(key, value);
        return this;
    }

    /** Builds the entry. */
    public Indexable a() {
        return new Indexable(c, new Bundle(properties));
    }
}
