/*
 * Base for the Nuxeo commands that write an Interactik calendar event. getProperties turns the
 * form into a PropertyMap. It covers the common event fields and the Interactik fields, parses
 * registration dates from dd/MM/yyyy text and joins multi-valued choices with commas. Subclasses
 * create or update the document with those properties, then call setVisual for the vignette and
 * setAttachments to remove and add files. The autowired fields are filled only when the command
 * comes from the Spring context.
 */
package fr.cybero.services.calendar.event.edition.portlet.repository.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.services.calendar.event.edition.portlet.model.Image;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventEditionForm;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.adapters.DocumentService;
import org.nuxeo.ecm.automation.client.model.Blob;
import org.nuxeo.ecm.automation.client.model.Blobs;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.FileBlob;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.core.cms.CMSException;
import org.osivia.services.calendar.common.model.Attachment;
import org.osivia.services.calendar.common.model.CalendarColor;
import org.osivia.services.calendar.event.edition.portlet.model.comparator.IndexComparator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Abstract Interactik calendar command implementations.
 *
 */
public abstract class AbstractInteractikCalendarEventCommand implements INuxeoCommand {

    /** Date format pattern. */
    private static final String DATE_FORMAT_PATTERN = "dd/MM/yyyy";


    /** Index comparator. */
    @Autowired
    private IndexComparator indexComparator;

    /** Date format for parse date. */
    protected final DateFormat dateFormat;

    /** Application context. */
    @Autowired
    protected ApplicationContext applicationContext;


    /**
     * Constructor.
     */
    public AbstractInteractikCalendarEventCommand() {
        super();

        // SimpleDateFormat keeps mutable state, so each command builds its own. The GMT zone makes
        // a date parse to midnight GMT of that day, whatever the server's default zone.
        this.dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return null;
    }


    /**
     * Format properties.
     *
     * @param form calendar edition form
     * @return properties
     * @throws ParseException
     */
    protected PropertyMap getProperties(InteractikCalendarEventEditionForm form) throws ParseException {
        // Color ID
        String colorId;
        if (form.getColor() == null) {
            colorId = null;
        } else {
            colorId = form.getColor().getId();
        }

        // Calendar color
        CalendarColor color = CalendarColor.fromId(colorId);

        // If the event color resolves to the same value as the calendar's color, vevent:color is
        // written as null instead of repeating it; a different color is stored by its id.
        if (color.equals(form.getCalendarColor())) {
            // Prevent color override
            colorId = null;
        }

        // Properties
        PropertyMap properties = new PropertyMap();
        // Keys are set even when the form value is null, so an update writes every field listed
        // here with the form's current value.
        properties.set("dc:title", form.getTitle());
        properties.set("vevent:dtstart", form.getStartDate());
        properties.set("vevent:dtend", form.getEndDate());
        properties.set("vevent:allDay", form.isAllDay());
        properties.set("vevent:location", form.getLocation());
        properties.set("vevent:color", colorId);
        properties.set("note:note", form.getDescription());

        // Interactik specific properties
        // Département
        properties.set("ttctik:departement", form.getDepartement());
        // Ville
        properties.set("ttctik:ville", form.getVille());
        // Date de début d'inscription
        properties.set("ttctik:datedebutinscription", this.parseDate(form.getStringDebutInscription()));
        // Date de fin d'inscription
        properties.set("ttctik:datefininscription", this.parseDate(form.getStringFinInscription()));
        // URL d'inscription
        properties.set("ttctik:urlInscription", form.getUrlInscription());
        // Afficher dans les évènements à venir
        properties.set("ttctik:search", form.getBoNextEvt());
        // Organisateurs
        List<String> organisateurs = form.getInteractik().getOrganisateurs();
        // StringUtils.join gives null for a null list and an empty string for an empty one; ids a
        // and b become "a,b", so an id containing a comma could not be split back apart.
        properties.set("ttctik:organisateurs", StringUtils.join(organisateurs, ","));
        // Pôles disciplinaires
        List<String> polesDisciplinaires = form.getInteractik().getPolesDisciplinaires();
        properties.set("ttctik:polesDisciplinaires", StringUtils.join(polesDisciplinaires, ","));
        // Thèmes
        List<String> themes = form.getInteractik().getThemes();
        properties.set("ttctik:themes", StringUtils.join(themes, ","));
        // Niveaux
        List<String> niveaux = form.getInteractik().getNiveaux();
        properties.set("ttctik:niveaux", StringUtils.join(niveaux, ","));
        // Contenus
        List<String> contenus = form.getInteractik().getContenus();
        properties.set("ttctik:contenus", StringUtils.join(contenus, ","));
        // Repères DNE
        List<String> reperesDne = form.getInteractik().getReperesDne();
        properties.set("ttctik:reperesDne", StringUtils.join(reperesDne, ","));

        return properties;
    }

