/*
 * Writes one Interactik event to Nuxeo from the calendar view form. It copies the title, start
 * date, end date and all-day flag into a property map. It then either creates a document of the
 * Interactik event type under the form's parent path, or updates the form's document with the same
 * map. The form is fixed at construction. The bean is prototype-scoped, so each lookup returns a
 * new instance holding its own form.
 */
package fr.cybero.services.calendar.view.portlet.repository.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.services.calendar.common.InteractikCalendarConstant;

import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.adapters.DocumentService;
import org.nuxeo.ecm.automation.client.model.DocRef;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.services.calendar.view.portlet.model.CalendarEditionMode;
import org.osivia.services.calendar.view.portlet.model.CalendarViewForm;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Creates or updates an Interactik event from the calendar view form.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikEventEditionCommand implements INuxeoCommand {

    /** Calendar view form. */
    private final CalendarViewForm form;


    /**
     * Constructor.
     *
     * @param form calendar view form
     */
    public InteractikEventEditionCommand(CalendarViewForm form) {
        super();
        this.form = form;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(Session nuxeoSession) throws Exception {
        // All document work goes through the DocumentService adapter that the session returns.
        DocumentService documentService = (DocumentService) nuxeoSession.getAdapter(DocumentService.class);

        // Creation and update write the same four properties. No other field of the form is sent.
        PropertyMap properties = new PropertyMap();
        properties.set("dc:title", this.form.getTitle());
        properties.set("vevent:dtstart", this.form.getStartDate());
        properties.set("vevent:dtend", this.form.getEndDate());
        properties.set("vevent:allDay", this.form.isAllDay());

        // Creation under the calendar, or update of the edited document
        if (CalendarEditionMode.CREATION.equals(this.form.getMode())) {
            return documentService.createDocument(new DocRef(this.form.getParentPath()), InteractikCalendarConstant.DOCUMENT_TYPE_EVENT_INTERACTIK, null,
                    properties, true);
        }
        // Every mode other than CREATION takes this path, including a null mode, because
        // CREATION.equals(null) is false.
        return documentService.update(this.form.getDocument(), properties);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        // Returns no identifier for this command.
        return null;
    }

}
