package com.meltatra.jato.view;

/**
 * A container whose children are displayed once per tile (row).
 */
public interface TiledView extends ContainerView {

    /** Returns the most tiles shown on a page, -1 for all. */
    public int getMaxDisplayTiles();

    /** Goes back before the first tile of the page. */
    public void resetTileIndex() throws com.meltatra.jato.model.ModelControlException;

    /** Moves to the next tile of the page; false when there is none. */
    public boolean nextTile() throws com.meltatra.jato.model.ModelControlException;
}
