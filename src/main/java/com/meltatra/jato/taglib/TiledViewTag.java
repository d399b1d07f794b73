package com.meltatra.jato.taglib;

import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.TiledView;

/**
 * Displays the named tiled view of the current container: its body once per tile of the page,
 * the tile's fields reading the current row.
 */
public class TiledViewTag extends ContainerViewTag {

    protected void displayBody(BasicContainerView view) throws Exception {
        TiledView tiledView = (TiledView)view;
        // The reset makes every use of the tag start again at the first tile.
        tiledView.resetTileIndex();
        while(tiledView.nextTile()) {
            // The view is current for each pass, so the tile's fields read the row nextTile moved
            // to.
            invokeBody(view);
        }
    }
}
