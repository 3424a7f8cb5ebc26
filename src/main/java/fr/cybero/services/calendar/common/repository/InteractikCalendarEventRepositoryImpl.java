/*
 * Copies the six multi-valued Interactik properties of a Nuxeo document into an
 * InteractikCalendarEventProperties object. fillInteractikEventProperties calls getValues once per
 * property, and each call turns the document's PropertyList into a fresh list of strings that goes
 * to the matching setter. The bean keeps no state of its own, so one instance can serve every
 * call.
 */
package fr.cybero.services.calendar.common.repository;

import fr.cybero.services.calendar.common.InteractikCalendarConstant;
import fr.cybero.services.calendar.common.model.InteractikCalendarEventProperties;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.PortletException;

import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.osivia.portal.api.context.PortalControllerContext;
import org.springframework.stereotype.Repository;

/**
 * Interactik calendar event repository implementation.
 *
 * @see InteractikCalendarEventRepository
 */
@Repository
public class InteractikCalendarEventRepositoryImpl implements InteractikCalendarEventRepository {

    /**
     * Constructor.
     */
    public InteractikCalendarEventRepositoryImpl() {
        super();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fillInteractikEventProperties(PortalControllerContext portalControllerContext, Document document, InteractikCalendarEventProperties properties)
            throws PortletException {
        // A null document leaves the properties untouched, so the caller keeps whatever values
        // they already held. Otherwise properties must not be null.
        if (document != null) {
            properties.setOrganisateurs(this.getValues(document, InteractikCalendarConstant.ORGANISATEURS_PROPERTY));
            properties.setPolesDisciplinaires(this.getValues(document, InteractikCalendarConstant.POLES_DISCIPLINAIRES_PROPERTY));
            properties.setThemes(this.getValues(document, InteractikCalendarConstant.THEMES_PROPERTY));
            properties.setNiveaux(this.getValues(document, InteractikCalendarConstant.NIVEAUX_PROPERTY));
            properties.setContenus(this.getValues(document, InteractikCalendarConstant.CONTENUS_PROPERTY));
            properties.setReperesDne(this.getValues(document, InteractikCalendarConstant.REPERES_DNE_PROPERTY));
        }
    }


    /**
     * Get multi-valued property values.
     *
     * @param document document
     * @param name property name
     * @return values, empty if the property is not set
     */
    private List<String> getValues(Document document, String name) {
        // The null check below turns an absent list into an empty result rather than null, so
        // every setter above always receives a list.
        PropertyList list = document.getProperties().getList(name);
        List<String> values = new ArrayList<>();
        if (list != null) {
            // Entries are read by index with getString and keep their stored order, so a property
            // holding three values yields three strings in the same order.
            for (int i = 0; i < list.size(); i++) {
                values.add(list.getString(i));
            }
        }
        return values;
    }

}
