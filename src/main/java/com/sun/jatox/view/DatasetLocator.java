package com.sun.jatox.view;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.PaginatingModel;
import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.WebActionHandler;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The Dataset Locator Component is a JATO Custom Component that attaches to a target container view
 * and generates the dataset status locator ("Records xx to yy of zz"). The start, end and total values
 * are derived from the model's size, its current location offset and the target view's maximum number
 * of tiles per page.<br>
 * <br>
 * The target container view is selected through the "targetPageletPath" property; by default it is the
 * parent container view. For a RequestHandlingTiledViewBase target the primary model of the tiled view
 * is used, otherwise the first web action model of the target is used. If no such model is found, an
 * ArrayIndexOutOfBoundsException is thrown.
 */
public class DatasetLocator extends BasicContainerView {

    // child view name constants
    public static final String CHILD_RECORDS_LABEL = "recordsLabel";
    public static final String CHILD_START_INDEX = "startIndex";
    public static final String CHILD_TO_LABEL = "toLabel";
    public static final String CHILD_END_INDEX = "endIndex";
    public static final String CHILD_OF_LABEL = "ofLabel";
    public static final String CHILD_TOTAL_RECS = "totalRecs";
    public static final String CHILD_NO_DATA_LABEL = "noDataLabel";

    // property state
    private boolean showTotal;
    private String targetContainerViewPath;
    private int modelUsagePolicy;
    private boolean visible;

    // extra member variables
    private WebActionHandler actionHandler;
    private DatasetModel dsModel;
    private PaginatingModel pgModel;


    public DatasetLocator(View parent, String name) {
        super(parent, name);
        registerChildren();

        showTotal = true;
        targetContainerViewPath = "/";
        modelUsagePolicy = 0;
        visible = true;
        
        actionHandler = null;
        dsModel = null;
        
        pgModel = null;
    }

    private void registerChildren() {
        registerChild(CHILD_RECORDS_LABEL, BasicDisplayField.class);
        registerChild(CHILD_START_INDEX, BasicDisplayField.class);
        registerChild(CHILD_TO_LABEL, BasicDisplayField.class);
        registerChild(CHILD_END_INDEX, BasicDisplayField.class);
        registerChild(CHILD_OF_LABEL, BasicDisplayField.class);
        registerChild(CHILD_TOTAL_RECS, BasicDisplayField.class);
        registerChild(CHILD_NO_DATA_LABEL, BasicDisplayField.class);
    }

    protected View createChildReserved(String name) {
        if(name.equals(CHILD_RECORDS_LABEL)) {
            BasicDisplayField child = new BasicDisplayField(this, CHILD_RECORDS_LABEL);
            return child;
        }
        if(name.equals(CHILD_START_INDEX)) {
            BasicDisplayField child = new BasicDisplayField(this, CHILD_START_INDEX);
            return child;
        }
        if(name.equals(CHILD_TO_LABEL)) {
            BasicDisplayField child = new BasicDisplayField(this, CHILD_TO_LABEL);
            return child;
        }
        if(name.equals(CHILD_END_INDEX)) {
            BasicDisplayField child = new BasicDisplayField(this, CHILD_END_INDEX);
            return child;
        }
        if(name.equals(CHILD_OF_LABEL)) {
            BasicDisplayField child = new BasicDisplayField(this, CHILD_OF_LABEL);
            return child;
        }
        if(name.equals(CHILD_TOTAL_RECS)) {
            BasicDisplayField child = new BasicDisplayField(this, CHILD_TOTAL_RECS);
            return child;
        }
        if(name.equals(CHILD_NO_DATA_LABEL)) {
            BasicDisplayField child = new BasicDisplayField(this, CHILD_NO_DATA_LABEL);
            return child;
        }
        return super.createChildReserved(name);
    }

    public BasicDisplayField getRecordsLabelChild() {
        return (BasicDisplayField)getChild(CHILD_RECORDS_LABEL);
    }

    public BasicDisplayField getStartIndexChild() {
        return (BasicDisplayField)getChild(CHILD_START_INDEX);
    }

    public BasicDisplayField getToLabelChild() {
        return (BasicDisplayField)getChild(CHILD_TO_LABEL);
    }

    public BasicDisplayField getEndIndexChild() {
        return (BasicDisplayField)getChild(CHILD_END_INDEX);
    }

    public BasicDisplayField getOfLabelChild() {
        return (BasicDisplayField)getChild(CHILD_OF_LABEL);
    }

    public BasicDisplayField getTotalRecsChild() {
        return (BasicDisplayField)getChild(CHILD_TOTAL_RECS);
    }

