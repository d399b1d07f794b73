/*
 * Tests paging with a dataset navigator and locator in two ways. The first test starts the example
 * web application in an embedded Tomcat on a free port and posts navigator buttons one by one,
 * checking after each the locator text, one table cell and which buttons render disabled. The
 * other tests build views directly: Page registers a tiled view, a navigator and a locator, small
 * DefaultModel subclasses supply a row count, a location offset and optionally a total, and the
 * navigator and locator helpers run beginDisplay and then ask beginChildDisplay about each child.
 */
package com.sun.jatox.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.PaginatingModel;
import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.command.ViewEventDispatchCommandDescriptor;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.ViewRequestInvocationEvent;
import com.sun.jatox.example.ExampleLauncher;
import com.sun.jatox.view.event.DatasetNavigatorCommandEvent;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;

/** DatasetLocator and DatasetNavigator paging the example's table, then the rules they rest on. */
public class DatasetPagingTest {

    @Test
    void examplePagesThroughItsRowsWithLocatorAndNavigator() throws Exception {
        // Port 0 lets the server take a free port, read back from its connector.
        Tomcat tomcat = ExampleLauncher.start(0);
        try {
            URI uri = URI.create("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/");
            // The cookie manager keeps cookies the server sets, so each later post belongs to the
            // same session as the first request.
            HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
            String html = client.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString()).body();
            // Twelve rows at five a page: the first page has nothing before it and more after it.
            assertPage(html, "Records 1 to 5 of 12", "Alice", false, true);
            // Each step: the button posted, the locator text, a value expected in one cell, and
            // whether the back and forward buttons are enabled.
            Object[][] steps = {{"next", "Records 6 to 10 of 12", "Frank", true, true},
                {"last", "Records 11 to 12 of 12", "Mallory", true, false},
                // Next past the end is pulled back to the last page; Previous and First go back
                {"next", "Records 11 to 12 of 12", "Oscar", true, false},
                {"previous", "Records 6 to 10 of 12", "Judy", true, true},
                {"first", "Records 1 to 5 of 12", "Erin", false, true}};
            for (Object[] step : steps) {
                // The form field name is the navigator's qualified path plus the button name, e.g.
                // Example.nav.nextCommand.
                html = client.send(HttpRequest.newBuilder(uri).header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("Example.nav." + step[0] + "Command=x")).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
                assertPage(html, (String) step[1], (String) step[2], (Boolean) step[3], (Boolean) step[4]);
            }
        } finally {
            // In finally so the server is stopped and destroyed even when an assertion fails.
            tomcat.stop();
            tomcat.destroy();
        }
    }

    /**
     * First and Previous (i < 2) follow previous, Next and Last follow more; an inactive button
     * must carry disabled="disabled", e.g. on the first page the First button ends with
     * value="First" disabled="disabled"/>.
     */
    static void assertPage(String html, String locator, String row, boolean previous, boolean more) {
        assertTrue(html.contains(locator), html);
        assertTrue(html.contains("<td>" + row + "</td>"), row);
        String[][] buttons = {{"first", "First"}, {"previous", "Previous"}, {"next", "Next"}, {"last", "Last"}};
        for (int i = 0; i < 4; i++) {
            assertTrue(html.contains("<input type=\"submit\" name=\"Example.nav." + buttons[i][0] + "Command\" value=\""
                + buttons[i][1] + "\"" + ((i < 2 ? previous : more) ? "" : " disabled=\"disabled\"") + "/>"), html);
        }
    }

    /** A page holding a tiled view "rows", a navigator "nav" and a locator "loc"; itself a plain target. */
    public static class Page extends ViewBean {
        /**
         * When set, it is the only web action model the page reports, so a locator can find a
         * model without a tiled view.
         */
        Model single;
        /**
         * The navigate action last passed to handlenavRequest; 0 until then.
         */
        int action;

        public Page() {
            super("P");
            registerChild("rows", RequestHandlingTiledViewBase.class);
            registerChild("nav", DatasetNavigator.class);
            registerChild("loc", DatasetLocator.class);
        }

        public Model[] getWebActionModels(int type) {
            // The type argument is ignored whenever single is set.
            return single == null ? super.getWebActionModels(type) : new Model[] {single};
        }

        /** The handler the navigator info's pattern names for a navigator "nav". */
        public void handlenavRequest(CommandEvent event) {
            action = ((DatasetNavigatorCommandEvent) event).getNavigateAction();
        }
    }

    static class Rows extends DefaultModel {
        Rows(int size, int offset) {
            // Holds size rows whose first row sits at offset in the whole dataset, with no total.
            setNumRows(size);
            setLocationOffset(offset);
        }
    }

    static class Paged extends Rows implements PaginatingModel {
        int total;

        Paged(int size, int offset, int total) {
            super(size, offset);
            this.total = total;
        }

        public int getTotalDataSize() { return total; }

        /**
         * More data exists while the page ends before the total, e.g. offset 5 + size 5 < 20 is
         * true but < 10 is false.
         */
        public boolean hasMoreData() throws ModelControlException { return getLocationOffset() + getSize() < total; }

        public boolean hasPreviousData() throws ModelControlException { return getLocationOffset() > 0; }
    }

    /** A page whose "rows" show the model, tiles a page; the navigator and locator target "rows". */
    static Page page(DefaultModel model, int tiles) {
        // Both helpers target "rows" by a path relative to the page.
        Page page = new Page();
        RequestHandlingTiledViewBase rows = (RequestHandlingTiledViewBase) page.getChild("rows");
        rows.setMaxDisplayTiles(tiles);
        rows.setPrimaryModel(model);
        ((DatasetNavigator) page.getChild("nav")).setTargetContainerViewPath("rows");
        ((DatasetLocator) page.getChild("loc")).setTargetContainerViewPath("rows");
        return page;
    }

    static boolean begin(BasicContainerView view, String name) throws Exception {
        // Answers whether the container lets the named child display now.
        return view.beginChildDisplay(new ChildDisplayEvent(view, name));
    }

    /** "previous,more" as the navigator's content decides after beginDisplay. */
    static String navigator(BasicContainerView page) throws Exception {
        DatasetNavigator nav = (DatasetNavigator) page.getChild("nav");
        nav.beginDisplay(new DisplayEvent(nav));
        return begin(nav, "hasPreviousData") + "," + begin(nav, "hasMoreData");
    }

    /** The locator's text as its pagelet shows it. */
    static String locator(BasicContainerView page) throws Exception {
        DatasetLocator loc = (DatasetLocator) page.getChild("loc");
        loc.beginDisplay(new DisplayEvent(loc));
        // With data the locator shows six fields in order; without, one no-data label.
        String[] names = begin(loc, "hasData")
            ? new String[] {"recordsLabel", "startIndex", "toLabel", "endIndex", "ofLabel", "totalRecs"}
            : new String[] {"noDataLabel"};
        String text = "";
        for (String name : names) {
            DisplayField field = (DisplayField) loc.getChild(name);
            // A field counts only when the locator lets it display and it is visible;
            // endChildDisplay returns the text actually shown, and the pieces are joined with no
            // separator.
            if (begin(loc, name) && field.isVisible()) {
                text += loc.endChildDisplay(new ChildContentDisplayEvent(loc, name, field.stringValue()));
            }
        }
        return text;
    }

    @Test
    void navigatorDecidesItsButtonsByPageSizeAndTotal() throws Exception {
        // Paged(5, 5, 10): offset 5 > 0 gives previous, and 5 + 5 = 10 is not below the total, so
        // no more.
        assertEquals("true,false", navigator(page(new Paged(5, 5, 10), 5)), "total known: the last page");
        assertEquals("true,true", navigator(page(new Paged(5, 5, 20), 5)), "the model has more data");
        // Three rows fit a five-tile page, so neither direction has anything.
        assertEquals("false,false", navigator(page(new Rows(3, 0), 5)), "dataset smaller than a page");
        // -1 tiles shows every row, leaving nothing to page to.
        assertEquals("false,false", navigator(page(new Rows(12, 0), -1)), "all rows shown");

        Page page = page(new Rows(12, 0), 5);
        DatasetNavigator nav = (DatasetNavigator) page.getChild("nav");
        // Without a total, twelve rows from offset 0 against five tiles still leave rows after the
        // page.
        assertEquals("false,true", navigator(page));
        // By default disabled buttons are still shown, so First appears though nothing lies
        // before.
        assertTrue(begin(nav, "showDisabled") && begin(nav, "firstCommand"));
        nav.setHideDisabled(true);
        // Hiding disabled buttons hides First, while Next, which has rows to go to, stays.
        assertEquals("false,false,true", begin(nav, "showDisabled") + "," + begin(nav, "firstCommand") + "," + begin(nav, "nextCommand"));
        nav.setAutoDisable(false);
        // With auto-disable off, previous data reads as present and every button is shown.
        assertEquals("true,true,true", begin(nav, "hasPreviousData") + "," + begin(nav, "firstCommand") + "," + begin(nav, "lastCommand"));
    }

    @Test
    void locatorShowsNoDataOrOneRecordAPageAndBothFailWithoutAModel() throws Exception {
        // Zero rows choose the no-data label.
        assertEquals("(No Data Found)", locator(page(new Rows(0, 0), 5)));

        Page page = new Page();
        // No tiled view is wired here, so the locator takes single from getWebActionModels; offset
        // 2 of 12 shows as the third record, one record a page.
        page.single = new Rows(12, 2);
        assertEquals("Record 3 of 12", locator(page));
        // Offset 2 > 0 gives previous, and rows remain after the third.
        assertEquals("true,true", navigator(page));

        // A page with neither a tiled-view model nor a single one makes the locator fail with this
        // message.
        assertTrue(assertThrows(ArrayIndexOutOfBoundsException.class, () -> locator(new Page())).getMessage()
            .contains("No auto retrieving models found"));
        // A navigator targeting a tiled view that has no primary model fails with this exception.
        assertEquals("Primary Model required for TiledView type container",
            assertThrows(ModelControlException.class, () -> navigator(page(null, 5))).getMessage());
    }

    /** A tiled view holding its own navigator and locator, which target it by the default path. */
    public static class Tiles extends RequestHandlingTiledViewBase {
        public Tiles(View parent, String name) {
            // No target path is set, so both children fall back to their default, the tiled view
            // that holds them.
            super(parent, name);
            registerChild("nav", DatasetNavigator.class);
            registerChild("loc", DatasetLocator.class);
        }
    }

    @Test
    void navigatorAndLocatorInsideATiledViewTargetItByDefault() throws Exception {
        Tiles rows = new Tiles(new Page(), "rows");
        rows.setMaxDisplayTiles(5);
        // Offset 5 with five tiles is the second page, rows 6 to 10 of 12.
        rows.setPrimaryModel(new Rows(12, 5));
        assertEquals("true,true", navigator(rows));
        assertEquals("Records 6 to 10 of 12", locator(rows));
    }

    @Test
    void requestHandlerReceivesThePressedButtonsAction() throws Exception {
        Page page = page(new Rows(12, 0), 5);
        DatasetNavigator nav = (DatasetNavigator) page.getChild("nav");
        // The dispatch descriptor routes the request to the page's handler named for the
        // navigator, handlenavRequest.
        nav.setRequestHandler(new ViewEventDispatchCommandDescriptor());
        // Acts as a press of Next; the page records the action 2 that its event carries.
        nav.handleRequest(new ViewRequestInvocationEvent(nav, nav.getChild("nextCommand")));
        assertEquals(2, page.action);
    }
}
