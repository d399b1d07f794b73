package com.meltatra.jato.taglib;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the page's view bean from the request (or creates it, of the class named, when the JSP
 * is requested directly), begins its display and writes the body with it current.
 */
public class UseViewBeanTag extends ViewTagBase {

    private String className;

    /** Sets the class of the view bean to create when the request holds none. */
    public void setClassName(String className) {
        this.className = className;
    }

    protected void display() throws Exception {
        ServletRequest request = getPageContext().getRequest();
        ViewBean viewBean = (ViewBean)request.getAttribute(ViewBean.REQUEST_ATTRIBUTE);
        // A direct request to the JSP arrives without a request context, so the tag makes one. It
        // clears the context afterwards only when it made it, leaving one set by request handling
        // in place.
        boolean started = RequestManager.getRequestContext() == null;
        if(started) {
            RequestManager.setRequestContext(new RequestContext((HttpServletRequest)request,
                (HttpServletResponse)getPageContext().getResponse(), getPageContext().getServletContext()));
        }
        try {
            if(viewBean == null) {
                // className must name a ViewBean class with a public no-argument constructor
                // whenever the request holds no bean.
                viewBean = (ViewBean)Class.forName(className).newInstance();
                // The bean is stored in the request so included pagelets and later tags find the
                // same bean.
                request.setAttribute(ViewBean.REQUEST_ATTRIBUTE, viewBean);
            }
            // The display begins before the body, so the bean prepares its children before the
            // tags read them.
            viewBean.beginDisplay(new DisplayEvent(viewBean));
            invokeBody(viewBean);
        }
        finally {
            if(started) {
                RequestManager.setRequestContext(null);
            }
        }
    }
}
