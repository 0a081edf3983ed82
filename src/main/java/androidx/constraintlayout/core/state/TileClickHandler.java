package androidx.constraintlayout.core.state;

/**
 * Receives the position of a tapped tile of a top screen's grid.
 */
public interface TileClickHandler {
    void onTileClick(int position);
}
