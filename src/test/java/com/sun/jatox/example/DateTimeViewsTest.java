/*
 * The example page's three date and time views are driven over HTTP, reusing ExamplePageTest's
 * server, client and page URI. assertSelected pulls each named select out of the HTML with a regex
 * and reads its selected option, and submit posts the view's fields with the submit button and
 * checks both the message and the redisplayed selects. rulesInProcess then builds the views under
 * a ViewBean directly, with no server involved.
 */
package com.sun.jatox.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.jatox.view.DateTimeView;
import com.sun.jatox.view.DateView;
import com.sun.jatox.view.TimeView;
import java.net.http.HttpRequest;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DateView, TimeView and DateTimeView on the example page through HTTP, then their rules in-process. */
class DateTimeViewsTest {

    /**
     * Starts the shared embedded Tomcat through ExamplePageTest, which sets the page URI that get
     * and post use; stop() shuts it down after the last test.
     */
    @BeforeAll
    static void start() throws Exception {
        ExamplePageTest.start();
    }

    @AfterAll
    static void stop() throws Exception {
        ExamplePageTest.stop();
    }

    /**
     * The path resolves against the page root, so "/" is the example page and other paths reach
     * resources such as the calendar script.
     */
    static String get(String path) throws Exception {
        return ExamplePageTest.send(HttpRequest.newBuilder(ExamplePageTest.page.resolve(path)));
    }

    /**
     * Posts the view's selections (name=value pairs of its selects) with the submit button, then
     * asserts the message holds the text and the selects show the values ("child=value" each).
     */
    static void submit(String view, String selections, String message, String... selected) throws Exception {
        // Prefixes every pair with "Example.<view>.". For view "date" and "month=0&day=31":
        // "&month=0&day=31" becomes "&Example.date.month=0&Example.date.day=31", and substring(1)
        // drops the leading "&". Appending Example.submit makes the page run its submit button.
        String html = ExamplePageTest.post(("&" + selections).replace("&", "&Example." + view + ".").substring(1)
            + "&Example.submit=Submit");
        assertTrue(html.contains(message), html);
        assertSelected(html, view, selected);
    }

    /** Asserts the selected values of the view's selects, "child=value" each ("child=" for no select). */
    static void assertSelected(String html, String view, String... selected) {
        for (String s : selected) {
            // The -1 limit keeps a trailing empty string, so "ampm=" splits into "ampm" and "",
            // and pair[1] exists.
            String[] pair = s.split("=", -1);
            // The dots in the name are escaped, and the lazy group stops at the first "</select>",
            // so the option search stays inside this one select.
            Matcher select = Pattern.compile("<select name=\"Example\\." + view + "\\." + pair[0] + "\">(.*?)</select>").matcher(html);
            if (pair[1].isEmpty()) {
                assertFalse(select.find(), s);
                continue;
            }
            assertTrue(select.find(), s);
            // Takes the first option in the select whose value is followed by the selected
            // attribute.
            Matcher option = Pattern.compile("<option value=\"([^\"]*)\" selected").matcher(select.group(1));
            assertTrue(option.find(), s);
            assertEquals(pair[1], option.group(1), s);
        }
    }

    @Test
    void dateViewShowsStoresAndRollsOverTheDate() throws Exception {
        String html = get("/");
        // Month values count from 0 as Calendar months do, so "month=1" is February; the posts
        // below show "month=0" as January.
        assertSelected(html, "date", "month=1", "day=29", "year=2024");
        assertTrue(html.contains("<a href=\"#\" onclick=\"return jatoxMiniCal(this, 'Example.date')\">Calendar</a>"));
        assertTrue(html.contains("src='/com/sun/jatox/view/popupminicalendar.js'"));
        assertTrue(get("/com/sun/jatox/view/popupminicalendar.js").contains("function jatoxMiniCal(link, compName)"));

        // The message reports all three views, with time and dateTime still at their defaults. In
        // the next post, February 2023 has 28 days, so day 31 runs 3 days past its end and lands
        // on March 3, shown as month=2, day=3.
        submit("date", "month=0&day=31&year=2025",
            "<p>Submit pressed. Date 2025-01-31, time 14:45, date and time 2023-12-31 23:30.</p>", "month=0", "day=31", "year=2025");
        // 31 February 2023 rolls over into March
        submit("date", "month=1&day=31&year=2023", "Date 2023-03-03,", "month=2", "day=3", "year=2023");
    }

