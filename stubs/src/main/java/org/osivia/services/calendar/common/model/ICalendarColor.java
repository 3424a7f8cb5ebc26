/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.common.model;

/** Calendar colour. */
public interface ICalendarColor {

    String getId();

}
