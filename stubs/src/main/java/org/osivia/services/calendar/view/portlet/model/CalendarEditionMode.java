/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.model;

/** Event form mode. */
public enum CalendarEditionMode {
    CREATION, EDITION
}
