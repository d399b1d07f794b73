/*
 * Builds the example page from named children and runs its one action. The constructor pairs each
 * child name with its class, and createChildReserved builds and configures the instance for each
 * name. The table is bound to a contact model kept in the HTTP session, and the locator and
 * navigator find that table through its child name. The date and time views start with fixed
 * values, and handleSubmitRequest reads them back, writes a message and displays the page again.
 */
package com.sun.jatox.example;

import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.jatox.view.DatasetLocator;
import com.sun.jatox.view.DatasetNavigator;
import com.sun.jatox.view.DateTimeView;
import com.sun.jatox.view.DateView;
import com.sun.jatox.view.TimeView;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpSession;

/**
 * The example page: a table of contacts paged five at a time ("rows"), a locator and a navigator
 * paging it, a date, a time and a date-and-time view, a message and a submit button whose handler
 * writes the message.
 */
public class ExamplePage extends ViewBean {

    /**
     * These names are also the path segments ApplicationServlet.findButton compares against
     * getChildNames when it looks for the pressed button, so changing one changes the request
     * parameter name the page must post.
     */
    public static final String CHILD_ROWS = "rows";
    public static final String CHILD_MESSAGE = "message";
    public static final String CHILD_SUBMIT = "submit";
    public static final String CHILD_LOCATOR = "locator";
    public static final String CHILD_NAV = "nav";
    public static final String CHILD_DATE = "date";
    public static final String CHILD_TIME = "time";
    public static final String CHILD_DATE_TIME = "dateTime";

    /** Session attribute keeping the contact model, so its page lasts between requests. */
    private static final String CONTACT_MODEL = "com.sun.jatox.example.contacts";

    /**
     * Registering only pairs a name with a class; createChildReserved builds the instance for each
     * name that needs settings, and the superclass handles the rest.
     */
    public ExamplePage() {
        super("Example");
        setDisplayURL("/ExamplePage.jsp");
        registerChild(CHILD_ROWS, ContactTiledView.class);
        registerChild(CHILD_MESSAGE, BasicDisplayField.class);
        registerChild(CHILD_SUBMIT, BasicCommandField.class);
        registerChild(CHILD_LOCATOR, DatasetLocator.class);
        registerChild(CHILD_NAV, DatasetNavigator.class);
        registerChild(CHILD_DATE, DateView.class);
        registerChild(CHILD_TIME, TimeView.class);
        registerChild(CHILD_DATE_TIME, DateTimeView.class);
    }

    /**
     * Each branch handles exactly one registered name; any other name, such as message or submit,
     * falls through to the superclass at the end.
     */
    protected View createChildReserved(String name) {
        if(name.equals(CHILD_ROWS)) {
            ContactTiledView child = new ContactTiledView(this, CHILD_ROWS);
            // The servlet creates a new view bean on every request, so the model comes from the
            // session to keep the table's cursor and page between requests.
            child.setPrimaryModel(getContactModel());
            return child;
        }
        if(name.equals(CHILD_LOCATOR)) {
            DatasetLocator child = new DatasetLocator(this, CHILD_LOCATOR);
            // The locator and the navigator locate the table by its child path relative to this
            // page, so this value must match the name the table is registered under.
            child.setTargetContainerViewPath(CHILD_ROWS);
            return child;
        }
        if(name.equals(CHILD_NAV)) {
            DatasetNavigator child = new DatasetNavigator(this, CHILD_NAV);
            child.setTargetContainerViewPath(CHILD_ROWS);
            return child;
        }
        if(name.equals(CHILD_DATE)) {
            DateView child = new DateView(this, CHILD_DATE);
            child.setMiniCalVisible(true);
            // Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
            // IllegalArgumentException on anything else.
            child.setDate(Date.valueOf("2024-02-29"));
            return child;
        }
        if(name.equals(CHILD_TIME)) {
            TimeView child = new TimeView(this, CHILD_TIME);
            child.setMilitaryTime(true);
            // The starting time of 14:45 lies on the 15-minute step, so it matches one of the
            // selectable minutes.
            child.setMinuteInterval(15);
            child.setTime(Time.valueOf("14:45:00"));
            return child;
        }
        if(name.equals(CHILD_DATE_TIME)) {
            DateTimeView child = new DateTimeView(this, CHILD_DATE_TIME);
            // Timestamp.valueOf needs the yyyy-[m]m-[d]d hh:mm:ss form.
            child.setDate(Timestamp.valueOf("2023-12-31 23:30:00"));
            return child;
        }
        return super.createChildReserved(name);
    }

    /**
     * Returns the session's contact model, made on first use.
     */
    private ContactModel getContactModel() {
        // getSession() creates a session when the request has none, so the first request also gets
        // one; the request context is set by ApplicationServlet before the view bean is used.
        HttpSession session = getRequestContext().getRequest().getSession();
        ContactModel model = (ContactModel)session.getAttribute(CONTACT_MODEL);
        if(model == null) {
            model = new ContactModel();
            session.setAttribute(CONTACT_MODEL, model);
        }
        return model;
    }

    /**
     * Handles the submit button: writes the message, with the submitted date, time and date and
     * time, and displays the page again.
     */
    public void handleSubmitRequest(RequestInvocationEvent event) throws Exception {
        // The servlet calls mapRequestParameters before the button's container handles the
        // request, so these views already hold the submitted values; the casts match the classes
        // registered for these names.
        Date date = ((DateView)getChild(CHILD_DATE)).getDate();
        Time time = ((TimeView)getChild(CHILD_TIME)).getTime();
        Timestamp dateTime = ((DateTimeView)getChild(CHILD_DATE_TIME)).getDate();
        // With the starting values the message is: Submit pressed. Date 2024-02-29, time 14:45,
        // date and time 2023-12-31 23:30. Date.toString gives the yyyy-mm-dd form.
        String message = "Submit pressed. Date " + date + ", time "
            + new SimpleDateFormat("HH:mm").format(time) + ", date and time "
            + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dateTime) + ".";
        ((BasicDisplayField)getChild(CHILD_MESSAGE)).setValue(message);
        // This is the same call the servlet makes for a plain display, so the page renders again,
        // this time showing the message.
        forwardTo(getRequestContext());
    }
}
