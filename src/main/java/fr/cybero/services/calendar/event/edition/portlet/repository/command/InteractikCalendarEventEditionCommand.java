/*
 * Updates the event document held by the options with properties built from the form, then applies
 * vignette and attachment changes and returns the result. The constructor is private, but Spring
 * still creates this prototype through getBean and passes it the options and form.
 */
package fr.cybero.services.calendar.event.edition.portlet.repository.command;

import fr.cybero.services.calendar.event.edition.portlet.model.Image;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventEditionForm;

import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.adapters.DocumentService;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Interactik calendar event edition command.
 *
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikCalendarEventEditionCommand extends AbstractInteractikCalendarEventCommand {

    /** Calendar edition options. */
    private final CalendarEditionOptions options;
    /** Interactik calendar edition form. */
    private final InteractikCalendarEventEditionForm form;


    /**
     * Constructor.
     *
     * @param options calendar edition options
     * @param form    calendar edition form
     */
    private InteractikCalendarEventEditionCommand(CalendarEditionOptions options, InteractikCalendarEventEditionForm form) {
        super();
        this.options = options;
        this.form = form;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(Session nuxeoSession) throws Exception {
        // Document service
        DocumentService documentService = (DocumentService) nuxeoSession.getAdapter(DocumentService.class);
        // Document
        Document document = this.options.getDocument();

        // Properties
        PropertyMap properties = this.getProperties(this.form);

        // The document returned by update replaces the one from the options, so the blob calls
        // below work on that returned reference.
        document = documentService.update(document, properties);

        // A null visual leaves the vignette untouched. An exception from setVisual stops the
        // command after the properties are saved and before attachments are handled.
        Image visual = form.getVisual();
        if (visual != null) {
            setVisual(documentService, document, visual);
        }

        this.setAttachments(documentService, document, this.form);

        return document;
    }

}
