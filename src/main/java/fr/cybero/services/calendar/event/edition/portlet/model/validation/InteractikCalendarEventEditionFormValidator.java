package fr.cybero.services.calendar.event.edition.portlet.model.validation;

import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventEditionForm;

import java.text.ParseException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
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


    /**
     * Constructor.
     */
    public InteractikCalendarEventEditionFormValidator() {
        super();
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
                // The whole value must be a real dd/MM/yyyy date; the parsed value is discarded,
                // blank values are optional and no order between start and end is enforced.
                DateUtils.parseDateStrictly(form.getStringDebutInscription(), new String[] {DATE_FORMAT_PATTERN});
            } catch (ParseException e) {
                errors.rejectValue("stringDebutInscription", "Invalid");
            }
        }

        // Date de fin d'inscription
        if (StringUtils.isNotBlank(form.getStringFinInscription())) {
            try {
                DateUtils.parseDateStrictly(form.getStringFinInscription(), new String[] {DATE_FORMAT_PATTERN});
            } catch (ParseException e) {
                errors.rejectValue("stringFinInscription", "Invalid");
            }
        }
    }

}
