/*
 * Contract for list items exposing a key, a title and a subtitle.
 */
package net.torberia.common;

public interface ListeningObject {
    public String getKey();
    public String getTitle2();
    public String getSubtitle();
}
