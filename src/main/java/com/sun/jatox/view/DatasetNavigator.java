package com.sun.jatox.view;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.command.CommandFactory;
import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.PaginatingModel;
import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.WebActionHandler;
import com.meltatra.jato.view.command.ViewEventDispatchCommandDescriptor;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.ViewRequestInvocationEvent;
import com.sun.jatox.view.event.DatasetNavigatorCommandEvent;
import com.sun.jatox.view.event.DatasetNavigatorRequestInvocationEvent;

/**
 * Dataset Navigator component which is used navigate through a collection
 * of data found in a DatasetModel. This component is useful to use to
 * create a list of pagination command buttons that a user can use to navigate
 * through pages of a TiledView.
 *
 * <p>
 * A page corresponds to the data set displayed by the target container
 * view's Max Displayed Tiles property. All data is assumed by this component
 * to reside in the Model's dataset during this navigation operation, unless
 * the model is a PaginatingModel type. If it is, it will also use its
 * hasMoreData() and getTotalDataSize() methods to decide whether more
 * data exists.
 *
 * <p>
 * There are several ways to configure this component.
 * <ul>
 * <li>By default this component will assume it's attached to a container,
 * i.e. view that includes a View method which implements WebActionHandler.
 * In this case, this component will use the container view to retrieve it's
 * first auto retrieving model, then use the Model's size and offset methods.
 * <li>The default container view targeted can be changed by setting this components targetContainerPath property.
 * <li>If the dataset navigator component is used with a parent container
 * whose target View is a TiledView type, then the view will be used to retrieve
 * both the primary model and maximum display tiles.
 * </ul>
 */
public class DatasetNavigator extends BasicContainerView {

    // --------------------------------------------
    // Child names
    // --------------------------------------------

    public static final String CHILD_FIRST_COMMAND = "firstCommand";
    public static final String CHILD_PREVIOUS_COMMAND = "previousCommand";
    public static final String CHILD_NEXT_COMMAND = "nextCommand";
    public static final String CHILD_LAST_COMMAND = "lastCommand";

    // confidence states for previous and more data
    protected static final int YES_CONFIDENT = 0;
    /**
     * YES_* values become true and NO_* values become false in setPreviousResults and
     * setMoreResults. The MAYBE variants mark an unconfirmed guess, which isTotallyConfident
     * treats as unknown.
     */
    protected static final int YES_MAYBE     = 1;
    protected static final int NO_CONFIDENT  = 2;
    protected static final int NO_MAYBE      = 3;

    /**
     * These hold one of the four confidence constants. previousResults and moreResults hold the
     * resolved flags.
     */
    private int prevDataToDisplay;
    private int moreDataToDisplay;
    private boolean autoDisable;
    private boolean hideDisabled;
    private String targetContainerViewPath;
    private WebActionHandler actionHandler;    // the web action handler
    private boolean previousResults;
    private boolean moreResults;
    private int modelUsagePolicy;
    private boolean visible;

    private ViewEventDispatchCommandDescriptor requestHandler;

    /**
     * Constructor declaration.
     *
     * @param parent
     * @param name
     */
    public DatasetNavigator(View parent, String name) {
        super(parent, name);
                // register children
        registerChildren();
        // Both start as guesses: no previous page, and a next page. beginDisplay only ever assigns
        // confident values, so while either is still a MAYBE the outcome is decided further down.
        prevDataToDisplay = NO_MAYBE;
        moreDataToDisplay = YES_MAYBE;
        autoDisable = true;
        hideDisabled = false;
        // In getWebActionHandler, "/" resolves to the parent container itself.
        targetContainerViewPath = "/";
        previousResults = false;
        moreResults = false;
        modelUsagePolicy = 0;
        visible = true;
    }

