/*
 * Extends the event to synchronize with Interactik fields. The place and registration values are
 * final and fixed by the constructor, while the six multi-valued lists are mutable and set
 * afterwards, so a new instance holds them as null until each setter is called. The class holds
 * data only: it reads no document and starts no synchronization.
 */
package fr.cybero.services.calendar.view.portlet.model.events;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.osivia.services.calendar.view.portlet.model.events.EventToSync;

/**
 * Événement Interactik à synchroniser.
 *
 * @see EventToSync
 */
public class InteractikEventToSync extends EventToSync {

    /** Département. */
    private final String departement;
    /** Ville. */
    private final String ville;
    /** Date de début d'inscription. */
    private final Date dateDebutInscription;
    /** Date de fin d'inscription. */
    private final Date dateFinInscription;
    /** URL d'inscription. */
    private final String urlInscription;
    /** Organisateurs. */
    private List<String> organisateurs;
    /** Pôles disciplinaires. */
    private List<String> polesDisciplinaires;
    /** Thèmes. */
    private List<String> themes;
    /** Niveaux. */
    private List<String> niveaux;
    /** Contenus. */
    private List<String> contenus;
    /** Repères DNE. */
    private List<String> reperesDne;


    /**
     * Constructor.
     */
    public InteractikEventToSync(String id, String title, boolean allDay, Calendar startCal, Calendar endCal, String description, String idAgendaSource,
            String idEventSource, Calendar createCalSource, Calendar lastModifiedSource, Calendar startReccuringSource, String location, String departement,
            String ville, Date dateDebutInscription, Date dateFinInscription, String urlInscription) {
        // The first twelve arguments pass unchanged and in order to the base constructor. Only the
        // last five are kept here, and their order matters: departement, ville, registration
        // start, registration end, registration URL.
        super(id, title, allDay, startCal, endCal, description, idAgendaSource, idEventSource, createCalSource, lastModifiedSource, startReccuringSource,
                location);
        this.departement = departement;
        this.ville = ville;
        this.dateDebutInscription = dateDebutInscription;
        this.dateFinInscription = dateFinInscription;
        this.urlInscription = urlInscription;
    }


    /**
     * The accessor for the departement field is named getDepartment, so bean tools see this
     * property as department.
     */
    public String getDepartment() {
        return this.departement;
    }

    public String getVille() {
        return this.ville;
    }

    /**
     * Both registration dates are whatever the constructor received, possibly null, with no check
     * that the start comes first.
     */
    public Date getDateDebutInscription() {
        return this.dateDebutInscription;
    }

    public Date getDateFinInscription() {
        return this.dateFinInscription;
    }

    public String getUrlInscription() {
        return this.urlInscription;
    }

    /**
     * Unlike the final fields above, these lists can be replaced at any time through their
     * setters.
     */
    public List<String> getOrganisateurs() {
        return this.organisateurs;
    }

    public void setOrganisateurs(List<String> organisateurs) {
        this.organisateurs = organisateurs;
    }

    public List<String> getPolesDisciplinaires() {
        return this.polesDisciplinaires;
    }

    public void setPolesDisciplinaires(List<String> polesDisciplinaires) {
        this.polesDisciplinaires = polesDisciplinaires;
    }

    public List<String> getThemes() {
        return this.themes;
    }

    public void setThemes(List<String> themes) {
        this.themes = themes;
    }

    public List<String> getNiveaux() {
        return this.niveaux;
    }

    public void setNiveaux(List<String> niveaux) {
        this.niveaux = niveaux;
    }

    public List<String> getContenus() {
        return this.contenus;
    }

    public void setContenus(List<String> contenus) {
        this.contenus = contenus;
    }

    public List<String> getReperesDne() {
        return this.reperesDne;
    }

    public void setReperesDne(List<String> reperesDne) {
        this.reperesDne = reperesDne;
    }

}
