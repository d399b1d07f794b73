/*
 * Each component info class is created through its public no-arg constructor. Its config property
 * descriptors are then matched against the component's bean properties, and each default is
 * written to a new instance and read back. The tag editors must map tags to values both ways, and
 * each model template must decode in its declared encoding. Each view info must supply an icon,
 * and its body tags must expand the "__NAME__" token.
 */
package com.sun.jatox;

import static org.junit.jupiter.api.Assertions.*;

import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.model.ExtensibleModelComponentInfo;
import com.meltatra.jato.view.JspBodyTagDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewComponentInfo;
import com.sun.jatox.model.jndi.DirectorySearchModelComponentInfo;
import com.sun.jatox.model.sql.JDBCResultSetAdapterModel;
import com.sun.jatox.model.sql.JDBCResultSetAdapterModelComponentInfo;
import com.sun.jatox.view.*;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The seven component infos as a design tool reads them. */
class ComponentInfoTest {

    /**
     * The two model infos come first and the five view infos after them; the icon test relies on
     * this order when it takes subList(2, ...).
     */
    static final List<Class<?>> INFOS = List.of(JDBCResultSetAdapterModelComponentInfo.class,
        DirectorySearchModelComponentInfo.class, DatasetNavigatorComponentInfo.class,
        DatasetLocatorComponentInfo.class, DateViewComponentInfo.class, TimeViewComponentInfo.class,
        DateTimeViewComponentInfo.class);

    /**
     * Returns a new info instance on each call, so no test sees state left by another.
     */
    static SimpleComponentInfo info(Class<?> c) throws Exception {
        return (SimpleComponentInfo)c.getConstructor().newInstance();
    }

    /** The descriptor names the component; each property is a writable bean property of it; defaults apply. */
    @Test
    void configPropertiesAreBeanPropertiesOfTheirComponentsAndTheirDefaultsApply() throws Exception {
        for (Class<?> infoClass : INFOS) {
            // View components are built with their (View parent, String name) constructor, here
            // with a null parent and the name "c"; all other components use a no-arg constructor.
            Class<?> component = Class.forName(info(infoClass).getComponentDescriptor().getComponentClassName());
            Object instance = View.class.isAssignableFrom(component)
                ? component.getConstructor(View.class, String.class).newInstance(null, "c")
                : component.getConstructor().newInstance();
            for (ConfigPropertyDescriptor p : info(infoClass).getConfigPropertyDescriptors()) {
                String where = infoClass.getSimpleName() + "." + p.getName();
                // The descriptor's property is found by name among the Introspector's bean
                // properties; if none matches, the AssertionError names it as InfoClass.property.
                PropertyDescriptor bean = Arrays.stream(Introspector.getBeanInfo(component)
                    .getPropertyDescriptors()).filter(d -> d.getName().equals(p.getName()))
                    .findFirst().orElseThrow(() -> new AssertionError("no bean property " + where));
                assertNotNull(bean.getWriteMethod(), where);
                // The descriptor's type must be the bean property's type or a supertype of it.
                assertTrue(p.getPropertyType().isAssignableFrom(bean.getPropertyType()), where);
                // Writing the default and reading it back shows that the setter keeps the value
                // the design tool would set.
                if (p.getDefaultValue() != null) {
                    bean.getWriteMethod().invoke(instance, p.getDefaultValue());
                    assertEquals(p.getDefaultValue(), bean.getReadMethod().invoke(instance), where);
                }
                if (p.getPropertyEditorClass() != null) {
                    // the default is one of the editor's values
                    PropertyEditor editor = (PropertyEditor)p.getPropertyEditorClass().getConstructor()
                        .newInstance();
                    // getAsText returns null for a value the editor does not offer, and no tag is
                    // null, so this check also needs a non-null default that is one of the
                    // editor's values.
                    editor.setValue(p.getDefaultValue());
                    assertTrue(Arrays.asList(editor.getTags()).contains(editor.getAsText()), where);
                }
            }
        }
    }