    // register children
    private void registerChildren() {
        // register children
        registerChild(CHILD_FIRST_COMMAND, BasicCommandField.class);
        registerChild(CHILD_PREVIOUS_COMMAND, BasicCommandField.class);
        registerChild(CHILD_NEXT_COMMAND, BasicCommandField.class);
        registerChild(CHILD_LAST_COMMAND, BasicCommandField.class);
    }


    /**
     * Factory method for DatasetNavigator. This method is responsible for creating 
     * a child view.
     * @param name the name of the child view.
     * @return a View instance that is a child for this container.
     */
    protected View createChildReserved(String name) {
        // Names must match those registered in registerChildren; any other name goes to the
        // parent's factory.
        if(name.equals(CHILD_FIRST_COMMAND)) {
            BasicCommandField child = new BasicCommandField(this, CHILD_FIRST_COMMAND);
            return child;
        }
        else if(name.equals(CHILD_PREVIOUS_COMMAND)) {
            BasicCommandField child = new BasicCommandField(this, CHILD_PREVIOUS_COMMAND);
            return child;
        }
        else if(name.equals(CHILD_NEXT_COMMAND)) {
            BasicCommandField child = new BasicCommandField(this, CHILD_NEXT_COMMAND);
            return child;
        }
        else if(name.equals(CHILD_LAST_COMMAND)) {
            BasicCommandField child = new BasicCommandField(this, CHILD_LAST_COMMAND);
            return child;
        }
        return super.createChildReserved(name);
    }

    /**
     * Component accessor declaration CHILD_FIRST_COMMAND which is of type BasicCommandField.
     * The CHILD_FIRST_COMMAND permits the developer to change the button look and text value.
     * <p>
     * Part of the declarative UI API.
     *
     * @return BasicCommandField
     */
    public BasicCommandField getFirstCommandChild() {
        return (BasicCommandField)getChild(CHILD_FIRST_COMMAND);
    }

    /**
     * Component accessor declaration CHILD_PREVIOUS_COMMAND which is of type BasicCommandField.
     * The CHILD_PREVIOUS_COMMAND permits the developer to change the button look and text value.
     * <p>
     * Part of the declarative UI API.
     *
     * @return BasicCommandField
     */
    public BasicCommandField getPreviousCommandChild() {
        return (BasicCommandField)getChild(CHILD_PREVIOUS_COMMAND);
    }

    /**
     * Component accessor declaration CHILD_NEXT_COMMAND which is of type BasicCommandField.
     * The CHILD_NEXT_COMMAND permits the developer to change the button look and text value.
     * <p>
     * Part of the declarative UI API.
     *
     * @return BasicCommandField
     */
    public BasicCommandField getNextCommandChild() {
        return (BasicCommandField)getChild(CHILD_NEXT_COMMAND);
    }

    /**
     * Component accessor declaration CHILD_LAST_COMMAND which is of type BasicCommandField.
     * The CHILD_LAST_COMMAND permits the developer to change the button look and text value.
     * <p>
     * Part of the declarative UI API.
     *
     * @return BasicCommandField
     */
    public BasicCommandField getLastCommandChild() {
        return (BasicCommandField)getChild(CHILD_LAST_COMMAND);
    }

