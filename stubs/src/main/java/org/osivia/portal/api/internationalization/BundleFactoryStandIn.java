/* Stand-in for the portal's bundle factory (outside code, see README): application "Resource", then base "BaseResource". */
package org.osivia.portal.api.internationalization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BundleFactoryStandIn implements IBundleFactory {

    private static final String[] NAMES = {"Resource", "BaseResource"};

    @Override
    public Bundle getBundle(Locale locale) {
        Locale bundleLocale = locale == null ? Locale.getDefault() : locale;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = BundleFactoryStandIn.class.getClassLoader();
        }
        // No fallback to the JVM default locale: the base file holds the default language.
        ResourceBundle.Control control = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);
        List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();
        for (String name : NAMES) {
            try {
                bundles.add(ResourceBundle.getBundle(name, bundleLocale, loader, control));
            } catch (MissingResourceException e) {
                // this bundle does not exist
            }
        }
        return new Bundle(bundleLocale, bundles);
    }
}
