/*
 * Turns a submitted calendar color id into a color object through InteractikCalendarColor.fromId
 * and stores it as the editor's value. Bound form fields then resolve against this module's color
 * set rather than the parent editor's.
 */
package fr.cybero.services.calendar.common.model.converter;

import fr.cybero.services.calendar.common.model.InteractikCalendarColor;

import org.osivia.services.calendar.common.model.ICalendarColor;
import org.osivia.services.calendar.common.model.converter.CalendarColorPropertyEditor;
import org.springframework.stereotype.Component;

/**
 * Calendar color property editor.
 *
 */
@Component
public class InteractikCalendarColorPropertyEditor extends CalendarColorPropertyEditor {

    /**
     * Constructor.
     */
    public InteractikCalendarColorPropertyEditor() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAsText(final String text) throws IllegalArgumentException {
        ICalendarColor color = InteractikCalendarColor.fromId(text);
        this.setValue(color);
    }

}
