/*
 * Saves Interactik calendar events and loads the option lists for the event form. save picks a
 * creation or an edition command according to options.isCreation() and runs it through a
 * NuxeoController built for the request. The command's constructor receives the options and form.
 * initializeVocabularies fills a shared InteractikCalendarEventVocabularies bean once, using six
 * getVocabulary calls. The initialized flag lets later calls skip Nuxeo entirely.
 */
package fr.cybero.services.calendar.event.edition.portlet.repository;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.portail.cms.nuxeo.api.NuxeoController;
import fr.cybero.portail.cms.nuxeo.api.VocabularyEntry;
import fr.cybero.portail.cms.nuxeo.api.VocabularyHelper;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventVocabularies;
import fr.cybero.services.calendar.event.edition.portlet.repository.command.InteractikCalendarEventCreationCommand;
import fr.cybero.services.calendar.event.edition.portlet.repository.command.InteractikCalendarEventEditionCommand;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.CalendarCommonEventForm;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.event.edition.portlet.repository.CalendarEventEditionRepositoryImpl;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Repository;

/**
 * InteractikCalendar event edition repository implementation.
 *
 */
@Repository
@Primary
public class InteractikCalendarEventEditionRepositoryImpl extends CalendarEventEditionRepositoryImpl implements InteractikCalendarEventEditionRepository {

    /**
     * Constructor.
     */
    public InteractikCalendarEventEditionRepositoryImpl() {
        super();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void save(PortalControllerContext portalControllerContext, CalendarEditionOptions options, CalendarCommonEventForm form) throws PortletException {
        // Nuxeo controller
        NuxeoController nuxeoController = new NuxeoController(portalControllerContext);

        // Command
        INuxeoCommand command;
        if (options.isCreation()) {
            // getBean with arguments passes options and form to the command constructor, which
            // takes an InteractikCalendarEventEditionForm, so the form given to save must be of
            // that type.
            command = this.applicationContext.getBean(InteractikCalendarEventCreationCommand.class, options, form);
        } else {
            // Any non-creation case updates the document already held by the options.
            command = this.applicationContext.getBean(InteractikCalendarEventEditionCommand.class, options, form);
        }

        // Execute
        nuxeoController.executeNuxeoCommand(command);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void initializeVocabularies(PortalControllerContext portalControllerContext, InteractikCalendarEventVocabularies vocabularies) throws PortletException {
        // The method is synchronized and tests the flag first, so concurrent callers sharing one
        // vocabularies bean trigger a single load and later callers return at once.
        if (!vocabularies.isInitialized()) {
            // Controller
            NuxeoController nuxeoController = new NuxeoController(portalControllerContext);

            // Organisateurs
            Map<String, String> organisateurs = this.getVocabulary(nuxeoController, ORGANISATEURS_VOCABULARY_NAME);
            vocabularies.setOrganisateurs(organisateurs);

            // Pôles disciplinaires
            Map<String, String> polesDisciplinaires = this.getVocabulary(nuxeoController, POLES_DISCIPLINAIRES_VOCABULARY_NAME);
            vocabularies.setPolesDisciplinaires(polesDisciplinaires);

            // Thèmes
            Map<String, String> themes = this.getVocabulary(nuxeoController, THEMES_VOCABULARY_NAME);
            vocabularies.setThemes(themes);

            // Niveaux
            Map<String, String> niveaux = this.getVocabulary(nuxeoController, NIVEAUX_VOCABULARY_NAME);
            vocabularies.setNiveaux(niveaux);

            // Contenus
            Map<String, String> contenus = this.getVocabulary(nuxeoController, CONTENUS_VOCABULARY_NAME);
            vocabularies.setContenus(contenus);

            // Repères DNE
            Map<String, String> reperesDne = this.getVocabulary(nuxeoController, REPERES_DNE_VOCABULARY_NAME);
            // The flag is set only after all six maps are stored, so an exception in any lookup
            // leaves it false and the next call reloads from the beginning.
            vocabularies.setReperesDne(reperesDne);

            // Initialized
            vocabularies.setInitialized(true);
        }
    }


    /**
     * Get vocabulary entries.
     *
     * @param nuxeoController Nuxeo controller
     * @param vocabularyName  vocabulary name
     * @return vocabulary entries
     */
    private Map<String, String> getVocabulary(NuxeoController nuxeoController, String vocabularyName) {
        // Vocabulary
        Map<String, VocabularyEntry> entries = VocabularyHelper.getVocabularyEntry(nuxeoController, vocabularyName).getChildren();

        // Map
        Map<String, String> map = new LinkedHashMap<>(entries.size());
        // A LinkedHashMap keeps the children's iteration order for display. If two entries report
        // the same id, the later label overwrites the earlier one.
        for (VocabularyEntry entry : entries.values()) {
            // Identifier
            String id = entry.getId();

            // Label
            String label = entry.getLabel();

            map.put(id, label);
        }

        return map;
    }

}
