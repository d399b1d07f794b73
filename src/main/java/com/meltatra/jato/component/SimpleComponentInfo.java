package com.meltatra.jato.component;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of a component info, which describes a component to a design tool. A subclass gives the
 * component descriptor and adds its own config properties to the ones returned here.
 */
public abstract class SimpleComponentInfo {

    private URL iconColor16;

    /** Returns the descriptor of the component. */
    public abstract ComponentDescriptor getComponentDescriptor();

    /** Returns the config properties common to all components: none (an empty array). */
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        // A subclass appends its own properties to this array.
        return new ConfigPropertyDescriptor[0];
    }

    /**
     * Sets the 16x16 colour icon from the named resource, resolved against the info's own class,
     * and returns its URL (null when there is no such resource).
     */
    public URL getIconColor16(String resourceName) {
        // getClass() is the subclass, so a relative name resolves in the subclass's package; a
        // name starting with "/" resolves from the class path root. The found URL is also kept for
        // the no-argument getter.
        iconColor16 = getClass().getResource(resourceName);
        return iconColor16;
    }

    /** Returns the URL of the 16x16 colour icon, or null when none was found. */
    public URL getIconColor16() {
        return iconColor16;
    }

    /**
     * Returns the string of the key in the bundle "Bundle" of the anchor class's package, for the
     * default locale, or the default when the bundle or the key is missing.
     */
    public static String getResourceString(Class anchor, String key, String defaultValue) {
        String name = anchor.getName();
        int index = name.lastIndexOf('.');
        // For example an anchor com.x.FooInfo gives "com.x.Bundle", and a class in the default
        // package gives "Bundle".
        String bundleName = index == -1 ? "Bundle" : name.substring(0, index) + ".Bundle";
        try {
            // The anchor's class loader finds the bundle beside the class even when this class was
            // loaded by another loader.
            return ResourceBundle.getBundle(bundleName, Locale.getDefault(), anchor.getClassLoader())
                .getString(key);
        } catch (MissingResourceException e) {
            return defaultValue;
        }
    }
}