    /**
     * Set attachments.
     *
     * @param documentService document service
     * @param document        Nuxeo document
     * @param form            calendar edition form
     * @throws Exception
     */
    protected void setAttachments(DocumentService documentService, Document document, InteractikCalendarEventEditionForm form) throws Exception {
        // Attachments
        List<Attachment> files = form.getAttachments().getFiles();

        // Update or delete
        if (CollectionUtils.isNotEmpty(files)) {
            // Deleted indexes
            SortedSet<Integer> removedIndexes = new TreeSet<>(this.indexComparator);

            // Only entries that are flagged deleted and carry an index are removed; deleted
            // entries without an index are skipped.
            for (Attachment file : files) {
                if (file.isDeleted() && (file.getIndex() != null)) {
                    // The TreeSet ordered by indexComparator drops duplicate indexes and fixes the
                    // removal order. Removing an item can shift the positions of those after it,
                    // so that order decides which item each later xpath reaches.
                    removedIndexes.add(file.getIndex());
                }
            }

            // Delete
            for (Integer index : removedIndexes) {
                // Index 2, for example, produces the xpath files:files/item[2].
                StringBuilder xpath = new StringBuilder();
                xpath.append("files:files");
                xpath.append("/item[");
                xpath.append(index);
                xpath.append("]");
                documentService.removeBlob(document, xpath.toString());
            }

            // Updated
            List<Blob> blobs = new ArrayList<>(files.size());

            // Only entries that are kept and have a temporary file become new blobs.
            for (Attachment file : files) {
                File temporaryFile = file.getTemporaryFile();

                // Update
                if (!file.isDeleted() && (temporaryFile != null)) {
                    String fileName = file.getTemporaryFileName();
                    // The base type drops any parameters, so "text/plain; charset=UTF-8" is sent
                    // as "text/plain".
                    String mimeType = file.getTemporaryMimeType().getBaseType();
                    Blob blob = new FileBlob(temporaryFile, fileName, mimeType);
                    blobs.add(blob);
                }
            }

            // Update
            if (!blobs.isEmpty()) {
                // All new blobs go in one setBlobs call, and only after every removal, so
                // deletions use the indexes as they stood before the upload.
                documentService.setBlobs(document, new Blobs(blobs), "files:files");
            }

            // Temporary files, including those of deleted entries, are removed only after
            // setBlobs returns; if it throws, they stay on disk.
            for (Attachment file : files) {
                if (file.getTemporaryFile() != null) {
                    file.getTemporaryFile().delete();
                }
            }
        }
    }

    /**
     * Parse date.
     *
     * @param strDate string date
     * @return date
     * @throws ParseException
     */
    private Date parseDate(String strDate) throws ParseException {
        // Source
        StringBuilder source = new StringBuilder();
        // trimToEmpty turns null into an empty string, so null or blank input yields a null date
        // instead of a parse error.
        source.append(StringUtils.trimToEmpty(strDate));

        Date date = null;
        if (source.length() > 0) {
            // Text that doesn't start with a dd/MM/yyyy date throws ParseException out of
            // getProperties, before any document is written. parse reads only a leading match, so
            // trailing characters after a valid date are ignored.
            date = this.dateFormat.parse(source.toString());
        }

        return date;
    }

    /**
     * Modifie l'image d'un évènement interactik
     *
     * @param docService
     * @param doc
     * @param visual
     * @throws CMSException
     */
    public void setVisual(DocumentService docService, Document doc, Image visual) throws CMSException {
        // An updated visual replaces ttc:vignette with its temporary file. Because of the else-if,
        // updated wins when a visual is flagged both updated and deleted.
        if (visual.isUpdated()) {
            File f = visual.getTemporaryFile();
            Blob blob = new FileBlob(f);
            // A failure stops the command; the temporary file is deleted either way.
            try {
                docService.setBlob(doc, blob, "ttc:vignette");
            } catch (Exception e) {
                throw new CMSException(e);
            } finally {
                // Delete the temporary file
                f.delete();
            }
        } else if (visual.isDeleted()) {
            // A failed removal is wrapped in CMSException like a failed upload, and no temporary
            // file is involved here.
            try {
                docService.removeBlob(doc, "ttc:vignette");
            } catch (Exception e) {
                throw new CMSException(e);
            }
        }
    }

}
