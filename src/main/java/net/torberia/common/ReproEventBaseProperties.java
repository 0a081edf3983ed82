/*
 * Holds a content genre and a content id, both null until they are assigned.
 */
package net.torberia.common;

public class ReproEventBaseProperties {
    public TorberiaUtils.ReproEventContentGenre genre = null;
    public String contentId = null;
}