    /**
     * Override parent's beginDisplay() method to compute previous and next state of page position in model.
     *
     * @param event Display event for using in determining correct state of navigation.
     *
     * @throws ModelControlException If model is not a DatasetModel type or 
     * it's target container view is a tiled view type and has no primary model.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        DatasetModel dsModel = null;
        PaginatingModel pgModel = null;
        
        // get model and cast
        // first decide if target parent container is a "intrinsic/iterative/container/whatever" view or not.
        if(isTiledViewType(getWebActionHandler())) {
            // This parent container is a "intrinsic/iterative/container/whatever" view.
            // Therefore we do not use it's first model child but instead it's primary model needs to be used.
            RequestHandlingTiledViewBase ic = getIteratingContainer();
            dsModel = ic.getPrimaryModel();
            
            if(dsModel == null) {
                throw new ModelControlException("Primary Model required for TiledView type container");
            }
            
            Log.log(8, "");
            Log.log(8, "Model Class="+dsModel.getClass().toString());
            Log.log(8, "Model Name="+dsModel.getName());
            Log.log(8, "");
            Log.log(8, "Target Container View Name="+ic.getName());
            Log.log(8, "    (it is a \"muliple record display\" view type)");
            Log.log(8, "    Using container view's primary model");
            Log.log(8, "    Model is a DatasetModel type");
            if(dsModel instanceof PaginatingModel) {
                pgModel = (PaginatingModel)dsModel;
                Log.log(8, "    Model is a PaginatingModel type");
            }
        }
        else {
            try {
                // A model of another type is reported as ModelControlException. Having no models
                // at all surfaces as the ArrayIndexOutOfBoundsException from
                // getFirstWebActionModel.
                dsModel = (DatasetModel)getFirstWebActionModel();
                Log.log(8, "");
                Log.log(8, "Model Class="+dsModel.getClass().toString());
                Log.log(8, "Model Name="+dsModel.getName());
            }
            catch(ClassCastException cce) {
                throw new ModelControlException("Model must at least implement DatasetModel", cce);
            }
            
            Log.log(8, "");
            Log.log(8, "Target Container View Name="+getParent().getName());
            Log.log(8, "  (it is a \"single record display\" view type)");
            if(dsModel instanceof PaginatingModel) {
                Log.log(8, "    Model is a PaginatingModel type");
                pgModel = (PaginatingModel)dsModel;
            }
            else {
                Log.log(8, "    Model is NOT a PaginatingModel type");
            }
        }

        int datasetSize = dsModel.getSize();
        // The offset is zero-based, so the log below adds 1 for the first record number. Any
        // offset above 0 means earlier records exist.
        int offset = dsModel.getLocationOffset();
        
        Log.log(8, "");
        Log.log(8, "Page Display stats:");
        Log.log(8, "    Model Dataset (in memory) Size="+datasetSize);
        Log.log(8, "    Max records displayed per page="+getContainerViewMaxDisplayTiles());
        Log.log(8, "    First record # displayed="+(offset+1));
        Log.log(8, "    Last record # displayed="+(offset+getContainerViewMaxDisplayTiles()));
        
        // -1 comes from getContainerViewMaxDisplayTiles when the target shows all rows. Both
        // directions become NO_CONFIDENT, so the buttons render disabled, or hidden when
        // autoDisable and hideDisabled are both on. The message is logged at level 32.
        if(getContainerViewMaxDisplayTiles() == -1) {
            prevDataToDisplay = NO_CONFIDENT;
            moreDataToDisplay = NO_CONFIDENT;
            Log.log(32,
                    "The target TiledView, \""+getTargetContainerViewPath()+
                    "\", has its Max Display Tiles property set to \"-1\" (show all results) "+
                    "which renders the Dataset Navigator component as unnecessary. "+
                    "Set this property to be greater than zero.");
        }
        else {
            // we now know there are previous results
            if(offset > 0)
                prevDataToDisplay = YES_CONFIDENT;

            // True when the whole in-memory dataset fits on one page. With 10 tiles per page, a
            // size of 10 gives true and a size of 25 gives false.
            boolean subsetDataset = (datasetSize <= getContainerViewMaxDisplayTiles());

            // Fewer rows than a page means this page is the last; with 10 tiles, 7 rows rule out a
            // next page. A size equal to the page leaves the guess in place, since more rows may
            // exist beyond memory.
            if(datasetSize < getContainerViewMaxDisplayTiles())
                moreDataToDisplay = NO_CONFIDENT;

            // From the constructor's start states, this exit is taken only when offset is above 0
            // and the dataset is shorter than a page.
            if(isTotallyConfident()) {
                // case where we know yes and more data info...
                // this is the most likely case result when DatasetModel type model passed in.
                setPreviousResults(prevDataToDisplay);
                setMoreResults(moreDataToDisplay);

                super.beginDisplay(event);
                Log.log(8, " -- exit 1 -- ");
                return;
            }
            else if(! subsetDataset) {
                // case we know about previous results but must figure it out for more...
                setPreviousResults(prevDataToDisplay);

                // The whole dataset is in memory here, so a next page exists only when the rows
                // reach past this page. With 25 rows and 10 per page, offset 10 gives 20 < 25
                // (more), and offset 20 gives 30 >= 25 (none). At offset 0 the previous state is
                // still NO_MAYBE, which maps to false.
                if((offset + getContainerViewMaxDisplayTiles() >= datasetSize))
                    setMoreResults(false);
                else
                    setMoreResults(true);

               super.beginDisplay(event);
                Log.log(8, " -- exit 2 -- ");
                return;
            }
            else {
                // case where we need to handle paginating model...
                if(pgModel != null) {
                    // A PaginatingModel that reports more data settles the next page without
                    // looking at sizes.
                    if(pgModel.hasMoreData()) {
                        // case we know for sure according to PaginatingModel...
                        setPreviousResults(prevDataToDisplay);
                        setMoreResults(true);

                        super.beginDisplay(event);
                        Log.log(8, " -- exit 3 -- ");
                        return;
                    }
                    else {
                        int totalDataSize = pgModel.getTotalDataSize();
                        // Recomputed to mean that memory holds some but not all of the total. An
                        // empty dataset never counts as a subset.
                        subsetDataset = (datasetSize > 0 && datasetSize < totalDataSize);
                        // deal with confidence factor for more results...
                        if(subsetDataset) {
                            if(datasetSize < getContainerViewMaxDisplayTiles()) {
                                moreDataToDisplay = NO_CONFIDENT;
                            }
                            else if(datasetSize == getContainerViewMaxDisplayTiles()) {
                                // A full page that ends exactly at the total is the last page;
                                // offset 20, 10 rows and a total of 30 rule out more. Otherwise
                                // the YES_MAYBE start state stays, and a next page is offered.
                                if(offset + datasetSize == totalDataSize) {
                                    moreDataToDisplay = NO_CONFIDENT;
                                }
                            }
                        }
                        else {
                            // Rows in memory after the offset. With 10 rows at offset 0 and a
                            // 10-tile page, 10 is not above 10, so there is no next page.
                            int numDataLeft = datasetSize - offset;
                            if(numDataLeft > getContainerViewMaxDisplayTiles())
                                moreDataToDisplay = YES_CONFIDENT;
                            else
                                moreDataToDisplay = NO_CONFIDENT;
                        }

                        Log.log(8, "");
                        Log.log(8, "PaginatingModel stats:");
                        Log.log(8, "    Total Dataset Size="+totalDataSize);
                        Log.log(8, "    Has Previous Data to Retrieve="+pgModel.hasPreviousData());
                        Log.log(8, "    Has More Data to Retrieve="+pgModel.hasMoreData());
                    }
                }
            }
        }

        // Exit 4 also covers the -1 case and a non-paginating model whose rows fill exactly one
        // page. There a MAYBE maps to its default: YES_MAYBE still offers a next page and NO_MAYBE
        // offers no previous one.
        setPreviousResults(prevDataToDisplay);
        setMoreResults(moreDataToDisplay);

        Log.log(8, " -- exit 4 -- ");
        // As on every other exit, the flags are set before the parent's beginDisplay runs.
        super.beginDisplay(event);
    }
    
    /**
     * Execute the configured request handler command, if any; otherwise
     * use the default request handling.
     */
    public void handleRequest(Object invocation) throws Exception {
        Log.log(8, "begin DatasetNavigator.handleRequest");
        CommandDescriptor descriptor = getRequestHandler();
        if(descriptor != null)
        {
            Command command = descriptor.getCommand();
            // A command instance on the descriptor takes precedence; otherwise one is obtained
            // from its class through CommandFactory. If neither yields a command, default handling
            // runs below.
            if(command == null)
            {
                command = CommandFactory.getCommand(descriptor.getCommandClass());
            }
            if(command != null)
            {
                try
                {
                    CommandEvent event;
                    // navigate action of the pressed button: 1 first, 2 next, 3 previous, 4 last
                    event = new DatasetNavigatorCommandEvent(this,
                                                             RequestManager.getRequestContext(),
                                                             descriptor.getOperationName(),
                                                             descriptor.getParameters(),
                                                             getName(),
                                                             java.util.Arrays.asList(new String[] {CHILD_FIRST_COMMAND,
                                                                 CHILD_NEXT_COMMAND, CHILD_PREVIOUS_COMMAND, CHILD_LAST_COMMAND})
                                                             .indexOf(((ViewRequestInvocationEvent)invocation).getChild().getName()) + 1);
                    command.execute(event);
                    // Returning here skips super.handleRequest, so the command alone handles the
                    // request.
                    return;
                }
                catch(CommandException e)
                {
                    throw new WrapperRuntimeException("Exception executing dataset navigator request handler", e);
                }
            }
        }
        super.handleRequest(invocation);
    }

