/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.event.edition.portlet.model.validation;

import org.apache.commons.lang.StringUtils;
import org.osivia.services.calendar.common.model.CalendarCommonEventForm;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/** Event form validator: title, start and end dates, end not before start. */
public class CalendarEventEditionFormValidator implements Validator {

    @Override
    public boolean supports(Class<?> clazz) {
        return CalendarCommonEventForm.class.isAssignableFrom(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        CalendarCommonEventForm form = (CalendarCommonEventForm) target;
        if (StringUtils.isBlank(form.getTitle())) {
            errors.rejectValue("title", "NotEmpty");
        }
        if (form.getStartDate() == null) {
            errors.rejectValue("startDate", "NotEmpty");
        }
        if (form.getEndDate() == null) {
            errors.rejectValue("endDate", "NotEmpty");
        } else if ((form.getStartDate() != null) && form.getEndDate().before(form.getStartDate())) {
            errors.rejectValue("endDate", "Invalid");
        }
    }

}