    @Test
    void timeViewShows24HourTimeInQuarterHours() throws Exception {
        String html = get("/");
        // The time view is in 24-hour mode, so it shows hour 14 and no am/pm select, and its
        // minute select steps by 15 with two-digit labels.
        assertSelected(html, "time", "hour=14", "minute=45", "ampm=");
        assertTrue(html.contains("<select name=\"Example.time.minute\"><option value=\"0\">00</option><option value=\"15\">15</option>"
            + "<option value=\"30\">30</option><option value=\"45\" selected=\"selected\">45</option></select>"));
        // Hour 9 is reported with a leading zero, as 09:30.
        submit("time", "hour=9&minute=30", ", time 09:30,", "hour=9", "minute=30", "ampm=");
    }

    @Test
    void dateTimeViewShows12HourTimeWith12AmAnd12Pm() throws Exception {
        String html = get("/");
        // The dateTime view uses 12-hour mode: 23:30 on 31 December shows as hour 11 with ampm 1
        // (PM), and month 11 is December.
        assertSelected(html, "dateTime", "month=11", "day=31", "year=2023", "hour=11", "minute=30", "ampm=1");
        assertFalse(html.contains("jatoxMiniCal(this, 'Example.dateTime')"), "miniCalVisible is off");
        // Hour 12 with ampm 0 is the first hour of the day (00:05); with ampm 1 it is noon
        // (12:05).
        submit("dateTime", "month=6&day=4&year=2030&hour=12&minute=5&ampm=0", "date and time 2030-07-04 00:05.",
            "month=6", "day=4", "year=2030", "hour=12", "minute=5", "ampm=0");
        submit("dateTime", "month=6&day=4&year=2030&hour=12&minute=5&ampm=1", "date and time 2030-07-04 12:05.", "hour=12", "ampm=1");
    }

    @Test
    void rulesInProcess() throws Exception {
        // The ViewBean "P" is the parent of all three views and supplies the default model that
        // dateTime writes to.
        ViewBean bean = new ViewBean("P");

        DateView date = new DateView(bean, "d");
        // A year range whose minimum is above its maximum is only checked when display begins, and
        // it fails there with this message.
        date.setYearChoiceMin(2001);
        date.setYearChoiceMax(2000);
        RuntimeException e = assertThrows(RuntimeException.class, () -> date.beginDisplay(new DisplayEvent(date)));
        assertEquals("Minimum Display Value for Year choice is greater than the Maximum Display Value", e.getMessage());
        // setYear keeps the month and the day; 2025 is not a leap year, so 29 February rolls over
        // to 1 March.
        date.setDate(java.sql.Date.valueOf("2024-02-29"));
        date.setYear(2025);
        assertEquals("2025-03-01", date.getDate().toString()); // 29 February 2025 rolls over
        assertEquals(2025, date.getYear());

        TimeView time = new TimeView(bean, "t");
        // In the default 12-hour mode, setHour keeps the PM half taken from 14:45, so 3 becomes
        // 15:45. After the switch to military time, getHour reports 15, and setHour(9) means 09:00
        // hours.
        time.setTime(Time.valueOf("14:45:00"));
        time.setHour(3); // 12-hour mode: 3 in the afternoon
        assertEquals("15:45:00", time.getTime().toString());
        time.setMilitaryTime(true);
        assertEquals(15, time.getHour());
        time.setHour(9);
        assertEquals("09:45:00", time.getTime().toString());

        DateTimeView dateTime = new DateTimeView(bean, "dt");
        // A Calendar value is stored as a Timestamp, read back in 12-hour form as hour 11 PM, and
        // also written into the bean's default model under the view's name "dt".
        dateTime.setDate(new GregorianCalendar(2023, Calendar.DECEMBER, 31, 23, 30));
        assertEquals(Timestamp.valueOf("2023-12-31 23:30:00"), dateTime.getDate());
        assertEquals(11, dateTime.getHour());
        assertEquals(Calendar.PM, dateTime.getAmpm());
        assertEquals(Timestamp.valueOf("2023-12-31 23:30:00"), bean.getDefaultModel().getValue("dt"));
    }
}
