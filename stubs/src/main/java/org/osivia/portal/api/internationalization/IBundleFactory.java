/* Stand-in for the portal's API (outside code, see README): gives the application's messages. */
package org.osivia.portal.api.internationalization;

import java.util.Locale;

public interface IBundleFactory {

    Bundle getBundle(Locale locale);
}