    /**
     * Handle request for beginning at first page.
     *
     * @param event Request invocation event.
     *
     * @throws Exception If any problem arises, unlikely.
     */
    public void handleFirstCommandRequest(RequestInvocationEvent event) throws Exception {
        Log.log(8, "in handleFirstButtonRequest");
        DatasetNavigatorRequestInvocationEvent pagEvent =
              new DatasetNavigatorRequestInvocationEvent((ViewRequestInvocationEvent)event, getName(),
                      1);
        handleNavigateRequest(pagEvent);
        Log.log(8, "end handleFirstButtonRequest");
    }

    /**
     * Handle request for navigating back to previous page.
     *
     * @param event Request invocation event.
     *
     * @throws Exception If any problem arises, unlikely.
     */
    public void handlePreviousCommandRequest(RequestInvocationEvent event) throws Exception {
        Log.log(8, "in handlePreviousButtonRequest");
        DatasetNavigatorRequestInvocationEvent pagEvent =
              new DatasetNavigatorRequestInvocationEvent((ViewRequestInvocationEvent)event, getName(),
                      3);
        handleNavigateRequest(pagEvent);
        Log.log(8, "end handlePreviousButtonRequest");
    }

    /**
     * Handle request for navigating to next page.
     *
     * @param event Request invocation event.
     *
     * @throws Exception If any problem arises, unlikely.
     */
    public void handleNextCommandRequest(RequestInvocationEvent event) throws Exception {
        Log.log(8, "in handleNextButtonRequest");
        DatasetNavigatorRequestInvocationEvent pagEvent =
              new DatasetNavigatorRequestInvocationEvent((ViewRequestInvocationEvent)event, getName(),
                      2);
        handleNavigateRequest(pagEvent);
        Log.log(8, "end handleNextButtonRequest");
    }