    public BasicDisplayField getNoDataLabelChild() {
        return (BasicDisplayField)getChild(CHILD_NO_DATA_LABEL);
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        Log.log(8, "");
        Log.log(8, "in <DatasetLocator>.beginHasDataDisplay");

        // Choose the model by target type: a tiled target supplies its primary model, any other
        // target its first web action model. The chosen model is kept in dsModel, which the
        // display callbacks read later.
        if (this.isTiledViewType(getWebActionHandler())) {
            RequestHandlingTiledViewBase ic = getIteratingContainer();
            this.dsModel = ic.getPrimaryModel();
            
            if (this.dsModel == null) {
                throw new ModelControlException("Primary Model required for TiledView type container");
            }
            Log.log(8, "");
            Log.log(8, "Model Class=" + dsModel.getClass().toString());
            Log.log(8, "Model Name=" + dsModel.getName());

            Log.log(8, "");
            Log.log(8, "Target Container View Name=" + ic.getName());
            Log.log(8, "    (it is a \"muliple record display\" view type)");
            Log.log(8, "    Using container view's primary model");
            Log.log(8, "    Model is a DatasetModel type");
            if (dsModel instanceof PaginatingModel) {
                pgModel = (PaginatingModel)dsModel;
                Log.log(8, "    Model is a PaginatingModel type");
            }

        } else {
            try {
                // A model that is not a DatasetModel fails this cast and is rethrown as
                // ModelControlException. getFirstWebActionModel throws
                // ArrayIndexOutOfBoundsException when the target has no web action models.
                dsModel = (DatasetModel)getFirstWebActionModel();
                
                Log.log(8, "");
                Log.log(8, "Model Class=" + dsModel.getClass().toString());
                Log.log(8, "Model Name=" + dsModel.getName());
            } catch (ClassCastException e) {
                throw new ModelControlException(
                    "Model must at least implement DatasetModel",e);
            }

            Log.log(8, "");
            Log.log(8, "Target Container View Name=" + getParent().getName());
            Log.log(8, "  (it is a \"single record display\" view type)");
            
            // pgModel is set only here and in the tiled branch, and never cleared. An earlier
            // display cycle can therefore leave it pointing at an older model when the current one
            // does not paginate.
            if (dsModel instanceof PaginatingModel) {
                Log.log(8, "    Model is a PaginatingModel type");
                pgModel = (PaginatingModel)dsModel;
            } else {
                Log.log(8, "    Model is NOT a PaginatingModel type");
            }
        }

        int datasetSize = dsModel.getSize();
        int offset = dsModel.getLocationOffset();

        Log.log(8, "");        
        Log.log(8, "Page Display stats:");
        Log.log(8, "    Model Dataset (in memory) Size=" + datasetSize);
        Log.log(8, "    Max records displayed per page=" + getContainerViewMaxDisplayTiles());  // maxPgSize
        Log.log(8, "    First record # displayed=" + (offset + 1));       // 1st rec
        Log.log(8, "    Last (potential) record # displayed=" + (offset + getContainerViewMaxDisplayTiles())); // last rec
    
        // With an empty dataset no child values are set; beginHasDataDisplay then returns false so
        // the locator section is not rendered.
        if (datasetSize == 0) {
            /*
              Nothing to show for an empty dataset; the child values are left unset.
            */

        } else {
            if (getShowTotal()) {
                Log.log(8, "");
                Log.log(8, "Atempting to calc/show data total count...");

                // use the paginating model's total if known, otherwise the dataset size
                // when it spans more than one page
                int totalData = -1;
                // A paginating model returns -1 for an unknown total. In that case the in-memory
                // size is used, but only when it exceeds one page, since a single page's size says
                // nothing about the full total.
                if ((pgModel != null) && (pgModel.getTotalDataSize() != -1)) {
                    totalData = pgModel.getTotalDataSize();
                    
                } else if (datasetSize > getContainerViewMaxDisplayTiles()) {
                    totalData = datasetSize;
                    
                }

                if (totalData != -1) {
                    Log.log(8, "    total data count=" + totalData);

                    getTotalRecsChild().setValue(new Integer(totalData));
                } else {
                    Log.log(8, "    <total data count unknown>");
                    // This turns showTotal off for the rest of this instance's life, so the "of"
                    // label and the total stay hidden on later requests even if a total becomes
                    // known.
                    setShowTotal(false);
                }

            } else {
                Log.log(8, "showTotal poperty set to false.");
            }

            // The offset is zero-based and the display is one-based, so offset 20 shows as record
            // 21.
            getStartIndexChild().setValue(new Integer(offset + 1));
            
            // the "end record #" is only shown for multiple record (tiled) views

            if (isTiledViewType(getWebActionHandler())) {  // only do this for tiledViews...
                int endDataNum = 0;
                // The end number is the offset plus the smaller of the dataset size and the page
                // size. With offset 20, page size 10 and 25 rows it is 30; the next check caps it
                // at 25 because the size exceeds one page.
                if (datasetSize < getContainerViewMaxDisplayTiles()) {
                    endDataNum = offset + datasetSize;
                } else {
                    endDataNum = offset + getContainerViewMaxDisplayTiles();
                }
                if (endDataNum > datasetSize && datasetSize > getContainerViewMaxDisplayTiles() ) { 
                    endDataNum = datasetSize;
                }
                Log.log(256, "endDataNum=" + endDataNum);
                Log.log(256, "datasetSize=" + datasetSize);
                Log.log(256, "offset=" + offset);

                // If the target shows all rows the page size is -1, and endDataNum
                // can come out at or below zero. Zero or below hides the end index, which in turn
                // hides the "to" label through beginToLabelDisplay.
                if (endDataNum > 0) {
                    getEndIndexChild().setValue(new Integer(endDataNum));
                } else if (endDataNum == -1) {
                    getEndIndexChild().setValue(new Integer(datasetSize));
                } else {
                    getEndIndexChild().setVisible(false);
                }
            }
        }            

        super.beginDisplay(event);
    }



