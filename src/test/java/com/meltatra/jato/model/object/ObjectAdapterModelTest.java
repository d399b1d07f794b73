/*
 * Exercises ObjectAdapterModel against a small bean graph: a Directory with two Person lists,
 * where each Person has an optional Address. Each test builds its model over the `dir` field,
 * usually through model(), which makes `dir` the root "/". Tests then read and write key paths
 * such as "/people[0]/address/city", walk datasets, follow key mappings, run configured operations
 * and choose how the adapted object is found. Many assertions read the Directory fields directly,
 * which shows that writes through the model reach the real objects and not a copy.
 */
package com.meltatra.jato.model.object;

import static org.junit.jupiter.api.Assertions.*;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.InvalidDatasetException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelFieldGroup;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

public class ObjectAdapterModelTest {

    /**
     * A bean with a public no-arg constructor and a city property, so a key type mapping can name
     * this class and the model can build one where none exists yet.
     */
    public static class Address {
        private String city;
        public Address() { }
        Address(String city) { this.city = city; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
    }

    /**
     * Its public no-arg constructor lets the "/friends[]" mapping create new rows; address may be
     * null, as it is for Bob.
     */
    public static class Person {
        private String name;
        private Address address;
        public Person() { }
        Person(String name, Address address) { this.name = name; this.address = address; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Address getAddress() { return address; }
        public void setAddress(Address address) { this.address = address; }
    }

    /**
     * People start as a mutable list of Ann (Paris), Bob (no address) and Cy (Paris), so "Paris"
     * matches two people. Friends start empty, so any element found there later was added through
     * the model. findByCity and personAt are the methods the operations test binds to by name.
     */
    public static class Directory {
        private List<Person> people = new ArrayList<>(List.of(new Person("Ann", new Address("Paris")),
                new Person("Bob", null), new Person("Cy", new Address("Paris"))));
        private List<Person> friends = new ArrayList<>();
        public List<Person> getPeople() { return people; }
        public void setPeople(List<Person> people) { this.people = people; }
        public List<Person> getFriends() { return friends; }
        public void setFriends(List<Person> friends) { this.friends = friends; }
        public List<Person> findByCity(String city) {
            // The null check skips Bob, so he never matches any city.
            return people.stream().filter(p -> p.address != null && city.equals(p.address.city)).toList();
        }
        public Person personAt(int index) { return people.get(index); }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test starts from a fresh
     * Directory and writes never leak between tests.
     */
    private final Directory dir = new Directory();

    /**
     * A model adapting `dir` as its root object, with no field group, mappings or operations set.
     */
    private ObjectAdapterModel model() {
        ObjectAdapterModel model = new ObjectAdapterModel();
        model.setObject(dir);
        return model;
    }

    /**
     * Resets the tile index first so every call starts from the view's first tile on the current
     * page, then collects each tile's "name" child value in order.
     */
    private static List<Object> tiles(RequestHandlingTiledViewBase view) throws ModelControlException {
        List<Object> names = new ArrayList<>();
        view.resetTileIndex();
        while (view.nextTile()) {
            names.add(((DisplayField) view.getChild("name")).getValue());
        }
        return names;
    }

    /**
     * The descriptor "/[]/name" binds each tile's name to the name of the current row of the list
     * adapted at the root. The default dataset "/" makes that list the rows. With two tiles per
     * page, the first page shows Ann and Bob; web action 2 (next) moves on to a page holding only
     * Cy.
     */
    @Test
    void tiledViewPagesTheAdaptedList() throws Exception {
        ObjectAdapterModel model = new ObjectAdapterModel();
        ModelFieldGroup fields = new ModelFieldGroup();
        fields.addFieldDescriptor(new KeyPathFieldDescriptor("name", "/[]/name"));
        model.setFieldGroup(fields);
        model.setObject(dir.getPeople());
        model.setDefaultDatasetName("/");
        RequestHandlingTiledViewBase rows = new RequestHandlingTiledViewBase(null, "rows") {
            { registerChild("name", BasicDisplayField.class); }
        };
        rows.setPrimaryModel(model);
        rows.setMaxDisplayTiles(2);
        assertEquals(List.of("Ann", "Bob"), tiles(rows));
        rows.handleWebAction(2);
        assertEquals(List.of("Cy"), tiles(rows));
    }

