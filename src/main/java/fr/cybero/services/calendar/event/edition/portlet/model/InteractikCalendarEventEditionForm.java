/*
 * Extends the common event form with the Interactik event fields: the document being edited, the
 * cooperative map, the place, the registration details, the visual and the six Interactik
 * properties. It is a prototype bean, so each lookup yields a new form, and Spring injects the
 * interactik properties when the container builds the form. The class only stores values; nothing
 * here validates them or keeps related fields in step.
 */
package fr.cybero.services.calendar.event.edition.portlet.model;

import fr.cybero.portail.cms.nuxeo.api.services.dao.DocumentDTO;
import fr.cybero.services.calendar.common.model.InteractikCalendarEventProperties;

import java.util.Date;
import java.util.Map;

import org.osivia.services.calendar.common.model.CalendarCommonEventForm;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Interactik calendar event edition form.
 *
 * @see CalendarCommonEventForm
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikCalendarEventEditionForm extends CalendarCommonEventForm {

    /** Document DTO, null on creation. */
    private DocumentDTO document;
    /** Coopératives, by identifier. */
    private Map<String, String> mapCooperative;
    /** Département. */
    private String departement;
    /** Ville. */
    private String ville;
    /** URL d'inscription. */
    private String urlInscription;
    /** Date de début d'inscription (dd/MM/yyyy). */
    private String stringDebutInscription;
    /** Date de fin d'inscription (dd/MM/yyyy). */
    private String stringFinInscription;
    /** Date de début d'inscription. */
    private Date dateDebutInscription;
    /** Date de fin d'inscription. */
    private Date dateFinInscription;
    /** Visuel. */
    private Image visual;
    /** Imported indicator. */
    private boolean imported;
    /** Afficher dans les évènements à venir. */
    private Boolean boNextEvt;

    /** Propriétés Interactik. */
    @Autowired
    private InteractikCalendarEventProperties interactik;


    /**
     * Constructor.
     */
    public InteractikCalendarEventEditionForm() {
        super();
    }


    /**
     * A null value marks a new event, so code reading this must handle null.
     */
    public DocumentDTO getDocument() {
        return this.document;
    }

    public void setDocument(DocumentDTO document) {
        this.document = document;
    }

    /**
     * Null until set. The map is stored as given and not copied, so changes made through either
     * reference are shared.
     */
    public Map<String, String> getMapCooperative() {
        return this.mapCooperative;
    }

    public void setMapCooperative(Map<String, String> mapCooperative) {
        this.mapCooperative = mapCooperative;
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
     * The registration start is held twice, as text here and as a Date below. Neither setter
     * updates the other, so code that sets one must also set the other or the two drift apart.
     */
    public String getStringDebutInscription() {
        return this.stringDebutInscription;
    }

    public void setStringDebutInscription(String stringDebutInscription) {
        this.stringDebutInscription = stringDebutInscription;
    }

    public String getStringFinInscription() {
        return this.stringFinInscription;
    }

    public void setStringFinInscription(String stringFinInscription) {
        this.stringFinInscription = stringFinInscription;
    }

    /**
     * Set separately from the text form. A form whose text holds a start date can still have a
     * null Date here until something parses and stores it.
     */
    public Date getDateDebutInscription() {
        return this.dateDebutInscription;
    }

    public void setDateDebutInscription(Date dateDebutInscription) {
        this.dateDebutInscription = dateDebutInscription;
    }

    public Date getDateFinInscription() {
        return this.dateFinInscription;
    }

    public void setDateFinInscription(Date dateFinInscription) {
        this.dateFinInscription = dateFinInscription;
    }

    public Image getVisual() {
        return this.visual;
    }

    public void setVisual(Image visual) {
        this.visual = visual;
    }

    /**
     * False unless set, so a form built by hand counts as not imported.
     */
    public boolean isImported() {
        return this.imported;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    /**
     * A Boolean object, so it has three states: null when never set, which is distinct from an
     * explicit false. Unboxing a null into a boolean throws NullPointerException.
     */
    public Boolean getBoNextEvt() {
        return this.boNextEvt;
    }

    public void setBoNextEvt(Boolean boNextEvt) {
        this.boNextEvt = boNextEvt;
    }

    /**
     * Holds whatever the container injected, or null if the form was created with new and
     * setInteractik was never called.
     */
    public InteractikCalendarEventProperties getInteractik() {
        return this.interactik;
    }

    public void setInteractik(InteractikCalendarEventProperties interactik) {
        this.interactik = interactik;
    }

}