    /**
     * Handle request for navigating to last page.
     *
     * @param event Request invocation event.
     *
     * @throws Exception If any problem arises, unlikely.
     */
    public void handleLastCommandRequest(RequestInvocationEvent event) throws Exception {
        Log.log(8, "in handleLastButtonRequest");
        DatasetNavigatorRequestInvocationEvent pagEvent =
              new DatasetNavigatorRequestInvocationEvent((ViewRequestInvocationEvent)event, getName(),
                      4);
        handleNavigateRequest(pagEvent);
        Log.log(8, "end handleLastButtonRequest");
    }

    /**
     * Perform the requested navigation action on the target web action
     * handler, then redisplay the parent view bean.
     *
     * @param event A dataset navigator request invocation event.
     *
     * @throws Exception If any problem arises, unlikely.
     */
    public void handleNavigateRequest(DatasetNavigatorRequestInvocationEvent event)
            throws Exception {
        Log.log(8, "    before default web action code");
        // use the default signature to call a web action for those action values and passed in event data.
        getWebActionHandler().handleWebAction(event.getNavigateAction());
        Log.log(8, "    before redisplay page");
        getParentViewBean().forwardTo(getRequestContext());
    }

    /**
     * Decide is the hasPreviousData tagging is required to be added.
     *
     * @param event hasPreviousData child display event.
     *
     * @return True if the tagging is to be made.
     *
     * @throws ModelControlException If required information not found, unlikely.
     */
    public boolean beginHasPreviousDataDisplay(ChildDisplayEvent event)
            throws ModelControlException {
        Log.log(8, "");
        Log.log(8, "from hasPreviousData content tag event, return "+ (!isAutoDisable() || hasPreviousResults()));
        Log.log(8, "    !isAutoDisable="+(!isAutoDisable()));
        Log.log(8, "    hasPreviousResults="+hasPreviousResults());
        
        // With autoDisable off this is always true, so the button stays enabled whatever the
        // dataset state.
        return (!isAutoDisable() || hasPreviousResults());
    }
    