    @Test
    void propertyEditorsMapTagsToValuesAndBackAndRejectOtherText() {
        // Each sample pairs a tag with the value it must set. Then every tag must round-trip
        // through setAsText and getAsText, and "7" must be rejected: it is a tag of none of these
        // editors, and as a minute interval it does not divide 60.
        Map<PropertyEditor, Object[]> samples = Map.of(
            new TimeFormatPropertyEditor(), new Object[] {"24-hour", Boolean.TRUE},
            new MinuteIntervalPropertyEditor(), new Object[] {"15", 15},
            new MonthFormatPropertyEditor(), new Object[] {MonthFormatPropertyEditor.FULL, "MMMM"},
            new JDBCResultSetAdapterModelComponentInfo.ScopePropertyEditor(),
            new Object[] {"Session", JDBCResultSetAdapterModel.SCOPE_SESSION});
        samples.forEach((editor, sample) -> {
            editor.setAsText((String)sample[0]);
            assertEquals(sample[1], editor.getValue());
            for (String tag : editor.getTags()) {
                editor.setAsText(tag);
                assertEquals(tag, editor.getAsText());
            }
            assertThrows(IllegalArgumentException.class, () -> editor.setAsText("7"));
        });
        // Every minute tag must divide an hour evenly, for example 60 % 15 == 0. The value 7 is
        // not offered, so getAsText gives null for it.
        MinuteIntervalPropertyEditor minutes = new MinuteIntervalPropertyEditor();
        for (String tag : minutes.getTags()) {
            int interval = Integer.parseInt(tag);
            assertTrue(interval > 0 && 60 % interval == 0, tag);
        }
        minutes.setValue(7);
        assertNull(minutes.getAsText());
        // SimpleDateFormat throws on an invalid pattern, so formatting today's date with each tag
        // shows every month tag is a usable pattern.
        for (String pattern : new MonthFormatPropertyEditor().getTags()) {
            assertFalse(new SimpleDateFormat(pattern).format(new java.util.Date()).isEmpty());
        }
    }

    /**
     * A decoder from newDecoder reports malformed bytes by throwing, so bytes that do not fit the
     * declared encoding fail the test.
     */
    @Test
    void templatesLoadInTheirEncoding() throws Exception {
        for (Class<?> c : List.of(JDBCResultSetAdapterModelComponentInfo.class,
                DirectorySearchModelComponentInfo.class)) {
            ExtensibleModelComponentInfo info = (ExtensibleModelComponentInfo)info(c);
            byte[] bytes = info.getPrimaryTemplateAsStream().readAllBytes();
            String text = Charset.forName(info.getPrimaryTemplateEncoding()).newDecoder()
                .decode(ByteBuffer.wrap(bytes)).toString();
            // The model class name is the info class name minus "ComponentInfo", for example
            // JDBCResultSetAdapterModel, and the template must declare "__NAME__" as a subclass of
            // it.
            String model = c.getSimpleName().replace("ComponentInfo", "");
            assertTrue(text.contains("public class __NAME__ extends " + model), text);
        }
    }

    /**
     * Every view info must supply getIconColor16. Each body tag filled with the name "nav1" must
     * open with a containerView of that name and must leave no "__NAME__" behind. Across the five
     * view infos there are exactly two body tags.
     */
    @Test
    void viewInfosFindTheirIconsAndTagBodiesExpandName() throws Exception {
        int bodies = 0;
        for (Class<?> c : INFOS.subList(2, INFOS.size())) {
            assertNotNull(info(c).getIconColor16(), c.getName());
            for (JspTagDescriptor tag : ((ViewComponentInfo)info(c)).getJspTagDescriptors()) {
                if (tag instanceof JspBodyTagDescriptor body) {
                    bodies++;
                    String text = body.getBodyContent().getContent(Map.of("name", "nav1"));
                    assertTrue(text.startsWith("<jato:containerView name=\"nav1\">"), text);
                    assertFalse(text.contains("__NAME__"), text);
                    // without a value (and no default) the token stays
                    assertTrue(body.getBodyContent().getContent(Map.of()).contains("__NAME__"));
                }
            }
        }
        assertEquals(2, bodies);
    }
}