    @Test
    void valuesByKeyPath() {
        ObjectAdapterModel model = model();
        assertSame(dir, model.getValue("/"));
        assertEquals("Paris", model.getValue("/people[0]/address/city"));
        // Writes go through existing objects: this sets the name on the second Person in dir.
        model.setValue("/people[1]/name", "Bea");
        assertEquals("Bea", dir.people.get(1).name);
        // Bob's address is null; mapping the key "/people[1]/address" to the type name "Address"
        // lets the model create an Address there before it sets the city.
        model.getTypeMappings().addMapping("Address", Address.class.getName());
        model.getKeyTypeMappings().addMapping("/people[1]/address", "Address");
        model.setValue("/people[1]/address/city", "Oslo");
        assertEquals("Oslo", dir.people.get(1).address.city);

        // dir has no property named "note", so the model keeps this value itself under that key.
        model.setValue("note", "hi");
        assertEquals("hi", model.getValue("note"));
        // A key type mapping also converts the value: the string "7" stored under "count", mapped
        // to Integer, reads back as the number 7.
        model.getTypeMappings().addMapping("Number", "java.lang.Integer");
        model.getKeyTypeMappings().addMapping("count", "Number");
        model.setValue("count", "7");
        assertEquals(7, model.getValue("count"));
        // "home" is mapped to Address, so setting "home/city" first creates an Address under
        // "home" and then sets its city.
        model.getKeyTypeMappings().addMapping("home", "Address");
        model.setValue("home/city", "Rome");
        assertEquals("Rome", ((Address) model.getValue("home")).city);
        assertEquals("Rome", model.getValue("home/city"));

        // getValues boxes a primitive array into an Object[], returns the elements of a List,
        // wraps a single value in a one-element array, and keeps mixed types and null elements as
        // they are.
        model.setValue("ints", new int[] {1, 2});
        assertArrayEquals(new Object[] {1, 2}, model.getValues("ints"));
        assertArrayEquals(dir.people.toArray(), model.getValues("/people"));
        assertArrayEquals(new Object[] {"hi"}, model.getValues("note"));
        model.setValue("mixed", Arrays.asList("a", 1));
        assertArrayEquals(new Object[] {"a", 1}, model.getValues("mixed"));
        model.setValue("mixed", Arrays.asList(null, "a"));
        assertArrayEquals(new Object[] {null, "a"}, model.getValues("mixed"));

        // A blank or null value name is rejected by default; once allowBlankOrNullValueName is
        // set, reading " " gives null and writing under null no longer throws.
        assertThrows(IllegalArgumentException.class, () -> model.getValue(" "));
        assertThrows(IllegalArgumentException.class, () -> model.setValue((String) null, "x"));
        model.setAllowBlankOrNullValueName(true);
        assertNull(model.getValue(" "));
        model.setValue((String) null, "x");
    }

    @Test
    void datasetsKeepTheirRows() throws Exception {
        ObjectAdapterModel model = model();
        // Naming "/people" as the current dataset makes its three elements the rows, and "[]" in a
        // key then means the current row. The third next fails at the end of the rows, and
        // previous goes back to row 1, which is Bob.
        model.setCurrentDatasetName("/people");
        assertEquals(3, model.getSize());
        assertTrue(model.first());
        assertEquals("Ann", model.getValue("/people[]/name"));
        assertTrue(model.next());
        assertTrue(model.next());
        assertFalse(model.next());
        assertTrue(model.previous());
        assertEquals("Bob", model.getValue("/people[]/name"));
        assertTrue(model.last());
        assertEquals(2, model.getLocation());

        // After this retrieve the offset is 2 and the location 1, and one next still resolves "[]"
        // to Cy.
        model.retrieve(new DatasetModelExecutionContextImpl("retrieve", 2, 2));
        assertEquals(2, model.getLocationOffset());
        assertEquals(1, model.getLocation());
        assertTrue(model.next());
        assertEquals("Cy", model.getValue("/people[]/name"));

        // Each dataset keeps its own location: "list" stays at row 1 ("y") while "/people" keeps
        // row 2. Replacing the list with a one-element array gives size 1 and location -1, before
        // the first row.
        model.setValue("list", List.of("x", "y"));
        model.setCurrentDatasetName("list");
        model.first();
        model.next();
        assertEquals("y", model.getValue("list[]"));
        model.setCurrentDatasetName("/people");
        assertEquals(2, model.getLocation());
        model.setCurrentDatasetName("list");
        assertEquals(1, model.getLocation());
        model.setValue("list", new String[] {"z"});
        assertEquals(1, model.getSize());
        assertEquals(-1, model.getLocation());

        // A plain string value has no rows, so it cannot become the current dataset.
        model.setValue("scalar", "s");
        assertThrows(InvalidDatasetException.class, () -> model.setCurrentDatasetName("scalar"));
    }

    /**
     * With "/friends[]" mapped to Person, writing "/friends[]/name" while friends is empty adds a
     * new Person named Zed. The current dataset "/people" keeps its three rows and the model size
     * stays 3.
     */
    @Test
    void growingAnotherDatasetLeavesTheCurrentOne() throws Exception {
        ObjectAdapterModel model = model();
        model.getTypeMappings().addMapping("Person", Person.class.getName());
        model.getKeyTypeMappings().addMapping("/friends[]", "Person");
        model.setCurrentDatasetName("/people");
        model.setValue("/friends[]/name", "Zed");
        assertEquals("Zed", dir.friends.get(0).name);
        assertEquals(3, dir.people.size());
        assertEquals(3, model.getSize());
    }

