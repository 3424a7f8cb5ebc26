/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.common.model.converter;

import java.beans.PropertyEditorSupport;

import org.osivia.services.calendar.common.model.CalendarColor;
import org.osivia.services.calendar.common.model.ICalendarColor;

/** Calendar colour property editor (id <-> colour). */
public class CalendarColorPropertyEditor extends PropertyEditorSupport {

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        this.setValue(CalendarColor.fromId(text));
    }

    @Override
    public String getAsText() {
        Object value = this.getValue();
        if (value instanceof ICalendarColor) {
            return ((ICalendarColor) value).getId();
        }
        return null;
    }

}
