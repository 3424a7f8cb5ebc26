/*
 * Extends the base calendar edition form with an Interactik agenda flag and an uploaded file to
 * import. The prototype scope makes Spring build a new instance for each lookup, so values set on
 * one form never show up in another.
 */
package fr.cybero.services.calendar.edition.portlet.model;

import org.osivia.services.calendar.edition.portlet.model.CalendarEditionForm;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * Interactik calendar edition form.
 *
 * @see CalendarEditionForm
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikCalendarEditionForm extends CalendarEditionForm {

    /** Interactik agenda indicator. */
    private boolean agendaInteractik;

    /** Uploaded Excel file to import. */
    private MultipartFile uploadedTemporaryFile;


    /**
     * Constructor.
     */
    public InteractikCalendarEditionForm() {
        super();
    }


    /**
     * False until set, as for any boolean field.
     */
    public boolean isAgendaInteractik() {
        return this.agendaInteractik;
    }

    public void setAgendaInteractik(boolean agendaInteractik) {
        this.agendaInteractik = agendaInteractik;
    }

    /**
     * Null until a file is set. Nothing here checks the file's type, size or content.
     */
    public MultipartFile getUploadedTemporaryFile() {
        return this.uploadedTemporaryFile;
    }

    public void setUploadedTemporaryFile(MultipartFile uploadedTemporaryFile) {
        this.uploadedTemporaryFile = uploadedTemporaryFile;
    }

}
