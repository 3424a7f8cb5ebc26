/*
 * Validates InteractikCalendarEventEditionForm with the CalendarEventEditionFormValidator bean
 * from the started portlet's context. The field errors are compared as "field code" strings, in
 * the order the validator reports them. The cases are an empty form, an end before the start, a
 * blank department, and registration dates that are not dd/MM/yyyy, name an impossible day, or
 * carry trailing text.
 */
package fr.cybero.services.calendar.event.edition.portlet.model.validation;

import static org.junit.Assert.assertEquals;

import example.PortalExample;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventEditionForm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.osivia.services.calendar.event.edition.portlet.model.validation.CalendarEventEditionFormValidator;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.Validator;

/** Form validation: the base rules, the department and the registration dates. */
public class InteractikCalendarEventEditionFormValidatorTest {

    /** The validator the base controller gets from the application's context. */
    private static Validator validator;

    @BeforeClass
    public static void start() throws Exception {
        // The bean is fetched by its base type from the same context the base controller uses.
        validator = PortalExample.startPortlet().getPortletApplicationContext().getBean(CalendarEventEditionFormValidator.class);
    }

    @Test
    public void emptyFormRejected() {
        // An empty form yields exactly these four NotEmpty errors, in this order.
        assertEquals("[title NotEmpty, startDate NotEmpty, endDate NotEmpty, departement NotEmpty]", this.errors(new InteractikCalendarEventEditionForm()));
    }

    @Test
    public void endBeforeStartAndMalformedRegistrationDatesRejected() {
        InteractikCalendarEventEditionForm form = this.form();
        // An end one millisecond before the start is enough to make endDate Invalid.
        form.setEndDate(new Date(form.getStartDate().getTime() - 1));
        // A department made only of whitespace counts as empty.
        form.setDepartement(" ");
        form.setStringDebutInscription("2021-03-01");
        form.setStringFinInscription("fin");
        assertEquals("[endDate Invalid, departement NotEmpty, stringDebutInscription Invalid, stringFinInscription Invalid]", this.errors(form));
    }

    @Test
    public void impossibleDayAndTrailingTextRejected() {
        InteractikCalendarEventEditionForm form = this.form();
        // 31/02 is rejected, so day and month must form a real date.
        form.setStringDebutInscription("31/02/2021");
        form.setStringFinInscription("01/03/2021 10h");
        assertEquals("[stringDebutInscription Invalid, stringFinInscription Invalid]", this.errors(form));
    }

    @Test
    public void validFormAccepted() {
        InteractikCalendarEventEditionForm form = this.form();
        form.setStringDebutInscription("01/03/2021");
        // A blank end-of-registration string is accepted and treated as absent.
        form.setStringFinInscription(" ");
        assertEquals("[]", this.errors(form));
    }

    private InteractikCalendarEventEditionForm form() {
        InteractikCalendarEventEditionForm form = new InteractikCalendarEventEditionForm();
        form.setTitle("Atelier");
        // Start and end are equal here, and that passes, so only an end strictly before the start
        // is rejected.
        form.setStartDate(new Date(0));
        form.setEndDate(new Date(0));
        form.setDepartement("56");
        return form;
    }

    private String errors(InteractikCalendarEventEditionForm form) {
        BeanPropertyBindingResult errors = new BeanPropertyBindingResult(form, "form");
        validator.validate(form, errors);
        List<String> codes = new ArrayList<String>();
        for (FieldError error : errors.getFieldErrors()) {
            codes.add(error.getField() + " " + error.getCode());
        }
        return codes.toString();
    }
}
