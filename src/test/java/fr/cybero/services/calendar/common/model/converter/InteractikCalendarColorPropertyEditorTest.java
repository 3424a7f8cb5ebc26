/*
 * Checks that the colour property editor turns a known colour id into its InteractikCalendarColor
 * and an unknown id into DEFAULT.
 */
package fr.cybero.services.calendar.common.model.converter;

import static org.junit.Assert.assertEquals;

import fr.cybero.services.calendar.common.model.InteractikCalendarColor;

import org.junit.Test;

/**
 * Colour choice: the submitted id becomes an Interactik colour.
 */
public class InteractikCalendarColorPropertyEditorTest {

    @Test
    public void setAsTextGivesInteractikColourOrDefault() {
        InteractikCalendarColorPropertyEditor editor = new InteractikCalendarColorPropertyEditor();

        editor.setAsText(InteractikCalendarColor.MORBIHAN.getId());
        assertEquals(InteractikCalendarColor.MORBIHAN, editor.getValue());

        // An id that matches no colour gives DEFAULT, not null and not an exception.
        editor.setAsText("no-such-colour");
        assertEquals(InteractikCalendarColor.DEFAULT, editor.getValue());
    }

}
