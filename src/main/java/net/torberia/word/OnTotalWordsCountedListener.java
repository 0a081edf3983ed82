package net.torberia.word;

import net.torberia.common.OnCompleteCallback;

/**
 * Receives the word count of a list. TorberiaUtils.countTotalWords reports the total only, so the
 * loaded count equals the total and no bookmarked words are counted apart.
 */
public interface OnTotalWordsCountedListener extends OnCompleteCallback<Integer> {
    void onTotalWordsCounted(int totalCount, int loadedCount, int bookmarkedCount, boolean loadedIgnoringBookmark);

    @Override
    default void onComplete(Integer totalCount) {
        onTotalWordsCounted(totalCount, totalCount, 0, false);
    }
}
