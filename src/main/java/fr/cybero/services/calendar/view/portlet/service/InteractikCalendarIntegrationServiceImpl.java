/*
 * Extends the base calendar integration service so that iCalendar VEVENTs built for
 * InteractikEvent instances carry extra X- properties, while other events keep the superclass
 * output. The overridden createVEvent lets the superclass build the event first, then adds
 * properties to that event's property list. Single-valued fields become one property each; list
 * fields go through addMultipleProperties, which writes one same-named property per value.
 */
package fr.cybero.services.calendar.view.portlet.service;

import fr.cybero.services.calendar.view.portlet.model.events.InteractikEvent;

import java.io.IOException;
import java.util.List;

import javax.portlet.PortletException;

import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.XProperty;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.osivia.services.calendar.view.portlet.service.CalendarIntegrationService;
import org.osivia.services.calendar.view.portlet.service.CalendarIntegrationServiceImpl;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class InteractikCalendarIntegrationServiceImpl extends CalendarIntegrationServiceImpl implements CalendarIntegrationService {

    /**
     * Built once in the constructor and reused for every event; its pattern gives a date-only,
     * eight-digit year-month-day string, formatted in the default time zone.
     */
    private final FastDateFormat inscriptionDateFormat;


    public InteractikCalendarIntegrationServiceImpl() {
        super();

        this.inscriptionDateFormat = FastDateFormat.getInstance("yyyyMMdd");
    }


    @Override
    protected VEvent createVEvent(PortalControllerContext portalControllerContext, Event event) throws PortletException, IOException {
        // Extra properties are appended after those the superclass already set, so they come last
        // in the list.
        VEvent vevent = super.createVEvent(portalControllerContext, event);

        PropertyList properties = vevent.getProperties();

        // Events of any other type are returned exactly as the superclass built them.
        if (event instanceof InteractikEvent) {
            InteractikEvent interactikEvent = (InteractikEvent) event;

            // isNotEmpty rejects both null and "", so no property with an empty value is written
            // from these fields.
            if (StringUtils.isNotEmpty(interactikEvent.getDepartement())) {
                XProperty departement = new XProperty("X-DEPARTEMENT", interactikEvent.getDepartement());
                properties.add(departement);
            }

            if (StringUtils.isNotEmpty(interactikEvent.getVille())) {
                XProperty ville = new XProperty("X-VILLE", interactikEvent.getVille());
                properties.add(ville);
            }

            if (StringUtils.isNotEmpty(interactikEvent.getUrlInscription())) {
                XProperty urlInscription = new XProperty("X-URLINSCRIPTION", interactikEvent.getUrlInscription());
                properties.add(urlInscription);
            }

            // Dates are only null-checked; the time part is dropped by the format.
            if (interactikEvent.getDebutInscription() != null) {
                XProperty debutInscription = new XProperty("X-DATE_DEBUT_INSCRIPTION", this.inscriptionDateFormat.format(interactikEvent.getDebutInscription()));
                properties.add(debutInscription);
            }

            if (interactikEvent.getFinInscription() != null) {
                XProperty finInscription = new XProperty("X-DATE_FIN_INSCRIPTION", this.inscriptionDateFormat.format(interactikEvent.getFinInscription()));
                properties.add(finInscription);
            }

            // List fields repeat the same property name, e.g. themes "a" and "b" give two
            // X-THEME_INTERACTIK properties.
            this.addMultipleProperties(properties, "X-ORGANISATEUR_INTERACTIK", interactikEvent.getOrganisateurs());
            this.addMultipleProperties(properties, "X-POLE_INTERACTIK", interactikEvent.getPolesDisciplinaires());
            this.addMultipleProperties(properties, "X-THEME_INTERACTIK", interactikEvent.getThemes());
            this.addMultipleProperties(properties, "X-NIVEAU_INTERACTIK", interactikEvent.getNiveaux());
            this.addMultipleProperties(properties, "X-CONTENU_INTERACTIK", interactikEvent.getContenus());
            this.addMultipleProperties(properties, "X-REPERE_DNE_INTERACTIK", interactikEvent.getReperesDne());
        }

        return vevent;
    }


    /**
     * A null or empty list adds nothing; elements themselves are not checked for null or
     * emptiness.
     */
    private void addMultipleProperties(PropertyList properties, String name, List<String> values) {
        if (CollectionUtils.isNotEmpty(values)) {
            for (String value : values) {
                XProperty property = new XProperty(name, value);
                properties.add(property);
            }
        }
    }

}
