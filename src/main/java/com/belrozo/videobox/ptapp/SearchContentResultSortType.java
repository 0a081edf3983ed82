package com.belrozo.videobox.ptapp;

/**
 * Sort orders of a content search.
 */
public enum SearchContentResultSortType {
    MOST_RECENTLY_ADDED,
    MOST_RELEVANT,
    NAME_A_TO_Z;
}
