package fr.cybero.services.calendar.event.edition.portlet.model;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Interactik calendar vocabularies model bean.
 *
 */
@Component
public class InteractikCalendarEventVocabularies {

    /** Organisateurs. */
    private Map<String, String> organisateurs;
    /** Pôles disciplinaire. */
    private Map<String, String> polesDisciplinaires;
    /** Thèmes. */
    private Map<String, String> themes;
    /** Niveaux. */
    private Map<String, String> niveaux;
    /** Contenus. */
    private Map<String, String> contenus;
    /** Repères DNE. */
    private Map<String, String> reperesDne;

    /** Initialized indicator. */
    private boolean initialized;


    /**
     * Constructor.
     */
    public InteractikCalendarEventVocabularies() {
        // As a Spring component in default singleton scope, one instance and its maps are shared
        // by every user of the bean.
        super();
    }


    /**
     * Get organisateurs.
     *
     * @return organisateurs
     */
    public Map<String, String> getOrganisateurs() {
        // Each map is keyed by vocabulary entry id with its label as value; the stored map itself
        // is returned, not a copy, and it is null until initialized.
        return this.organisateurs;
    }

    /**
     * Set organisateurs.
     *
     * @param organisateurs organisateurs
     */
    public void setOrganisateurs(Map<String, String> organisateurs) {
        this.organisateurs = organisateurs;
    }

    /**
     * Get pôles disciplinaires.
     *
     * @return pôles disciplinaires
     */
    public Map<String, String> getPolesDisciplinaires() {
        return this.polesDisciplinaires;
    }

    /**
     * Set pôles disciplinaires.
     *
     * @param polesDisciplinaires pôles disciplinaires
     */
    public void setPolesDisciplinaires(Map<String, String> polesDisciplinaires) {
        this.polesDisciplinaires = polesDisciplinaires;
    }

    /**
     * Get thèmes.
     *
     * @return thèmes
     */
    public Map<String, String> getThemes() {
        return this.themes;
    }

    /**
     * Set thèmes.
     *
     * @param themes thèmes
     */
    public void setThemes(Map<String, String> themes) {
        this.themes = themes;
    }

    /**
     * Get niveaux.
     *
     * @return niveaux
     */
    public Map<String, String> getNiveaux() {
        return this.niveaux;
    }

    /**
     * Set niveaux.
     *
     * @param niveaux niveaux
     */
    public void setNiveaux(Map<String, String> niveaux) {
        this.niveaux = niveaux;
    }

    /**
     * Get contenus.
     *
     * @return contenus
     */
    public Map<String, String> getContenus() {
        return this.contenus;
    }

    /**
     * Set contenus.
     *
     * @param contenus contenus
     */
    public void setContenus(Map<String, String> contenus) {
        this.contenus = contenus;
    }

    /**
     * Get repères DNE.
     *
     * @return repères DNE
     */
    public Map<String, String> getReperesDne() {
        return this.reperesDne;
    }

    /**
     * Set repères DNE.
     *
     * @param reperesDne repères DNE
     */
    public void setReperesDne(Map<String, String> reperesDne) {
        this.reperesDne = reperesDne;
    }

    /**
     * Get initialized indicator.
     *
     * @return initialized indicator
     */
    public boolean isInitialized() {
        // True once the repository has filled every map; it is set last, so a load that fails
        // midway leaves it false and the next call reloads all six.
        return this.initialized;
    }

    /**
     * Set initialized indicator.
     *
     * @param initialized initialized indicator
     */
    public void setInitialized(boolean initialized) {
        // Setting it back to false makes the next initializeVocabularies call reload every
        // vocabulary.
        this.initialized = initialized;
    }

}
