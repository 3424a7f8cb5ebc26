package fr.cybero.services.calendar.event.edition.portlet.model.validation;

import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventEditionForm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.osivia.services.calendar.common.model.CalendarCommonEventForm;
import org.osivia.services.calendar.event.edition.portlet.model.validation.CalendarEventEditionFormValidator;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;

/**
 * Interactik calendar event edition form validator.
 */
@Component
@Primary
public class InteractikCalendarEventEditionFormValidator extends CalendarEventEditionFormValidator {
    /** Date format pattern. */
    private static final String DATE_FORMAT_PATTERN = "dd/MM/yyyy";

    /** Date format. */
    private final DateFormat dateFormat;


    /**
     * Constructor.
     */
    public InteractikCalendarEventEditionFormValidator() {
        super();
        // Parses with the JVM default time zone, unlike the GMT format used when saving; only
        // validity is checked here, so the zone does not change the outcome.
        this.dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supports(Class<?> clazz) {
        return CalendarCommonEventForm.class.isAssignableFrom(clazz);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(Object target, Errors errors) {
        // Only InteractikCalendarEventEditionForm targets work; other forms accepted by supports
        // fail on this cast.
        InteractikCalendarEventEditionForm form = (InteractikCalendarEventEditionForm) target;

        super.validate(target, errors);

        // Département
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "departement", "NotEmpty");

        // Date de début d'inscription
        if (StringUtils.isNotBlank(form.getStringDebutInscription())) {
            try {
                // Only the dd/MM/yyyy syntax is checked; the parsed value is discarded, blank
                // values are optional and no order between start and end is enforced.
                this.dateFormat.parse(form.getStringDebutInscription());
            } catch (ParseException e) {
                errors.rejectValue("stringDebutInscription", "Invalid");
            }
        }

        // Date de fin d'inscription
        if (StringUtils.isNotBlank(form.getStringFinInscription())) {
            try {
                this.dateFormat.parse(form.getStringFinInscription());
            } catch (ParseException e) {
                errors.rejectValue("stringFinInscription", "Invalid");
            }
        }
    }

}
