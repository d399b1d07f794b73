/*
 * Tests a read-only model that adapts a JDBC ResultSet found as an attribute named "rs" in
 * request, session or application scope. A static H2 in-memory database with a person table and an
 * order table is created once; each test instance gets fresh attribute maps, which fake servlet
 * request, session and context objects expose through a RequestContext, so a test puts a result
 * set in a map and the model finds it there. Tests cover tiled-view paging with the context taken
 * from RequestManager, the scope search order, cursor moves and sizes, re-lookup and paging on
 * retrieve, rejected writes and field schema discovery.
 */
package com.sun.jatox.model.sql;

import static org.junit.jupiter.api.Assertions.*;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.sql.QueryFieldDescriptor;
import com.meltatra.jato.model.sql.QueryFieldSchema;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import java.lang.reflect.Proxy;
import java.sql.*;
import java.util.*;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.junit.jupiter.api.*;

class JDBCResultSetAdapterModelTest {
    /**
     * Kept open for the whole run, which keeps the in-memory database and its tables alive; H2
     * drops such a database when its last connection closes.
     */
    static Connection db;
    /**
     * Instance fields, so under JUnit's default of one instance per test each test starts with
     * empty maps.
     */
    final Map<String, Object> requestAttrs = new HashMap<>(), sessionAttrs = new HashMap<>(),
        appAttrs = new HashMap<>();
    final RequestContext ctx = new RequestContext(
        fake(HttpServletRequest.class, requestAttrs, fake(HttpSession.class, sessionAttrs, null)),
        null, fake(ServletContext.class, appAttrs, null));