    /**
     * Key mappings are ignored until setAllowKeyMappings(true); before that, "city" is just an
     * unset key and reads null. After it, "city" stands for the mapped path for both reads and
     * writes.
     */
    @Test
    void keyMappingsAndTheirLoopThreshold() {
        ObjectAdapterModel model = model();
        model.getKeyMappings().addMapping("city", "/people[0]/address/city");
        assertNull(model.getValue("city"));
        model.setAllowKeyMappings(true);
        assertEquals("Paris", model.getValue("city"));
        model.setValue("city", "Lyon");
        assertEquals("Lyon", dir.people.get(0).address.city);
        // "a" and "b" map to each other, so the model stops following the cycle and throws on both
        // get and set. The unrelated "city" mapping keeps working afterwards.
        model.getKeyMappings().addMapping("a", "b");
        model.getKeyMappings().addMapping("b", "a");
        assertThrows(ObjectAdapterException.class, () -> model.getValue("a"));
        assertThrows(ObjectAdapterException.class, () -> model.setValue("a", "x"));
        assertEquals("Lyon", model.getValue("city"));
    }

    @Test
    void operationsTakeParametersFromLocalStorage() throws Exception {
        ObjectAdapterModel model = model();
        // An operation ID that the model has no Operations for fails with ModelControlException.
        assertThrows(ModelControlException.class, () -> model.execute(() -> "nosuch"));
        Operations ops = new Operations();
        // "find" calls findByCity with a String parameter named "city"; "at" calls personAt with
        // an int parameter named "index".
        ops.addOperation(new Operation("find", "findByCity", new Parameter[] {new Parameter("city", "java.lang.String")}));
        ops.addOperation(new Operation("at", "personAt", new Parameter[] {new Parameter("index", "int")}));
        model.setOperations(ops);

        model.setValue("find.city", new String[] {"Paris", "Oslo"});
        assertEquals(2, ((List<?>) model.execute(() -> "find")).size());
        // The result is also stored under "find.RESULT", which can be used as a dataset; its last
        // row is Cy.
        model.setCurrentDatasetName("find.RESULT");
        model.last();
        assertEquals("Cy", model.getValue("find.RESULT[]/name"));

        // The string "1" becomes the int argument that the parameter type declares. execute(null)
        // falls back to the default operation ID, "at", and the returned Person is also stored
        // under "at.RESULT".
        model.setValue("at.index", "1");
        model.setDefaultExecuteOperationID("at");
        assertSame(dir.people.get(1), model.execute(null));
        assertSame(dir.people.get(1), model.getValue("at.RESULT"));
    }

    @Test
    void adaptedObjectTypeFactoryAndNotFound() {
        ObjectAdapterModel model = new ObjectAdapterModel();
        // With the object type set to Person, a list of Person is accepted as the object and read
        // by element. A bare Address is rejected, and so is changing the type name to Address
        // while that list is adapted.
        model.setObjectType(Person.class);
        model.setObject(dir.people);
        assertEquals("Bob", model.getValue("/[1]/name"));
        assertThrows(IllegalArgumentException.class, () -> model.setObject(new Address()));
        assertThrows(ObjectAdapterException.class, () -> model.setObjectTypeName(Address.class.getName()));
        // An Address array is accepted as the object even when it is empty, and can then be
        // replaced by a non-empty one.
        ObjectAdapterModel arrays = new ObjectAdapterModel();
        arrays.setObject(new Address[0]);
        arrays.setObject(new Address[] {new Address("Rome")});
        assertEquals("Rome", arrays.getValue("/[0]/city"));

        // This model has no object, so reading a value asks the factory, which gets the
        // RequestContext that RequestManager currently holds. The list `asked` shows the factory
        // was called exactly once, with that context.
        ObjectAdapterModel made = new ObjectAdapterModel();
        RequestContext context = new RequestContext(null, null, null);
        List<RequestContext> asked = new ArrayList<>();
        made.setObjectFactory(c -> { asked.add(c); return dir; });
        RequestManager.setRequestContext(context);
        try {
            assertEquals("Ann", made.getValue("/people[0]/name"));
        } finally {
            // Clearing the context in finally keeps it from leaking into other tests, even when
            // the assertion fails.
            RequestManager.setRequestContext(null);
        }
        assertEquals(List.of(context), asked);

        // With no object and no factory, a read fails; a subclass can override
        // handleObjectNotFound to supply the object instead.
        assertThrows(ObjectAdapterException.class, () -> new ObjectAdapterModel().getValue("/people"));
        ObjectAdapterModel fallback = new ObjectAdapterModel() {
            protected Object handleObjectNotFound() { return dir; }
        };
        assertSame(dir, fallback.getValue("/"));
    }
}
