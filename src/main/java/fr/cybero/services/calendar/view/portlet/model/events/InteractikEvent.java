/*
 * Extends the base view event with Interactik details: the place, the registration window and URL,
 * a permalink, and the six multi-valued lists that also appear on
 * InteractikCalendarEventProperties. It is a primary, prototype-scoped bean, so injecting an Event
 * by type yields a new instance of this class. Every field is a mutable property with no default
 * and no checks, so each stays null until its setter runs.
 */
package fr.cybero.services.calendar.view.portlet.model.events;

import java.util.Date;
import java.util.List;

import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Événement Interactik.
 *
 * @see Event
 */
@Component
@Primary
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikEvent extends Event {

    /** Département. */
    private String departement;
    /** Ville. */
    private String ville;
    /** URL d'inscription. */
    private String urlInscription;
    /** Date de début d'inscription. */
    private Date debutInscription;
    /** Date de fin d'inscription. */
    private Date finInscription;
    /** Permalien. */
    private String permaLink;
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
    public InteractikEvent() {
        super();
    }


    public String getDepartement() {
        return this.departement;
    }

    public void setDepartement(String departement) {
        this.departement = departement;
    }

    public String getVille() {
        return this.ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getUrlInscription() {
        return this.urlInscription;
    }

    public void setUrlInscription(String urlInscription) {
        this.urlInscription = urlInscription;
    }

    /**
     * The registration window is two independent dates. Nothing here checks that the start falls
     * before the end or that either one is set.
     */
    public Date getDebutInscription() {
        return this.debutInscription;
    }

    public void setDebutInscription(Date debutInscription) {
        this.debutInscription = debutInscription;
    }

    public Date getFinInscription() {
        return this.finInscription;
    }

    public void setFinInscription(Date finInscription) {
        this.finInscription = finInscription;
    }

    /**
     * Stored as text exactly as given. This class does not build the link.
     */
    public String getPermaLink() {
        return this.permaLink;
    }

    public void setPermaLink(String permaLink) {
        this.permaLink = permaLink;
    }

    /**
     * The six list properties share their names with the ones
     * InteractikCalendarEventRepositoryImpl fills. Each list is stored as given, so changes made
     * through the caller's reference show up here.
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

    /**
     * Null until set, unlike the repository's lists, which are never null. Code that reads this
     * must allow for null.
     */
    public List<String> getReperesDne() {
        return this.reperesDne;
    }

    public void setReperesDne(List<String> reperesDne) {
        this.reperesDne = reperesDne;
    }

}
