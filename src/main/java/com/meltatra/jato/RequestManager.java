package com.meltatra.jato;

/**
 * Keeps the request context of the request the current thread handles.
 */
public class RequestManager {

    /**
     * Each thread sees only the context it set.
     */
    private static final ThreadLocal current = new ThreadLocal();

    private RequestManager() {
    }

    /**
     * Returns the context of the current request, or null outside a request.
     */
    public static RequestContext getRequestContext() {
        return (RequestContext)current.get();
    }

    /**
     * Makes the context current for this thread; null clears it.
     */
    public static void setRequestContext(RequestContext context) {
        if(context == null) {
            // remove() drops the thread's entry entirely instead of keeping an entry that holds
            // null.
            current.remove();
        } else {
            current.set(context);
        }
    }
}
