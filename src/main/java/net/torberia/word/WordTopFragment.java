/*
 * Word tab top screen that builds a grid of vocabulary tiles and opens a dictionary overlay when
 * its search field is tapped. loadTiles takes the tile list from the hosting activity when it
 * supplies one, and otherwise builds it from the searched and bookmarked lists plus each available
 * word list that has a matching ParseObject; both paths end with a customization cell. The
 * dictionary fragment is created on the first tap, added to R.id.dictionaryContainerView and faded
 * in, then removed again in onPause, with the dictionaryFragment field shared between those paths.
 */
package net.torberia.word;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.PropertyAnimations;
import net.torberia.article.TileAsymmetricGridViewAdapter;
import net.torberia.article.TileCellObject;
import net.torberia.common.BaseTopFragment;
import net.torberia.common.TorberiaUtils;

public class WordTopFragment extends BaseTopFragment implements DictionaryFragment.DictionaryFragmentCallback {

    // interface between activity and fragment
    public interface WordTopFragmentListener {
        public List<TileCellObject> getTileCells();
    }

    /**
     * Null when the attached context does not implement WordTopFragmentListener; loadTiles then
     * builds its own tiles.
     */
    public WordTopFragmentListener listener;

    /**
     * Created lazily by the search-field click handler and set back to null once onPause has
     * removed it.
     */
    public DictionaryFragment dictionaryFragment;

    @Override
    public int getLayoutResId() { return R.layout.fragment_word_top; }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof WordTopFragmentListener) {
            this.listener = (WordTopFragmentListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dictionaryFragment == null) return;
        try {
            // remove fragment from fragment manager
            getActivity().getFragmentManager().beginTransaction().detach(dictionaryFragment).commit();
            getActivity().getFragmentManager().beginTransaction().remove(dictionaryFragment).commit();
            getActivity().getFragmentManager().executePendingTransactions();

            dictionaryFragment = null;
        } catch (Exception e) {
            Log.e("[langapp]", "WordTopFragment#onPause", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // open dictionary view when the search input is tapped
        EditText searchInput = (EditText) getView().findViewById(R.id.dictionaryInputTextEditOnWordTop);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DictionaryFragment df = dictionaryFragment;

                // The existing fragment is reused while the field is non-null, so repeated taps
                // show the same instance.
                if (df == null) {
                    // init dictionary fragment
                    df = new DictionaryFragment();
                    df.callback = WordTopFragment.this;
                    dictionaryFragment = df;
                }

                // attach fragment to current activity
                if (!df.isAdded()) {
                    getActivity().getFragmentManager().beginTransaction()
                            .add(R.id.dictionaryContainerView, df)
                            .commit();
                    // Runs the add at once so df has its view, and with it container and
                    // searchInput, before they are read below.
                    getActivity().getFragmentManager().executePendingTransactions();
                }

                // show fragment by animation
                ViewGroup bg = df.container;
                // A null container skips both the animation and the focus request, leaving the
                // overlay hidden.
                if (bg != null) {
                    bg.setAlpha(0);
                    bg.setVisibility(View.VISIBLE);
                    PropertyAnimations.animateFloatProperty(bg,"alpha",new float[]{0,1},200);

                    // focus the search input
                    df.searchInput.requestFocus();
                }
            }
        });

        // init progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    @Override
    public void loadTiles(final int offset) {
        // Does nothing while the fragment is not attached to an activity.
        if (getActivity() == null) return;

        // show progress
        progressBar.setVisibility(View.VISIBLE);

        if (listener != null && listener.getTileCells() != null) {
            // use TileCellObject from activity side
            this.tiles = new ArrayList<>(listener.getTileCells());
        } else {
            // build list of tiles from current word list
            this.tiles = new ArrayList<>();

            // add My word list as first cell
            TileCellObject myWordTileCell = new WordTileCellObject(
                    "My単語帳\n(調べた単語)",
                    "https://cache.langapp.example/images/vocabulary/vocabulary_category_search.jpg",
                    "searched",
                    false, getActivity());
            myWordTileCell.hidden = true;
            tiles.add(myWordTileCell);
            // add bookmarked word list
            TileCellObject bookmarkedTileCell = new WordTileCellObject(
                    "ブックマークした単語",
                    "https://cache.langapp.example/images/vocabulary/vocabulary_category_bookmarked.png",
                    "bookmarked",
                    false, getActivity());
            bookmarkedTileCell.order = R.color.home_enable_color;
            tiles.add(bookmarkedTileCell);

            List<String> availableWordLists = TorberiaUtils.getAvailableWordLists(getActivity());
            List<ParseObject> parseObjects = TorberiaUtils.getWordListParseObjects(getActivity());
            // Indexes ParseObjects by name; if two share a name, the later one wins.
            Map<String, ParseObject> tileByName = new HashMap();
            for (ParseObject parseObject : parseObjects) {
                tileByName.put(parseObject.getString("name"), parseObject);
            }

            // Tile order follows availableWordLists; a name with no matching ParseObject gets no
            // tile.
            for (String wordListName : availableWordLists) {
                ParseObject tile = tileByName.get(wordListName);
                if (tile == null) continue;

                String displayName = tile.getString("displayName");
                WordTileCellObject wordTileCell = new WordTileCellObject(
                        displayName, tile.getString("imageUrl"),
                        wordListName, false, getActivity());
                // Premium is false unless the isPremium key is present and true.
                wordTileCell.isPremium = tile.containsKey("isPremium") && tile.getBoolean("isPremium");
                wordTileCell.hidden = true;
                tiles.add(wordTileCell);
            }
        }

        // cell for customizing the shown word lists
        TileCellObject moreCellObject = new WordTileCellObject(
                "",
                "", "", false, getActivity());
        // Added on both branches, so the grid always ends with this cell.
        moreCellObject.featured = true;
        moreCellObject.subtitle = "表示単語帳のカスタマイズ";
        tiles.add(moreCellObject);

        swipeRefreshLayout.setEnabled(true);

        WordTileListArrayAdapter tileAdapter = new WordTileListArrayAdapter(getActivity(), 0, tiles);
        TileAsymmetricGridViewAdapter adapter = new TileAsymmetricGridViewAdapter(getActivity(), tileGridView, tileAdapter);
        tileGridView.setAdapter(adapter);

        // hide progress
        progressBar.setVisibility(View.GONE);

        // Stops any pull-to-refresh indicator once the new adapter is in place.
        swipeRefreshLayout.setRefreshing(false);
    }

}
