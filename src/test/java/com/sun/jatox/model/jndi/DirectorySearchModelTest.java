/*
 * Runs a directory search model against an in-memory LDAP server from the UnboundID library,
 * started once for the class on a free loopback port and loaded with six person entries under one
 * organizational unit, five of which the tests expect the model's search to return. Each test
 * builds its model through model(), whose subclass records every directory context the model opens
 * in a shared static list, so assertClosed can check the most recent one after a search. The tests
 * cover paging through a tiled view, when the model searches, offset-based retrieve, and failure
 * and read-only behaviour.
 */
package com.sun.jatox.model.jndi;

import static org.junit.jupiter.api.Assertions.*;

import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelValueException;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.unboundid.ldap.listener.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.*;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import org.junit.jupiter.api.*;

class DirectorySearchModelTest {
    /**
     * Base entry every person is added under; also used to delete the entry one test adds.
     */
    static final String PEOPLE = "ou=people,dc=directory,dc=example";
    static InMemoryDirectoryServer server;
    /**
     * Shared by all tests and never cleared, so only its last element says anything about the
     * latest search.
     */
    static List<InitialDirContext> contexts = new ArrayList<>();

    @BeforeAll
    static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=directory,dc=example");
        // Port 0 lets the system pick a free port, which model() reads back with getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getLoopbackAddress(), 0, null));
        // A null schema turns off schema checking, so entries are stored without being validated
        // against any schema.
        config.setSchema(null);
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=directory,dc=example", "objectClass: domain", "dc: directory");
        server.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
        for (String name : new String[] {"Jordan Ames", "Jordan Bell", "Jordan Cole", "Jordan Dunn",
                                         "Jordan Egan", "Kim Fox"}) {
            add(name);
        }
        server.startListening();
    }

    static void add(String cn) throws Exception {
        String mail = cn.toLowerCase().replace(' ', '.');
        server.add("dn: cn=" + cn + "," + PEOPLE, "objectClass: person", "cn: " + cn,
            "mail: " + mail + "@a.example", "mail: " + mail + "@b.example", "userPassword: " + mail);
    }

    @AfterAll
    static void stopDirectory() {
        server.shutDown(true);
    }

    static DirectorySearchModel model() {
        DirectorySearchModel m = new DirectorySearchModel() {
            protected InitialDirContext createInitialDirContext() {
                // Records each context before handing it to the model, so the test can inspect it
                // after the model is done with it.
                contexts.add(super.createInitialDirContext());
                return contexts.get(contexts.size() - 1);
            }
        };
        m.setProvideruri("ldap://127.0.0.1:" + server.getListenPort() + "/");
        return m;
    }

    /** The last search closed its context, releasing the connection. */
    static void assertClosed() {
        // Relies on getEnvironment throwing NamingException for a context that has been closed;
        // with no context created yet, the list lookup fails with an index error instead.
        assertThrows(NamingException.class, () -> contexts.get(contexts.size() - 1).getEnvironment());
    }

    @Test
    void tiledViewPagesTheEntries() throws Exception {
        DirectorySearchModel m = model();
        RequestHandlingTiledViewBase rows = new RequestHandlingTiledViewBase(null, "rows") {
            { registerChild("cn", BasicDisplayField.class); }
        };
        rows.setPrimaryModel(m);
        // Two tiles a page over five results, so handleWebAction(2) moves the page to offset 2,
        // the third and fourth entries, and the model's location offset follows.
        rows.setMaxDisplayTiles(2);
        assertEquals(List.of("Jordan Ames", "Jordan Bell"), tiles(rows));
        rows.handleWebAction(2);
        assertEquals(List.of("Jordan Cole", "Jordan Dunn"), tiles(rows));
        assertEquals(2, m.getLocationOffset());
    }

    static List<Object> tiles(RequestHandlingTiledViewBase view) throws Exception {
        List<Object> names = new ArrayList<>();
        view.resetTileIndex();
        while (view.nextTile()) names.add(((DisplayField) view.getChild("cn")).getValue());
        return names;
    }

    @Test
    void searchesLazilyAndAgainOnRetrieve() throws Exception {
        DirectorySearchModel m = model();
        // No retrieve is called; moving the cursor is what triggers the search.
        assertTrue(m.next(), "the first cursor move searches");
        assertEquals(5, m.getSize());
        assertEquals("Jordan Ames", m.getValue("cn"));
        assertArrayEquals(new Object[] {"jordan.ames@a.example", "jordan.ames@b.example"},
            m.getValues("mail"));
        // userPassword comes back as bytes, not a String, equal to the password text add wrote.
        assertArrayEquals("jordan.ames".getBytes(), (byte[]) m.getValue("userPassword"), "binary values kept");
        assertClosed();
        // The new entry also matches, but the model keeps the five results it already read until
        // retrieve is called.
        add("Jordan Zed");
        assertTrue(m.last());
        assertEquals("Jordan Egan", m.getValue("cn"), "no new search before retrieve");
        // With appending on, getValue joins all values of a multi-valued attribute with the
        // delimiter; toString is used because the result need not be a String.
        m.setAppendMultipleValuedAttributes(true);
        m.setDelimiter("; ");
        m.retrieve(null);
        assertEquals(6, m.getSize());
        assertTrue(m.last());
        assertEquals("jordan.zed@a.example; jordan.zed@b.example", m.getValue("mail").toString());
        // Removes the added entry, since the server and its data are shared by every test in the
        // class.
        server.delete("cn=Jordan Zed," + PEOPLE);
    }

    @Test
    void retrievePagesAndReportsMoreAndPreviousData() throws Exception {
        DirectorySearchModel m = model();
        m.retrieve(new DatasetModelExecutionContextImpl("retrieve", 2, 2));
        assertEquals(2, m.getLocationOffset());
        assertEquals(5, m.getTotalDataSize());
        // beforeFirst stands before the page's first row, so next lands on the third entry, not
        // the first.
        m.beforeFirst();
        assertTrue(m.next());
        assertEquals("Jordan Cole", m.getValue("cn"));
        assertTrue(m.hasMoreData() && m.hasPreviousData());
        assertTrue(m.last());
        assertFalse(m.hasMoreData());
        // Offset 7 is past five results; pages of two start at 0, 2 and 4, so the model settles on
        // 4.
        m.execute(new DatasetModelExecutionContextImpl("retrieve", 7, 2));
        assertEquals(4, m.getLocationOffset(), "an offset past the end goes to the last page");
        m.retrieve(new DatasetModelExecutionContextImpl("retrieve", 0, 2));
        assertTrue(m.first());
        assertFalse(m.hasPreviousData());
    }

    @Test
    void failsOnABadDirectoryAndStaysReadOnly() throws Exception {
        DirectorySearchModel m = model();
        // A search base that does not exist makes the first cursor move throw, and the context is
        // still closed.
        m.setQuerystring("ou=nobody,dc=directory,dc=example");
        assertThrows(ModelValueException.class, m::next);
        assertClosed();
        int closed;
        // Binding port 0 and closing the socket gives a loopback port with nothing listening, so
        // the connection attempt fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        m.setProvideruri("ldap://127.0.0.1:" + closed + "/");
        assertThrows(ModelValueException.class, m::first);

        DirectorySearchModel ok = model();
        // Resizing is refused, while setValue and setValues below are accepted but change nothing
        // the model returns.
        assertThrows(ModelControlException.class, () -> ok.setSize(1));
        assertTrue(ok.first());
        ok.setValue("cn", "x");
        ok.setValues("mail", new Object[] {"x"});
        assertEquals("Jordan Ames", ok.getValue("cn"));
        assertEquals(2, ok.getValues("mail").length);
        // Only the retrieve operation is accepted; another operation name or a null context
        // throws.
        assertThrows(IllegalArgumentException.class,
            () -> ok.execute(new DatasetModelExecutionContextImpl("delete", 0, 2)));
        assertThrows(IllegalArgumentException.class, () -> ok.execute(null));
    }
}
