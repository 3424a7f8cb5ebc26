/*
 * Creates a new VEVENTInteractik document under the parent path from the options, using properties
 * built from the form. Then it applies the vignette and attachments to the created document and
 * returns it. Spring builds each instance as a prototype, receiving the options and form for one
 * save.
 */
package fr.cybero.services.calendar.event.edition.portlet.repository.command;

import fr.cybero.services.calendar.event.edition.portlet.model.Image;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventEditionForm;

import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.adapters.DocumentService;
import org.nuxeo.ecm.automation.client.model.DocRef;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Interactik calendar event creation command.
 *
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikCalendarEventCreationCommand extends AbstractInteractikCalendarEventCommand {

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
    public InteractikCalendarEventCreationCommand(CalendarEditionOptions options, InteractikCalendarEventEditionForm form) {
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

        // Parent
        DocRef parent = new DocRef(this.options.getParentPath());

        // Properties
        PropertyMap properties = this.getProperties(this.form);

        // Document
        Document document = documentService.createDocument(parent, "VEVENTInteractik", null, properties, true);

        // A null visual skips the vignette step. If setVisual throws, the document already exists
        // but its attachments are not processed.
        Image visual = form.getVisual();
        if (visual != null) {
            setVisual(documentService, document, visual);
        }

        // Attachments are written against the document returned by createDocument, not against the
        // parent.
        this.setAttachments(documentService, document, this.form);

        return document;
    }

}