    /**
     * Decide is the showDisabled tagging is required to be added.
     *
     * @param event showDisabled child display event.
     *
     * @return True if the tagging is to be made.
     *
     * @throws ModelControlException If required information not found, unlikely.
     */
    public boolean beginShowDisabledDisplay(ChildDisplayEvent event)
            throws ModelControlException {
        Log.log(8, "");
        Log.log(8, "from showDisabled content tag event, return "+(!isHideDisabled()));
        
        return (!isHideDisabled());
    }

    /**
     * Decide is the hasMoreData tagging is required to be added.
     *
     * @param event hasMoreData child display event.
     *
     * @return True if the tagging is to be made.
     *
     * @throws ModelControlException If required information not found, unlikely.
     */
    public boolean beginHasMoreDataDisplay(ChildDisplayEvent event)
            throws ModelControlException {
        Log.log(8, "");
        Log.log(8, "from hasMoreData content tag event, return "+ (!isAutoDisable() || hasMoreResults()));
        Log.log(8, "    !isAutoDisable="+(!isAutoDisable()));
        Log.log(8, "    hasMoreResults="+hasMoreResults());
        return (!isAutoDisable() || hasMoreResults());
    }


    /**
         * Override parent's beginChildDisplay() method to dynamically hide
         * child action buttons if their boolean "has results" state
         * flag is false.
         *
     * @param event Display event for using in determining if child button
     * should be rendered, based on child name, or boolean "has results"
     * state flag.
     *
     * @throws ModelControlException If required information not found, unlikely.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event) throws ModelControlException {
        if(event.getChildName().equals(CHILD_FIRST_COMMAND) || event.getChildName().equals(CHILD_PREVIOUS_COMMAND)) {
            // A button is hidden only when autoDisable and hideDisabled are both on and that
            // direction has no results. hideDisabled alone hides nothing.
            if(isAutoDisable() && isHideDisabled() && ! hasPreviousResults()) {
                return false;
            }
            return true;
        }
        else if(event.getChildName().equals(CHILD_NEXT_COMMAND) || event.getChildName().equals(CHILD_LAST_COMMAND)) {
            if(isAutoDisable() && isHideDisabled() && ! hasMoreResults()) {
                return false;
            }
            return true;
        }
        else {
            // Any other child falls back to the parent's handling.
            return super.beginChildDisplay(event);
        }
    }

    /**
     * Return the max display tiles setting for the target container view of this navigator component.
     * If the container view is a TiledView class type, then we do nothing else and
     * use the TiledView methods for the dimensions.
     *
     * @return int Max number of tiles displayed by the target container view of this navigator component.
     */
    protected int getContainerViewMaxDisplayTiles() {
        // A non-tiled target shows one record per page, so each step moves one record. Only an
        // empty dataset is smaller than this page.
        if(!isTiledViewType(getWebActionHandler())) {
            // if this is not a TiledView type class (that responds to setMaxDisplayTiles()...)
            // then default to the Dataset Model scalar...
            return 1;
        }
        
        // For a RequestHandlingTiledViewBase, the web action model setting is used instead of
        // TiledView.getMaxDisplayTiles.
        return getIteratingContainer().getWebActionModelMaxDisplayTiles();
    }

