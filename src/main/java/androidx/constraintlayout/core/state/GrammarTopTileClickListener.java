package androidx.constraintlayout.core.state;

import net.torberia.article.OnTileCellClickListener;
import net.torberia.common.PagerCellObject;
import net.torberia.grammar.GrammarTileCellObject;
import net.torberia.grammar.GrammarTopActivity;

/**
 * Tile tap on the grammar top: opens the tab whose key is the tile's label. Section headers and
 * tiles without a tab do nothing.
 */
public final class GrammarTopTileClickListener implements OnTileCellClickListener, TileClickHandler {
    private final GrammarTopActivity activity;

    public GrammarTopTileClickListener(GrammarTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTileClick(int position) {
        if (activity.tileCells == null || activity.pagerCells == null
                || position < 0 || position >= activity.tileCells.size()) {
            return;
        }
        GrammarTileCellObject tile = activity.tileCells.get(position);
        for (int i = 0; i < activity.pagerCells.size(); i++) {
            PagerCellObject cell = activity.pagerCells.get(i);
            if (cell.name != null && cell.name.equals(tile.label)) {
                activity.setCurrentPage(i);
                return;
            }
        }
    }
}
