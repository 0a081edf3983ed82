package com.belrozo.videobox.repository.other;

/** A value that a LiveData hands to its observers. */
public class ResourceEvent<T> {
    private final T content;

    public ResourceEvent(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }
}
