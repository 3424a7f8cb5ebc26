/* Stand-in for the portal's API (outside code, see README): localized messages of an application. */
package org.osivia.portal.api.internationalization;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Bundle {

    private final Locale locale;
    private final List<ResourceBundle> bundles;

    public Bundle(Locale locale, List<ResourceBundle> bundles) {
        this.locale = locale;
        this.bundles = bundles;
    }

    /** The message of the key, else the key. */
    public String getString(String key) {
        for (ResourceBundle bundle : this.bundles) {
            try {
                return bundle.getString(key);
            } catch (MissingResourceException e) {
                // next bundle
            }
        }
        return key;
    }

    /** The message of the key formatted with MessageFormat. */
    public String getString(String key, Object... args) {
        return new MessageFormat(this.getString(key), this.locale).format(args);
    }
}