    public boolean beginHasDataDisplay(ChildDisplayEvent event)
        throws Exception {
        // dsModel is set in beginDisplay, so this must run after beginDisplay; otherwise it throws
        // NullPointerException.
        if (dsModel.getSize() == 0) {
            Log.log(8, "No records to display, so DatasetLocator component will not be displayed");
            return false;
        } else {
            return true;
        }
    }

    public String endNoDataLabelDisplay(ChildContentDisplayEvent event)
        throws Exception {
        if (isTiledViewType(getWebActionHandler()))  {
            return getResourceString(DatasetLocator.class, "LBL_NoDataFound", "(No Data Found)");
        } else {
            return "";
        }
    }

    /**
     * The "to" label appears only when an end index exists, which needs a tiled target whose end
     * index is still visible.
     */
    public boolean beginToLabelDisplay(ChildDisplayEvent event)
        throws Exception {
        Log.log(8, "");
        Log.log(8, "from beginToLabelDisplay event, return " + (isTiledViewType(getWebActionHandler()) && 
                  getEndIndexChild().isVisible()));
        Log.log(8, "    isTiledViewType=" + (isTiledViewType(getWebActionHandler())));
        Log.log(8, "    getEndIndexChild.isVisible=" +  (getEndIndexChild().isVisible()));

        return (isTiledViewType(getWebActionHandler()) && 
                getEndIndexChild().isVisible());
    }

    public String endToLabelDisplay(ChildContentDisplayEvent event)
        throws Exception {
        Log.log(8, "");
        Log.log(8, "in endToLabelDisplay event");
        Log.log(8, "    !isTiledViewType=" + (isTiledViewType(getWebActionHandler())));
        if (isTiledViewType(getWebActionHandler()))  {
            Log.log(8, "    returning 'to' string");
            return getResourceString(DatasetLocator.class, "LBL_to", " to ");
        } else {
            Log.log(8, "    returning EMPTY string");
            return "";
        }
    }


    public boolean beginOfLabelDisplay(ChildDisplayEvent event)
        throws Exception {
        Log.log(8, "");
        Log.log(8, "from beginOfLabelDisplay event, return getShowTotal() = " + getShowTotal());
        return getShowTotal();
    }

    public String endOfLabelDisplay(ChildContentDisplayEvent event)
        throws Exception {
        return getResourceString(DatasetLocator.class, "LBL_of", " of ");
    }

    public String endRecordsLabelDisplay(ChildContentDisplayEvent event)
        throws Exception {
        if (isTiledViewType(getWebActionHandler()))  {
            return getResourceString(DatasetLocator.class, "LBL_Records", "Records ");
        } else {
            return getResourceString(DatasetLocator.class, "LBL_Record", "Record ");
        }
    }


    /**
     * Reads showTotal after beginDisplay, which may have switched it off when no total could be
     * found.
     */
    public boolean beginTotalRecsDisplay(ChildDisplayEvent event)
        throws Exception {
        if (getShowTotal()) {
           return true;
        } else {
            return false;
        }
    }



    // return true if the target container view is a request handling TiledView
    protected boolean isTiledViewType(WebActionHandler webActionHandler) {
        return (webActionHandler instanceof RequestHandlingTiledViewBase);
    }

