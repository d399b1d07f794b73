package com.meltatra.jato.taglib;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * A form that posts to the page's own URL (the URL the page was requested by, before the
 * forward to its JSP).
 */
public class FormTag extends ViewTagBase {

    private String method = "post";

    /** Sets the form's method, "post" by default. */
    public void setMethod(String method) {
        this.method = method;
    }

    protected void display() throws Exception {
        HttpServletRequest request = (HttpServletRequest)getPageContext().getRequest();
        // After a forward, getRequestURI gives the JSP's path, while this attribute keeps the URI
        // the page was requested by.
        String action = (String)request.getAttribute(RequestDispatcher.FORWARD_REQUEST_URI);
        if(action == null) {
            // No forward happened when the JSP was requested directly, so its own URI is the
            // page's URL.
            action = request.getRequestURI();
        }
        JspWriter out = getJspContext().getOut();
        // The name, method and action are escaped because each sits in a quoted attribute.
        out.write("<form name=\"" + escape(getName()) + "\" method=\"" + escape(method)
            + "\" action=\"" + escape(action) + "\">");
        if(getJspBody() != null) {
            getJspBody().invoke(null);
        }
        out.write("</form>");
    }
}
