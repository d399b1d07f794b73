package com.meltatra.jato.view;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.RetrievingModel;
import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.ViewRequestInvocationEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

/**
 * A container of named child views. Children are registered by name and type and created on
 * first use through createChildReserved. Display and request events for a child are dispatched
 * by name to the container's begin&lt;Name&gt;Display, end&lt;Name&gt;Display and
 * handle&lt;Name&gt;Request methods. A plain container is a web action handler that moves its
 * web action models (none by default) one record a page.
 */
public class BasicContainerView implements ContainerView, WebActionHandler {

    private View parent;
    private String name;
    /**
     * Children in registration order. Request parameters are mapped in this order.
     */
    private List childNames = new ArrayList();
    private Map childTypes = new HashMap();
    /**
     * Only children created so far. A name is added on its first getChild.
     */
    private Map children = new HashMap();
    private Model defaultModel;
    private boolean visible = true;

    public BasicContainerView(View parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public View getParent() {
        return parent;
    }

    public String getQualifiedName() {
        // Each level adds ".name". For example a field "name" in container "list" on view bean
        // "Page" is "Page.list.name". Request parameters and buttons are named this way.
        return parent == null ? name : parent.getQualifiedName() + "." + name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Registers a child by name and type; it is created when first asked for.
     */
    protected void registerChild(String name, Class type) {
        // Registering a name again keeps its first position but replaces its type. A child already
        // created keeps its instance.
        if(!childTypes.containsKey(name)) {
            childNames.add(name);
        }
        childTypes.put(name, type);
    }

    /**
     * Returns the names of the registered children, in registration order.
     */
    public String[] getChildNames() {
        // A copy, so callers cannot change the registration.
        return (String[])childNames.toArray(new String[childNames.size()]);
    }

    /**
     * Creates the named child. Subclasses create their own children and pass other names here,
     * where a registered type is created through its (View parent, String name) constructor.
     */
    protected View createChildReserved(String name) {
        Class type = (Class)childTypes.get(name);
        if(type == null) {
            throw new IllegalArgumentException("No child \"" + name + "\" in " + getQualifiedName());
        }
        try {
            // The type needs a public constructor taking exactly (View, String), and it receives
            // this container as parent.
            return (View)type.getConstructor(new Class[] {View.class, String.class})
                .newInstance(new Object[] {this, name});
        }
        catch(Exception e) {
            throw new WrapperRuntimeException("Cannot create child \"" + name + "\"", e);
        }
    }

    /**
     * Returns the named child, creating it on first use.
     */
    public View getChild(String name) {
        View child = (View)children.get(name);
        if(child == null) {
            // A child is created once and cached. A name that cannot be created throws, and
            // nothing is cached.
            child = createChildReserved(name);
            children.put(name, child);
        }
        return child;
    }

    /**
     * Returns the model that keeps the values of this container's fields; a DefaultModel made
     * on first use.
     */
    public Model getDefaultModel() {
        if(defaultModel == null) {
            defaultModel = new DefaultModel();
        }
        return defaultModel;
    }

    /**
     * Returns the value of the named display field child.
     */
    public Object getDisplayFieldValue(String name) throws ModelControlException {
        return ((DisplayField)getChild(name)).getValue();
    }

    /**
     * Returns the view bean at the root of this container's page.
     */
    public ViewBean getParentViewBean() {
        View view = this;
        // The chain of parents must reach a ViewBean. A container without one fails when the
        // parent runs out.
        while(!(view instanceof ViewBean)) {
            view = view.getParent();
        }
        return (ViewBean)view;
    }

    /**
     * Returns the context of the current request.
     */
    public RequestContext getRequestContext() {
        return RequestManager.getRequestContext();
    }

    /**
     * Called before the container's children are displayed; subclasses prepare their children
     * here. A plain container has nothing to prepare.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
    }

    /**
     * Decides whether a child or named content is displayed, through the container's
     * begin&lt;Name&gt;Display(ChildDisplayEvent) method; true when there is none.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event) throws ModelControlException {
        Object result = invokeDisplayMethod("begin", event, ChildDisplayEvent.class);
        // The begin method must return boolean. A missing method means the child is displayed.
        return result == null || ((Boolean)result).booleanValue();
    }

    /**
     * Returns the content to display for a child or named content, through the container's
     * end&lt;Name&gt;Display(ChildContentDisplayEvent) method; the content unchanged when there
     * is none.
     */
    public String endChildDisplay(ChildContentDisplayEvent event) throws ModelControlException {
        Object result = invokeDisplayMethod("end", event, ChildContentDisplayEvent.class);
        // The end method must return a String. A missing method, or a null return, keeps the
        // content unchanged.
        return result == null ? event.getContent() : (String)result;
    }

    private Object invokeDisplayMethod(String prefix, ChildDisplayEvent event, Class eventType)
            throws ModelControlException {
        // The child name is capitalized. For example child "list" is handled by beginListDisplay
        // or endListDisplay.
        Method method = findMethod(prefix + capitalize(event.getChildName()) + "Display", eventType);
        if(method == null) {
            return null;
        }
        try {
            return method.invoke(this, new Object[] {event});
        }
        catch(InvocationTargetException e) {
            // A ModelControlException from the method passes through unwrapped. Other failures are
            // carried out as a WrapperRuntimeException.
            if(e.getTargetException() instanceof ModelControlException) {
                throw (ModelControlException)e.getTargetException();
            }
            throw new WrapperRuntimeException(method.getName() + " failed", e.getTargetException());
        }
        catch(IllegalAccessException e) {
            throw new WrapperRuntimeException(method.getName() + " failed", e);
        }
    }

    /**
     * Maps the request parameters into the children: a display field takes the parameter of its
     * qualified name, a child container maps its own children when the request holds a parameter
     * of theirs (a form that does not hold the container leaves it as it is).
     */
    public void mapRequestParameters(HttpServletRequest request) throws ModelControlException {
        for(int i = 0; i < childNames.size(); i++) {
            // getChild creates every registered child, even those the request holds no parameter
            // for.
            View child = getChild((String)childNames.get(i));
            if(child instanceof BasicContainerView) {
                // The trailing "." keeps a parameter of a sibling such as "Page.list2.x" from
                // counting for "Page.list".
                if(hasParameterUnder(request, child.getQualifiedName() + ".")) {
                    ((BasicContainerView)child).mapRequestParameters(request);
                }
            }
            else if(child instanceof DisplayField) {
                String value = request.getParameter(child.getQualifiedName());
                // A missing parameter leaves the field's value as it is, but an empty one is set.
                if(value != null) {
                    ((DisplayField)child).setValue(value);
                }
            }
        }
    }

    /** Tells whether the request holds a parameter whose name starts with the prefix. */
    private static boolean hasParameterUnder(HttpServletRequest request, String prefix) {
        for(Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
            if(((String)names.nextElement()).startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the activation of a child (a ViewRequestInvocationEvent) through the container's
     * handle&lt;ChildName&gt;Request(RequestInvocationEvent) method; without one the page is
     * displayed again.
     */
    public void handleRequest(Object invocation) throws Exception {
        // The invocation must be a ViewRequestInvocationEvent, or this cast fails.
        View child = ((ViewRequestInvocationEvent)invocation).getChild();
        Method method = findMethod("handle" + capitalize(child.getName()) + "Request",
            RequestInvocationEvent.class);
        if(method == null) {
            // Without a handler for the child, the page is displayed again.
            getParentViewBean().forwardTo(getRequestContext());
            return;
        }
        try {
            method.invoke(this, new Object[] {invocation});
        }
        catch(InvocationTargetException e) {
            // The handler's own exception is rethrown rather than the reflection wrapper, so
            // callers see what the handler threw.
            Throwable cause = e.getTargetException();
            if(cause instanceof Exception) {
                throw (Exception)cause;
            }
            throw (Error)cause;
        }
    }

    /**
     * Returns the models web actions move; a plain container has none.
     */
    public Model[] getWebActionModels(int modelType) {
        return new Model[0];
    }

    /**
     * Returns the number of records a web action moves; one for a plain container.
     */
    public int getWebActionModelMaxDisplayTiles() {
        return 1;
    }

    /**
     * Moves each web action model to the page of the action (1 first, 2 next, 3 previous,
     * 4 last) and retrieves it there.
     */
    public void handleWebAction(int action) throws ModelControlException {
        Model[] models = getWebActionModels(0);
        int pageSize = getWebActionModelMaxDisplayTiles();
        for(int i = 0; i < models.length; i++) {
            // Only models that are both DatasetModel and RetrievingModel are moved. Others are
            // skipped.
            if(!(models[i] instanceof DatasetModel) || !(models[i] instanceof RetrievingModel)) {
                continue;
            }
            DatasetModel model = (DatasetModel)models[i];
            // Action 1, any unknown action, and any page size below 1 all give the first page,
            // offset 0.
            int offset = 0;
            if(pageSize > 0) {
                if(action == 2) {
                    offset = model.getLocationOffset() + pageSize;
                }
                else if(action == 3) {
                    // Kept at 0 or above. For example offset 5 with page size 10 goes to 0, not
                    // -5.
                    offset = Math.max(0, model.getLocationOffset() - pageSize);
                }
                else if(action == 4) {
                    // Start of the last page. For example 25 rows with page size 10 gives 24 / 10
                    // * 10 = 20. With 0 rows, -1 / 10 is 0 in integer division, so the offset is
                    // 0.
                    offset = Math.max(0, (model.getSize() - 1) / pageSize * pageSize);
                }
            }
            ((RetrievingModel)model).retrieve(
                new DatasetModelExecutionContextImpl("retrieve", offset, pageSize));
        }
    }

    private Method findMethod(String methodName, Class eventType) {
        try {
            // Finds only public methods, inherited ones included, whose single parameter is
            // exactly the event type.
            return getClass().getMethod(methodName, new Class[] {eventType});
        }
        catch(NoSuchMethodException e) {
            return null;
        }
    }

    private static String capitalize(String name) {
        // Only the first letter changes, so "list" becomes "List". The name must not be empty.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
