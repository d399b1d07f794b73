package com.meltatra.jato.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;

/**
 * A container displayed once per row (tile) of its primary model, a page of at most
 * maxDisplayTiles rows at a time (-1 for all). Its fields read and write the primary model's
 * current row, and web actions page the primary model.
 */
public class RequestHandlingTiledViewBase extends BasicContainerView implements TiledView {

    private DatasetModel primaryModel;
    /**
     * -1 means no limit; every row is one page.
     */
    private int maxDisplayTiles = -1;
    /**
     * -1 means before the first tile. The value is the 0-based index of the current tile within
     * the page.
     */
    private int tileIndex = -1;

    public RequestHandlingTiledViewBase(View parent, String name) {
        super(parent, name);
    }

    /** Returns the model whose rows are the tiles. */
    public DatasetModel getPrimaryModel() {
        return primaryModel;
    }

    /**
     * Sets the model whose rows are the tiles; a RequestParticipant model is handed the
     * current request context.
     */
    public void setPrimaryModel(DatasetModel model) {
        primaryModel = model;
        // The model receives the request context current when it is set.
        if(model instanceof RequestParticipant) {
            ((RequestParticipant)model).setRequestContext(RequestManager.getRequestContext());
        }
    }

    /** The tiles' fields are kept in the primary model. */
    public Model getDefaultModel() {
        // Until a primary model is set, the fields use the container's own default model.
        return primaryModel == null ? super.getDefaultModel() : primaryModel;
    }

    public int getMaxDisplayTiles() {
        return maxDisplayTiles;
    }

    /** Sets the most tiles shown on a page, -1 for all. */
    public void setMaxDisplayTiles(int maxDisplayTiles) {
        this.maxDisplayTiles = maxDisplayTiles;
    }

    /** Returns the page size web actions move by. */
    public int getWebActionModelMaxDisplayTiles() {
        // This is the same value as maxDisplayTiles, so it is -1 when there is no limit.
        return maxDisplayTiles;
    }

    /** Returns the primary model, the one web actions page. */
    public Model[] getWebActionModels(int modelType) {
        // Returns an empty array, never null, when no primary model is set.
        return primaryModel == null ? new Model[0] : new Model[] {primaryModel};
    }

    /** Goes back before the first row of the page. */
    public void resetTileIndex() throws ModelControlException {
        // A primary model must be set first, or this throws NullPointerException.
        tileIndex = -1;
        primaryModel.beforeFirst();
    }

    /** Moves to the next row of the page; false past the page or the last row. */
    public boolean nextTile() throws ModelControlException {
        // The limit is checked before next(), so the model never moves past the page. With a limit
        // of 5, the sixth call returns false and the model stays on row 5.
        if(maxDisplayTiles != -1 && tileIndex + 1 >= maxDisplayTiles) {
            return false;
        }
        if(!primaryModel.next()) {
            return false;
        }
        // The index advances only when the model actually moved.
        tileIndex++;
        return true;
    }
}
