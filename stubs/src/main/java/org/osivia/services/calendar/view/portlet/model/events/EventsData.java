/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.model.events;

/** Events data of a calendar view, specialized by each generator. */
public abstract class EventsData {

}