    /** An attribute holder answering getAttribute and getSession. */
    static <T> T fake(Class<T> type, Map<String, Object> attrs, Object session) {
        // getAttribute answers from the map by its first argument, getSession returns the given
        // session whatever its arguments, and every other method returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
            (p, m, a) -> m.getName().equals("getAttribute") ? attrs.get(a[0])
                : m.getName().equals("getSession") ? session : null));
    }

    @BeforeAll
    static void createTables() throws SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:people");
        db.createStatement().execute("CREATE TABLE PEOPLE(ID INT PRIMARY KEY, NAME VARCHAR(20));"
            + "CREATE TABLE ORDERS(ID INT PRIMARY KEY, PERSON INT)");
        // IDs run 1 to 5 in name order, and the order for person i+1 gets ID 100+i, so person 2
        // has order 101.
        String[] names = {"Ann", "Bob", "Cid", "Dee", "Eve"};
        for (int i = 0; i < names.length; i++) {
            insert("INSERT INTO PEOPLE VALUES(?, ?)", i + 1, names[i]);
            insert("INSERT INTO ORDERS VALUES(?, ?)", 100 + i, i + 1);
        }
    }

    static void insert(String sql, Object... values) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
        ps.executeUpdate();
    }

    static ResultSet query(String sql, Object... values) throws SQLException {
        // Scroll-insensitive so the model can move backward and jump to the ends; a forward-only
        // JDBC result set rejects previous, first and last.
        PreparedStatement ps = db.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
            ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
        return ps.executeQuery();
    }

    static ResultSet people() throws SQLException {
        return query("SELECT ID, NAME FROM PEOPLE ORDER BY ID");
    }

    JDBCResultSetAdapterModel model(int scope) {
        JDBCResultSetAdapterModel m = new JDBCResultSetAdapterModel();
        m.setResultSetScope(scope);
        m.setResultSetScopeAttributeName("rs");
        m.setRequestContext(ctx);
        return m;
    }

    @AfterEach
    void endRequest() {
        // The tiled-view test sets the thread's request context; clearing it keeps that context
        // from reaching later tests.
        RequestManager.setRequestContext(null);
    }

    @Test
    void tiledViewShowsPagesOfTheSessionResultSet() throws Exception {
        sessionAttrs.put("rs", people());
        RequestManager.setRequestContext(ctx);
        // Neither a scope nor a context is set here; the test expects the model to find the
        // session's result set through the context registered with RequestManager.
        JDBCResultSetAdapterModel m = new JDBCResultSetAdapterModel();
        m.setResultSetScopeAttributeName("rs");
        RequestHandlingTiledViewBase rows = new RequestHandlingTiledViewBase(null, "rows") {
            { registerChild("NAME", BasicDisplayField.class); }
        };
        rows.setPrimaryModel(m);
        rows.setMaxDisplayTiles(2);
        assertEquals(List.of("Ann", "Bob"), tiles(rows));
        // With two tiles a page, offset 2 shows rows 3 and 4, and offset 4 below shows only the
        // fifth row, since no sixth exists.
        rows.handleWebAction(2);
        assertEquals(List.of("Cid", "Dee"), tiles(rows));
        assertEquals(2, m.getLocationOffset());
        assertEquals(5, m.getSize());
        rows.handleWebAction(4);
        assertEquals(List.of("Eve"), tiles(rows));
    }

    static List<Object> tiles(RequestHandlingTiledViewBase view) throws Exception {
        List<Object> names = new ArrayList<>();
        view.resetTileIndex();
        while (view.nextTile()) names.add(((DisplayField) view.getChild("NAME")).getValue());
        return names;
    }

    @Test
    void looksUpTheScopeAndReadsByColumnName() throws Exception {
        // Three distinct result sets, so assertSame shows which scope a lookup read.
        ResultSet inRequest = people(), inSession = people(), inApp = people();
        requestAttrs.put("rs", inRequest);
        sessionAttrs.put("rs", inSession);
        appAttrs.put("rs", inApp);
        assertSame(inRequest, model(JDBCResultSetAdapterModel.SCOPE_REQUEST).getResultSetFromScope());
        assertSame(inApp, model(JDBCResultSetAdapterModel.SCOPE_APPLICATION).getResultSetFromScope());
        assertNull(model(JDBCResultSetAdapterModel.SCOPE_NONE).getResultSetFromScope());
        // The any-scope lookup prefers request, then session, then application, as clearing each
        // map in turn shows.
        assertSame(inRequest, model(JDBCResultSetAdapterModel.SCOPE_ANY).getResultSetFromScope());
        requestAttrs.clear();
        assertSame(inSession, model(JDBCResultSetAdapterModel.SCOPE_ANY).getResultSetFromScope());
        sessionAttrs.clear();
        assertSame(inApp, model(JDBCResultSetAdapterModel.SCOPE_ANY).getResultSetFromScope());
        // 3 is not taken as a scope value and is refused when the lookup runs.
        assertThrows(IllegalArgumentException.class, () -> model(3).getResultSetFromScope());

        JDBCResultSetAdapterModel m = model(JDBCResultSetAdapterModel.SCOPE_APPLICATION);
        // No cursor move yet, so there is no current row and getValue gives null rather than
        // throwing.
        assertNull(m.getValue("NAME"), "before the first row");
        assertTrue(m.next());
        assertEquals("Ann", m.getValue("NAME"));
        assertArrayEquals(new Object[] {"Ann"}, m.getValues("NAME"));
        assertTrue(m.last());
        assertEquals("Eve", m.getValue("NAME"));
        assertFalse(m.hasMoreResults());
        assertTrue(m.previous());
        // Locations are zero-based: last stands on index 4, previous on 3, the row with ID 4.
        assertEquals(3, m.getLocation());
        assertTrue(m.hasMoreData());
        assertEquals(5, m.getSize());
        // getSize counts the rows but puts the cursor back, so the value still comes from ID 4.
        assertEquals(4, m.getValue("ID"), "getSize leaves the cursor where it stood");
        assertTrue(m.next());
        // Moving past the fifth row fails and leaves no current row, yet the size stays 5.
        assertFalse(m.next());
        assertNull(m.getValue("NAME"), "after the last row");
        assertEquals(5, m.getSize());
        assertFalse(m.hasMoreResults());
    }

    @Test
    void retrieveLooksUpAgainAndStandsBeforeThePage() throws Exception {
        JDBCResultSetAdapterModel m = model(JDBCResultSetAdapterModel.SCOPE_SESSION);
        // The first lookup sees only IDs 4 and 5; the model keeps that result set after the
        // attribute is replaced, so the second next reaches the fifth row.
        sessionAttrs.put("rs", query("SELECT NAME FROM PEOPLE WHERE ID > ?", 3));
        assertTrue(m.next());
        sessionAttrs.put("rs", people());
        assertTrue(m.next());
        assertEquals("Eve", m.getValue("NAME"), "looked up once until retrieve");
        // retrieve looks the attribute up again, now all five rows, and stands before offset 2, so
        // next, beforeFirst then next, and first each give the third row.
        m.retrieve(new DatasetModelExecutionContextImpl("retrieve", 2, 2));
        assertEquals(5, m.getSize());
        assertEquals(2, m.getLocationOffset());
        assertTrue(m.next());
        assertEquals("Cid", m.getValue("NAME"));
        m.beforeFirst();
        assertTrue(m.next());
        assertEquals("Cid", m.getValue("NAME"));
        assertTrue(m.first());
        assertEquals("Cid", m.getValue("NAME"));

        // Offset 9 is past five rows; pages of two start at 0, 2 and 4, so the model settles on 4.
        m.execute(new DatasetModelExecutionContextImpl("retrieve", 9, 2));
        assertEquals(4, m.getLocationOffset(), "an offset past the end goes to the last page");
        // retrieve with a null context starts from offset 0, while execute below refuses a null
        // context.
        m.retrieve(null);
        assertEquals(0, m.getLocationOffset());
        assertThrows(IllegalArgumentException.class,
            () -> m.execute(new DatasetModelExecutionContextImpl("update", 0, 2)));
        assertThrows(IllegalArgumentException.class, () -> m.execute(null));
    }

    @Test
    void isReadOnly() {
        JDBCResultSetAdapterModel m = model(JDBCResultSetAdapterModel.SCOPE_SESSION);
        // Writes throw an Error rather than an exception, while setSize throws
        // ModelControlException.
        assertThrows(Error.class, () -> m.setValue("NAME", "x"));
        assertThrows(Error.class, () -> m.setValues("NAME", new Object[] {"x"}));
        assertThrows(Error.class, () -> m.setResultSet(null));
        assertThrows(ModelControlException.class, () -> m.setSize(1));
    }

    @Test
    void discoversTheSchemaAndReadsThroughIt() throws Exception {
        // Both tables have an ID column; the schema keeps the person's as ID and names the order's
        // ORDERS_ID, qualified by its table name.
        ResultSet rs = query("SELECT P.ID, P.NAME, O.ID FROM PEOPLE P JOIN ORDERS O ON O.PERSON = P.ID"
            + " WHERE P.ID = ?", 2);
        QueryFieldSchema schema = JDBCResultSetAdapterModel.discoverFieldSchema(rs);
        assertEquals(3, schema.getNumFields());
        QueryFieldDescriptor orders = (QueryFieldDescriptor) schema.getFieldDescriptor("ORDERS_ID");
        assertEquals("ID", orders.getColumnName());
        assertEquals("ORDERS.ID", orders.getQualifiedColumnName());
        // The INT column maps to Integer and the VARCHAR column to String.
        assertEquals(Integer.class, orders.getFieldClass());
        assertEquals(String.class,
            ((QueryFieldDescriptor) schema.getFieldDescriptor("NAME")).getFieldClass());
        // A null result set is refused with SQLException.
        assertThrows(SQLException.class, () -> JDBCResultSetAdapterModel.discoverFieldSchema(null));

        requestAttrs.put("rs", rs);
        JDBCResultSetAdapterModel m = model(JDBCResultSetAdapterModel.SCOPE_REQUEST);
        // With the schema set, field names resolve through it, so ORDERS_ID reads the order ID 101
        // belonging to person 2.
        m.setFieldSchema(schema);
        assertTrue(m.next());
        assertEquals(2, m.getValue("ID"));
        assertEquals(101, m.getValue("ORDERS_ID"));
    }
}
