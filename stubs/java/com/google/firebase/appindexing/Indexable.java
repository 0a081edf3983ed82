// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served here): only the members the app calls, under the names it calls.
package com.google.firebase.appindexing;

import android.os.Bundle;

import com.google.firebase.appindexing.builders.IndexableBuilder;

public class Indexable {
    public final String url;
    public final Bundle properties;

    public Indexable(String url, Bundle properties) {
        this.url = url;
        this.properties = properties;
    }

    public static class Builder extends IndexableBuilder {
    }
}