    /**
     * Return the target container view, if it is a RequestHandlingTiledViewBase.
     *
     * @return RequestHandlingTiledViewBase, or null if the target is of another type
     */
    protected RequestHandlingTiledViewBase getIteratingContainer() {
        View child = (View)getWebActionHandler();
        
        if(child instanceof RequestHandlingTiledViewBase) {
            return (RequestHandlingTiledViewBase)child;
        }
        else {
            return null;
        }
    }

    /**
     * Return the web action handler of the target container view, resolved
     * relative to the parent container and cached after the first lookup.
     *
     * @return WebActionHandler Target container view of this navigator component.
     */
    protected WebActionHandler getWebActionHandler() {
        // The handler is cached on the first lookup. A target path set after that has no effect on
        // this method or on the isTiledViewType checks that go through it.
        if(actionHandler != null)
            return actionHandler;
        
        ContainerView parent = (ContainerView)getParent();
        
        // "/", "./" and "." all mean the parent container itself, not the view bean root. With a
        // leading "/" or "./" the rest is looked up as a child of the parent, so "/results" and
        // "./results" both give parent.getChild("results"). A child that is not a WebActionHandler
        // fails with ClassCastException.
        if(getTargetContainerViewPath().equals("/") || 
           getTargetContainerViewPath().equals("./") ||
           getTargetContainerViewPath().equals(".")) {
            actionHandler = (WebActionHandler)parent;
        }
        else if(getTargetContainerViewPath().startsWith("/")) {
            actionHandler = (WebActionHandler)parent.getChild(getTargetContainerViewPath().substring(1));
        }
        else if(getTargetContainerViewPath().startsWith("./")) {
            actionHandler = (WebActionHandler)parent.getChild(getTargetContainerViewPath().substring(2));
        }
        else {
            actionHandler = (WebActionHandler)parent.getChild(getTargetContainerViewPath());
        }
        
        return actionHandler;
    }

    /**
     * Test is the passed in View is a RequestHandlingTiledViewBase type contaienr view.
     */
    protected boolean isTiledViewType(WebActionHandler webActionHandler) {
        return (webActionHandler instanceof RequestHandlingTiledViewBase); 
    }
    
    /**
     * Return the first web action model of the target container view.
     *
     * @return Model First auto retrieving model of the target container view.
     */
    protected Model getFirstWebActionModel() {
        Model model = null;
        
        // If not a tile container, then get the first model instance
        try {
            // Only the first model is used. An empty array is rethrown as the same exception type,
            // with the handler class and this component's name added to the message.
            model = getWebActionHandler().getWebActionModels(0)[0];
        }
        catch(ArrayIndexOutOfBoundsException e) {
            throw new ArrayIndexOutOfBoundsException(e.getMessage()+
                ": No auto retrieving models found for target ConatainerView, " 
                + "\"" + getWebActionHandler().getClass().getName() +"\" which is targeted by "
                + "Dataset Locator component named "+"\"" + getName() + "\".");
        }
        
        return model;
    }

    /**
     * Check states.
     *
     * @return True if both the previous and the more data states are confident.
     */
    private boolean isTotallyConfident() {
        // True only when neither state is a MAYBE value.
        return (((prevDataToDisplay == YES_CONFIDENT) || (prevDataToDisplay == NO_CONFIDENT)) 
                && ((moreDataToDisplay == YES_CONFIDENT) || (moreDataToDisplay == NO_CONFIDENT))) ;
    }

