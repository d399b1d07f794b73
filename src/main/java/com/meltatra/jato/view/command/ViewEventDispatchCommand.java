package com.meltatra.jato.view.command;

import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands a view's command event to its page: calls handle&lt;name&gt;Request(CommandEvent) on
 * the view bean at the root of the source view, the name being the source view's name as it
 * is (a navigator "nav" reaches handlenavRequest).
 */
public class ViewEventDispatchCommand implements Command {

    /**
     * Calls the page's handler for the event's source view.
     */
    public void execute(CommandEvent event) throws CommandException {
        // A source that is not a View throws ClassCastException.
        View view = (View)event.getSource();
        // The name is used verbatim, case included: "nav" gives handlenavRequest.
        String methodName = "handle" + view.getName() + "Request";
        View page = view;
        // The walk climbs to the root, so the handler must be on the root's class whatever
        // containers lie between.
        while(page.getParent() != null) {
            page = page.getParent();
        }
        try {
            // getMethod finds public methods only, inherited ones included, and the parameter type
            // must be exactly CommandEvent.
            Method method = page.getClass().getMethod(methodName, new Class[] {CommandEvent.class});
            method.invoke(page, new Object[] {event});
        }
        catch(NoSuchMethodException e) {
            throw new CommandException("No " + methodName + "(CommandEvent) on "
                + page.getClass().getName(), e);
        }
        catch(IllegalAccessException e) {
            throw new CommandException(methodName + " failed", e);
        }
        catch(InvocationTargetException e) {
            // The handler's own exception becomes the cause, not the reflection wrapper.
            throw new CommandException(methodName + " failed", e.getTargetException());
        }
    }
}