    //--------------------------------------------------------------------------------
    // getter/setter methods for the properties
    //--------------------------------------------------------------------------------
    public boolean getShowTotal() {
        return showTotal;
    }
    

    public void setShowTotal(boolean val) {
        this.showTotal = val;
        return;
    }

    public String getTargetPageletPath() {
        return getTargetContainerViewPath();
    }

    public void setTargetPageletPath(String val) {
        this.setTargetContainerViewPath(val);
        return;
    }

    public String getTargetContainerViewPath() {
        return targetContainerViewPath;
    }

    public void setTargetContainerViewPath(String val) {
        this.targetContainerViewPath = val;
    }

    public void setVisible(boolean val) {

        this.visible = val;
        return;
    }

    public boolean isVisible() {
        return visible;
    }

    protected Model getFirstWebActionModel() {
        try {
            return getWebActionHandler().getWebActionModels (
                0)[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            // re-throw the exception with some nice descriptive text
            throw new ArrayIndexOutOfBoundsException(e.getMessage()+
                ": No auto retrieving models found for target ConatainerView, "+"\""+
                getWebActionHandler().getClass().getName() +
                "\" which is targeted by Dataset Locator component named "
                +"\""+ this.getName() +
                "\".");
        }
    }

    // return the target tiled view, or null if the target is of another type
    protected RequestHandlingTiledViewBase getIteratingContainer() {
        View child = (View)getWebActionHandler();
        if (child instanceof RequestHandlingTiledViewBase) {
            return (RequestHandlingTiledViewBase)child;
        } else {
            return null;
        }
    }

    // return max tiles to display or 1 for single record views
    protected int getContainerViewMaxDisplayTiles() {
        // Single record views show exactly one record per page.
        if (!isTiledViewType(getWebActionHandler()))  {
            return 1;
        }

        // The web action model's tile limit is used rather than the view's own.
        return getIteratingContainer().getWebActionModelMaxDisplayTiles ();
    }

    // return target Pagelet/ContainerView specified by targetPageletPath
    // default is the current container view
    protected WebActionHandler getWebActionHandler() {
        // The target handler is resolved once and cached. Changing targetPageletPath after the
        // first call has no effect on this instance.
        if (actionHandler != null) {
            return actionHandler;
        }

        ContainerView parent = (ContainerView)getParent();

        // A null, empty, "/", "./" or "." path all mean the parent container itself.
        if ((getTargetPageletPath() == null) ||
            (getTargetPageletPath().equals("/")) ||
            (getTargetPageletPath().equals("./")) ||
            (getTargetPageletPath().equals(".")) ||
            (getTargetPageletPath().equals(""))) {

            actionHandler = (WebActionHandler)parent;

        } else {
            if (getTargetPageletPath().startsWith("/")) {
                // Paths are looked up as children of the parent container, not of the page root. A
                // leading "/" or "./" is simply dropped, so "/x", "./x" and "x" all name the same
                // child.
                actionHandler = (WebActionHandler)parent.getChild(getTargetPageletPath().substring(1));
            } else {
                if (getTargetPageletPath().startsWith("./")) {
                    actionHandler = (WebActionHandler)parent.getChild(getTargetPageletPath().substring(2));
                } else {
                    actionHandler = (WebActionHandler)parent.getChild(getTargetPageletPath());
                }
            }
        }
        return actionHandler;
    }

    /**
     * Convenience method to retrieve a localized string from the resource bundle named "Bundle"
     * in the package of the given class, for the default locale.
     * If the key is not found, then "defaultString" is substituted.
     *
     * @param sourceClass - Class whose package holds the resource bundle.
     * @param name - string key used to retrieve a string.
     * @param defaultString - the string to be substituted if <code>name</code> is not found.
     * @return the localized string, or null if <code>sourceClass</code> or <code>name</code> is null.
     */
    public static String getResourceString(Class sourceClass, String name, String defaultString) {
        if (sourceClass == null || name == null) return null;

        String packageName = sourceClass.getName();
        int index = packageName.lastIndexOf('.');
        // Strip the simple class name to get the package, for example
        // "com.sun.jatox.view.DatasetLocator" becomes "com.sun.jatox.view". A class without a
        // package keeps its whole name.
        if (index != -1) packageName = packageName.substring(0, index);

        try {
            ResourceBundle bundle = ResourceBundle.getBundle(packageName+".Bundle", Locale.getDefault(),
                                    sourceClass.getClassLoader());
            // For missing resources the bundle lookup falls back through parent locales and the
            // base bundle before this method falls back to defaultString.
            return bundle.getString(name);
        }
        // If the bundle or the key is missing, just return defaultString.
        catch (MissingResourceException e) {
            return defaultString;
        }
    }
    
}