    /**
     * Set internal has previous status.
     *
     * @param confidenceMode State flag.
     */
    private void setPreviousResults(int confidenceMode) {
        // A value outside the four constants leaves the flag unchanged.
        switch(confidenceMode) {
            case YES_CONFIDENT:
            case YES_MAYBE:
                previousResults = true;
                break;
            
            case NO_CONFIDENT:
            case NO_MAYBE:
                previousResults = false;
                break;
            
        }
    }
    
    /**
     * Same mapping as setPreviousResults(int), used for the next and last buttons.
     */
    private void setMoreResults(int confidenceMode) {
        switch(confidenceMode) {
            case YES_CONFIDENT:
            case YES_MAYBE:
                moreResults = true;
                break;
            
            case NO_CONFIDENT:
            case NO_MAYBE:
                moreResults = false;
                break;
            
        }
    }


    // --------------------------------------------
    // Property Accessors
    // --------------------------------------------


    /**
     * Alias for getTargetContainerViewPath().
     *
     */
    public String getTargetContainerPath() {
        return getTargetContainerViewPath();
    }

    /**
     * Return the path of the container view which this navigator
     * keeps in sync with.
     * It can be a simple name of a container if right next to this component.
     * It can be a relative path is the component must be found within a container.
     *
     * @return String Path of container to find nav. component targets
     */
    public String getTargetContainerViewPath() {
        return targetContainerViewPath;
    }

    /**
     * Alias for setTargetContainerViewPath().
     */
    public void setTargetContainerPath(String val) {
        setTargetContainerViewPath(val);
    }

    public void setTargetContainerViewPath(String val) {
        // Takes effect only before the first getWebActionHandler call, because that result is
        // cached.
        targetContainerViewPath = val;
    }
    
    /**
     * Set state to automatically disable navigation, unless turned off.
     * default is on or true.
     *
     * @param val New property value.
     */
    public void setAutoDisable(boolean val) {
        autoDisable = val;
    }
    
    /**
     * Return status of auto disable feature.
     *
     * @return boolean True if feature is on or using auto disable button rendering. Default is true.
     */
    public boolean isAutoDisable() {
        return autoDisable;
    }
    
    /**
     * Set state to automatically hide navigation, unless turned off.
     * default is off or false.
     *
     * @param val New property value.
     */
    public void setHideDisabled(boolean val) {
        hideDisabled = val;
    }
    
    /**
     * Return status of hide disabled feature.
     *
     * @return boolean True if feature is on or using hide disabled button rendering. Default is false.
     */
    public boolean isHideDisabled() {
        return hideDisabled;
    }


    /**
     * Set visual state, either true or false. Default state os visible, true.
     *
     * @param val New visible state.
     */
    public void setVisible(boolean val) {
        visible = val;
    }
    
    /**
     * returns visible state, either true or false. Default state os visible, true.
     */
    public boolean isVisible() {
        return visible;
    }

    
    /**
     * Set internal previous results, or previous data exists in model.
     *
     * @param val boolean New property value.
     */
    public void setPreviousResults(boolean val) {
        previousResults = val;
    }
    
    /**
     * Return state of having previous results or not.
     *
     * @return boolean True if previous results are known to exist.
     */
    public boolean hasPreviousResults() {
        return previousResults;
    }
    
    /**
     * Set internal more results, or more data exists in model.
     *
     * @param val New property value.
     */
     public void setMoreResults(boolean val) {
        moreResults = val;
    }
    
    /**
     * Return if more results exist or not.
     *
     * @return boolean True for more results available
     */
    public boolean hasMoreResults() {
        return moreResults;
    }


    public ViewEventDispatchCommandDescriptor getRequestHandler() {
        return requestHandler;
    }

    public void setRequestHandler(ViewEventDispatchCommandDescriptor val) {
        requestHandler = val;
    }

}
