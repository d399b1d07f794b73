package com.meltatra.jato;

import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.ViewRequestInvocationEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The front servlet of a page (the start). The init-param "viewBeanClass" names the page's view
 * bean class. Each request gets a new view bean and is made current for
 * RequestManager.getRequestContext(). A POST naming a button of the page (a parameter whose name
 * is the button's qualified name) maps the request parameters into the page's fields and has the
 * button's container handle the request; any other request displays the page.
 */
public class ApplicationServlet extends HttpServlet {

    private Class viewBeanClass;

    /**
     * Loads the view bean class named by the init-param "viewBeanClass".
     */
    public void init() throws ServletException {
        try {
            // Called once when the servlet starts, so every request uses the same class.
            viewBeanClass = Class.forName(getInitParameter("viewBeanClass"));
        }
        catch(ClassNotFoundException e) {
            throw new ServletException(e);
        }
    }

    /**
     * Handles a request for the page.
     */
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        RequestContext context = new RequestContext(request, response, getServletContext());
        // Made current before the view bean is built, so code run while building it and its
        // children can call RequestManager.getRequestContext().
        RequestManager.setRequestContext(context);
        try {
            // Must happen before any parameter is read, findButton included, or the parameters are
            // decoded with the container's default encoding.
            if(request.getCharacterEncoding() == null) {
                request.setCharacterEncoding("UTF-8");
            }
            // A new view bean for every request: no view state is kept between requests except
            // through the session.
            ViewBean viewBean = (ViewBean)viewBeanClass.newInstance();
            BasicCommandField button = null;
            // Only a POST can press a button; a GET with the same parameter just displays the
            // page.
            if(request.getMethod().equals("POST")) {
                button = findButton(viewBean, request);
            }
            if(button == null) {
                viewBean.forwardTo(context);
            }
            else {
                // The fields take the submitted values before the handler runs, so the handler
                // reads what was submitted.
                viewBean.mapRequestParameters(request);
                BasicContainerView parent = (BasicContainerView)button.getParent();
                parent.handleRequest(new ViewRequestInvocationEvent(parent, button));
            }
        }
        catch(ServletException e) {
            // ServletException and IOException pass through unchanged; any other failure is
            // wrapped in a ServletException.
            throw e;
        }
        catch(IOException e) {
            throw e;
        }
        catch(Exception e) {
            throw new ServletException(e);
        }
        finally {
            // Cleared even on failure, so a pooled thread does not carry this request's context
            // into the next one.
            RequestManager.setRequestContext(null);
        }
    }

    /**
     * Returns the button a request parameter names by its qualified name, walking the name's
     * path from the view bean; null when no parameter names one.
     */
    private BasicCommandField findButton(ViewBean viewBean, HttpServletRequest request) {
        for(Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
            // For example "Example.submit" splits into "Example", the view bean's name, and
            // "submit", a child of it.
            String[] path = ((String)names.nextElement()).split("\\.");
            View view = path[0].equals(viewBean.getName()) ? viewBean : null;
            int i = 1;
            // The walk stops at the first view that is not a container or at the first unknown
            // child name.
            while(view instanceof BasicContainerView && i < path.length) {
                BasicContainerView container = (BasicContainerView)view;
                view = Arrays.asList(container.getChildNames()).contains(path[i])
                    ? container.getChild(path[i]) : null;
                i++;
            }
            // Every part of the name must be used up: "Example" alone stops at the view bean,
            // which is not a button.
            if(i == path.length && view instanceof BasicCommandField) {
                return (BasicCommandField)view;
            }
        }
        return null;
    }
}
