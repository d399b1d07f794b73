package com.meltatra.jato;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request, response and servlet context of the request being handled.
 */
public class RequestContext {

    /**
     * Set only by the constructor; the class has no setters.
     */
    private HttpServletRequest request;
    private HttpServletResponse response;
    private ServletContext servletContext;

    /**
     * Built afresh for each request by ApplicationServlet.
     */
    public RequestContext(HttpServletRequest request, HttpServletResponse response,
                          ServletContext servletContext) {
        this.request = request;
        this.response = response;
        this.servletContext = servletContext;
    }

    /** Returns the HTTP request. */
    public HttpServletRequest getRequest() {
        return request;
    }

    /** Returns the HTTP response. */
    public HttpServletResponse getResponse() {
        return response;
    }

    /** Returns the servlet context of the application. */
    public ServletContext getServletContext() {
        return servletContext;
    }
}
