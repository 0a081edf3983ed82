/*
 * Base for one word-learning page in a pager. onCreateView inflates the layout chosen by the
 * subclass, takes the word list held by the application object, and reads the page's settings from
 * the fragment arguments. Icepick saves those settings in onSaveInstanceState and writes them back
 * in onViewStateRestored. Android calls that after onCreateView, so a saved bundle overrides the
 * arguments. The page finds its word by the "pageIndex" argument, styles the bookmark button from
 * the word and purchase flags, and releases its two media players when destroyed.
 */
package net.torberia.word;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import icepick.Icepick;
import icepick.State;

import java.util.List;

import net.torberia.R;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractWordLearningFragment extends Fragment {

    /**
     * Same list object the application holds, assigned by reference, so words added or cleared
     * elsewhere show up here.
     */
    public List<WordCellObject> wordCells;
    public MediaPlayer wordMediaPlayer;
    public MediaPlayer sentenceMediaPlayer;
    public boolean bookmarkable;

    @State public boolean isBookmarkedWordBook;
    @State public String wordBookKeyName;
    @State public boolean isSearchedWordBook;
    @State public String dataSourceName;
    @State public String parseClassName;
    @State public boolean isSoundFileUrlSha256;
    @State public boolean isPremium;
    @State public boolean isPurchased;

    /**
     * A searched book is never a word book; otherwise it is one when bookmarked or when the key is
     * non-empty. For example, a null key with isBookmarkedWordBook false gives false.
     */
    public boolean isWordBook() {
        if (isSearchedWordBook) {
            return false;
        }
        return isBookmarkedWordBook || !StringUtils.isEmpty(wordBookKeyName);
    }

    public void updateBookmarkButton(ImageButton bookmarkButton, WordCellObject wordCellObject, int idResource) {
        // Shows the bookmarked icon only when there is a word object, bookmarking is allowed, and
        // the book is either free or purchased; every other case falls back to idResource.
        if (wordCellObject.wordObject != null && bookmarkable && (!isPremium || isPurchased)) {
            if (wordCellObject.wordObject.getBoolean("bookmarked")) {
                bookmarkButton.setBackgroundResource(R.drawable.bookmarked);
            } else {
                bookmarkButton.setBackgroundResource(idResource);
            }
        } else {
            bookmarkButton.setBackgroundResource(idResource);
        }
        // The button is always made visible; the same condition decides whether it is fully opaque
        // and enabled or half-transparent and disabled.
        bookmarkButton.setVisibility(View.VISIBLE);
        if (bookmarkable && (!isPremium || isPurchased)) {
            bookmarkButton.setAlpha(1);
            bookmarkButton.setEnabled(true);
        } else {
            bookmarkButton.setAlpha((float)0.5);
            bookmarkButton.setEnabled(false);
        }
    }

    public void playWordSound(final WordCellObject wordCell, final OnCompletionListenerWithObject completionListener) {
        if (wordCell != null) {
            TorberiaUtils.playPronunciation(wordCell.getWord(), wordCell.getCollectionName(), wordCell.isPlayable(), wordCell.isVisible(), completionListener);
        } else {
            // With no cell the listener still fires, with null, so a caller waiting for completion
            // is not left hanging.
            completionListener.onComplete(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutId(),
                container, false);

        wordCells = ((TorberiaApplication) getActivity().getApplication()).wordCells;
        wordBookKeyName = getArguments().getString("wordBookKeyName");
        dataSourceName = getArguments().getString("dataSourceName");
        parseClassName = getArguments().getString("parseClassName");
        isSoundFileUrlSha256 = getArguments().getBoolean("isSoundFileUrlSha256");
        isPremium = getArguments().getBoolean("isPremium");
        isPurchased = getArguments().getBoolean("isPurchased");
        isSearchedWordBook = getArguments().getBoolean("isSearchedWordBook");
        isBookmarkedWordBook = getArguments().getBoolean("isBookmarkedWordBook");
        bookmarkable =  getArguments().getBoolean("bookmarkable", true);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Each release has its own try block, so an exception from the first player does not stop
        // the second from being released.
        try {
            if (wordMediaPlayer != null) {
                wordMediaPlayer.release();
            }
        } catch (Exception e) {
        }
        try {
            if (sentenceMediaPlayer != null) {
                sentenceMediaPlayer.release();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Layout resource that onCreateView inflates for the subclass.
     */
    public abstract int getLayoutId();

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Icepick.saveInstanceState(this, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    public WordCellObject getCurrentWordCell() {
        // A missing "pageIndex" reads as 0. The method returns null while the list is unset or too
        // short; for example, 3 words with pageIndex 3 give null.
        int index = getArguments().getInt("pageIndex");
        if (wordCells != null && wordCells.size() > index) {
            return wordCells.get(index);
        }
        return null;
    }
}
