/*
 * Starts the example application once on embedded Tomcat at a free port and keeps one HttpClient
 * that DateTimeViewsTest reuses. send requires status 200 and returns the body, and post sends a
 * ready-made form body. The test checks that a GET shows the first table page with the form, and
 * that only the named submit button runs its handler.
 */
package com.sun.jatox.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The example page served by embedded Tomcat, through the front servlet and the jato tags. */
class ExamplePageTest {

    /**
     * These fields are static and package-visible because DateTimeViewsTest starts, uses and stops
     * the same server through them.
     */
    static Tomcat tomcat;
    static URI page;
    static final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 asks for any free port; the URI is built from the port the connector actually
        // bound.
        tomcat = ExampleLauncher.start(0);
        page = URI.create("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/");
    }

    @AfterAll
    static void stop() throws Exception {
        // stop halts the connector and the web application, and destroy then releases Tomcat's
        // resources.
        tomcat.stop();
        tomcat.destroy();
    }

    static String send(HttpRequest.Builder request) throws Exception {
        HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        // A status other than 200 fails the test with the response body as its message, so any
        // server error page shows in the failure.
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    /**
     * The form text is sent as it is, with no encoding, so callers pass already-encoded name=value
     * pairs.
     */
    static String post(String form) throws Exception {
        return send(HttpRequest.newBuilder(page).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form)));
    }

    /** Asserts the first page of the table: the first five contacts, not the sixth. */
    static void assertFirstPage(String html) {
        // A page holds five contacts, so the sixth, Frank, must not appear.
        for (String name : new String[] {"Alice", "Bob", "Carol", "Dave", "Erin"}) {
            assertTrue(html.contains("<td>" + name + "</td>"), name);
        }
        assertTrue(html.contains("<td>erin@example.com</td>"));
        assertFalse(html.contains("Frank"));
    }

    @Test
    void displaysPageAndDispatchesTheNamedButton() throws Exception {
        String html = send(HttpRequest.newBuilder(page));
        assertFirstPage(html);
        assertTrue(html.contains("<form name=\"Example\" method=\"post\" action=\"/\">"));
        assertTrue(html.contains("<input type=\"submit\" name=\"Example.submit\" value=\"Submit\"/>"));
        assertFalse(html.contains("Submit pressed."));

        // Posting the button's full name "Example.submit" runs its handler, which adds the
        // message, while the table stays on its first page.
        html = post("Example.submit=Submit");
        assertFirstPage(html);
        assertTrue(html.contains("<p>Submit pressed. "));

        // names that are no button (unknown child, a field, another page's) only redisplay
        html = post("foo=bar&Example.nothing=x&Example.message=typed&Other.submit=Submit");
        // The posted "typed" value for the message field does not appear in the redisplayed page.
        assertFirstPage(html);
        assertFalse(html.contains("Submit pressed."));
        assertFalse(html.contains("typed"));
    }
}
