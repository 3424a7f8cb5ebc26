/*
 * Builds the calendar event edition form on top of the base edition service, adding fields read
 * from the event's Nuxeo document: department, registration dates, city, registration URL, a
 * visual image and imported/search flags, plus a sorted cooperative vocabulary. getForm reads the
 * edition options, loads core values through the repository, derives same-day and all-day end
 * values from the form dates, picks a color, and finally lets the common repository fill the
 * interactik sub-model. The calendar color comes from the parent calendar document. Visual upload
 * and delete only flag the form's Image and stage uploaded bytes in a temporary file; nothing is
 * written to the document here.
 */
package fr.cybero.services.calendar.event.edition.portlet.service;

import fr.cybero.portail.cms.nuxeo.api.NuxeoController;
import fr.cybero.portail.cms.nuxeo.api.VocabularyEntry;
import fr.cybero.portail.cms.nuxeo.api.VocabularyHelper;
import fr.cybero.portail.cms.nuxeo.api.cms.NuxeoDocumentContext;
import fr.cybero.portail.cms.nuxeo.api.services.dao.DocumentDAO;
import fr.cybero.services.calendar.common.model.InteractikCalendarColor;
import fr.cybero.services.calendar.common.model.converter.InteractikCalendarColorPropertyEditor;
import fr.cybero.services.calendar.common.repository.InteractikCalendarEventRepository;
import fr.cybero.services.calendar.event.edition.portlet.model.Image;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventEditionForm;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventVocabularies;
import fr.cybero.services.calendar.event.edition.portlet.repository.InteractikCalendarEventEditionRepository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.portlet.PortletException;

import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.locator.Locator;
import org.osivia.portal.core.cms.BinaryDescription;
import org.osivia.portal.core.cms.CMSException;
import org.osivia.portal.core.cms.CMSServiceCtx;
import org.osivia.portal.core.cms.ICMSService;
import org.osivia.portal.core.cms.ICMSServiceLocator;
import org.osivia.services.calendar.common.model.Attachments;
import org.osivia.services.calendar.common.model.CalendarColor;
import org.osivia.services.calendar.common.model.CalendarCommonEventForm;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.common.model.CalendarEventDates;
import org.osivia.services.calendar.common.model.converter.CalendarColorPropertyEditor;
import org.osivia.services.calendar.event.edition.portlet.service.CalendarEventEditionServiceImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Interactik calendar event edition portlet service implementation.
 * 
 * @see CalendarEventEditionServiceImpl
 */
@Service
@Primary
public class InteractikCalendarEventEditionServiceImpl extends CalendarEventEditionServiceImpl implements InteractikCalendarEventEditionService {

	/** Application context. */
	@Autowired
	private ApplicationContext applicationContext;

	/** Repository. */
	@Autowired
	private InteractikCalendarEventEditionRepository repository;

	/** Common repository. */
	@Autowired
	private InteractikCalendarEventRepository commonRepository;
    
    // Cybero
    @Autowired
    private DocumentDAO dao;

	/** Calendar color property editor. */
	@Autowired
	private InteractikCalendarColorPropertyEditor calendarColorPropertyEditor;
    // Cybero
    private final ICMSServiceLocator cmsServiceLocator;



	/**
	 * Constructor.
	 */
	public InteractikCalendarEventEditionServiceImpl() {
		super();

		// The CMS service locator is looked up as a portal MBean instead of being injected;
		// getForm uses it to build the visual link.
		this.cmsServiceLocator = Locator.findMBean(ICMSServiceLocator.class, "osivia:service=CmsServiceLocator");
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public CalendarCommonEventForm getForm(PortalControllerContext portalControllerContext) throws PortletException {
		// Edition options
		CalendarEditionOptions options = this.getEditionOptions(portalControllerContext);

		// Form
		InteractikCalendarEventEditionForm form = this.applicationContext.getBean(InteractikCalendarEventEditionForm.class);

		// Document
		Document document = options.getDocument();
        // Cybero
        if( document != null) {
            // The form holds the DAO's DTO of the event document; when the options carry no
            // document, the form's document is set to null explicitly.
            form.setDocument(dao.toDTO(document));
        } else {
            form.setDocument(null);
        }

		// Calendar color
		CalendarColor calendarColor = this.getCalendarColor(portalControllerContext, options);
		// The calendar color is computed first because getColor falls back to it when the event
		// itself yields no color.
		form.setCalendarColor(calendarColor);

		// Title
		String title = this.repository.getTitle(portalControllerContext, document);        
		form.setTitle(title);

		// All day indicator
		boolean allDay = this.repository.isAllDay(portalControllerContext, document);
		form.setAllDay(allDay);

		// Dates
		CalendarEventDates dates = this.repository.getDates(portalControllerContext, document, allDay);
		// Dates must be on the form before the following steps, since isSameDay and
		// getEndDateAllDay read the form's start and end dates rather than the repository values.
		form.setDates(dates);
		// Updates the start and end form date
		this.updateFormDates(form);

		// Same day indicator
		boolean sameDay = this.isSameDay(form);
		form.setSameDay(sameDay);

		// End date all day
		Date endDateAllDay = this.getEndDateAllDay(form);
		// The shown all-day end is one day before the stored end, so an event stored as ending on
		// day 12 shows day 11 as its last day.
		form.setEndDateAllDay(endDateAllDay);

		// Location
		String location = this.repository.getLocation(portalControllerContext, document);
		form.setLocation(location);

		// Color
		InteractikCalendarColor color = this.getColor(portalControllerContext, document, calendarColor);
		form.setColor(color);

		// Description
		String description = this.repository.getDescription(portalControllerContext, document);
		form.setDescription(description);

		// Attachments
		Attachments attachments = this.repository.getAttachments(portalControllerContext, document);
		form.setAttachments(attachments);

		// Cybero

		NuxeoController nuxeoController = new NuxeoController(portalControllerContext);
		List<String> vocabs = new ArrayList<String>();
		vocabs.add("cooperative");

		// Loads the "cooperative" vocabulary through the helper, using the controller built just
		// above.
		VocabularyEntry vocabEntry = VocabularyHelper.getVocabularyEntry(nuxeoController, vocabs, true);

		Map<String, VocabularyEntry> children = vocabEntry.getChildren();

		// With no children in the vocabulary, the form's cooperative map is left as the form bean
		// provides it.
		if (children != null) {
			Collection<VocabularyEntry> childrenValues = children.values();

			// A TreeMap orders the cooperatives by vocabulary id, not by label; if two entries
			// share an id, the later label wins.
			SortedMap<String, String> mapCooperative = new TreeMap<String, String>();

			for (VocabularyEntry entry : childrenValues) {
				mapCooperative.put(entry.getId(), entry.getLabel());
			}

			form.setMapCooperative(mapCooperative);

		}

		// The Interactik-specific properties are read only when editing an existing document.
		if (document != null) {
			form.setDepartement(document.getString("ttctik:departement"));

			this.setDateInscription(form, document);

			form.setVille(document.getString("ttctik:ville"));

			form.setUrlInscription(document.getString("ttctik:urlInscription"));

			PropertyMap pageVignette = document.getProperties().getMap("ttc:vignette");

			// A visual is built only when the document has a ttc:vignette map, and its link
			// targets that binary field.
			if (pageVignette != null) {
    			// CMS service
    			ICMSService cmsService = this.cmsServiceLocator.getCMSService();
    			// CMS context
    			CMSServiceCtx cmsContext = new CMSServiceCtx();
    			cmsContext.setPortalControllerContext(portalControllerContext);

    			// Visual
    			Image visual = this.applicationContext.getBean(Image.class);

				// A CMS failure while building the link is printed and swallowed, so the form is
				// returned without a visual instead of failing.
				try {
					// Visual link
					String visualLink = this.createFileLink(cmsService, cmsContext, document, "ttc:vignette");
					visual.setUrl(visualLink);
					form.setVisual(visual);
				} catch (CMSException e) {
					e.printStackTrace();
				}
			}

			// Boolean(String) gives true only for "true" in any case; other non-empty text gives
			// false, and a missing or empty property also gives false.
			if (StringUtils.isNotEmpty(document.getString("ttctik:imported"))) {
				form.setImported(new Boolean(document.getString("ttctik:imported")));
			} else {
				form.setImported(false);
			}

			if (StringUtils.isNotEmpty(document.getString("ttctik:search"))) {
				// The ttctik:search property is stored in the form's boNextEvt flag, parsed the
				// same way.
				form.setBoNextEvt(new Boolean(document.getString("ttctik:search")));
			} else {
				form.setBoNextEvt(false);
			}
		}
		
		// Runs even with no document, so the interactik sub-model is filled both on creation and
		// on edition.
		this.commonRepository.fillInteractikEventProperties(portalControllerContext, document, form.getInteractik());

		return form;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CalendarColorPropertyEditor getCalendarColorPropertyEditor() {
		// Returns the injected Interactik editor in place of the base one, so form colors bind to
		// Interactik color values.
		return this.calendarColorPropertyEditor;
	}


	/**
	 * Reads the registration start and end dates and stores each both as a Date and as text
	 * formatted by the inherited dateFormat; a missing date gives null for both.
	 */
	private void setDateInscription(InteractikCalendarEventEditionForm form, Document document) {
		Date dDebut;
		Date dFin;

		if (document == null) {
			dDebut = null;
			dFin = null;
		} else {
			dDebut = document.getDate("ttctik:datedebutinscription");
			dFin = document.getDate("ttctik:datefininscription");
		}

		// Start date
		if (dDebut != null) {

			form.setStringDebutInscription(this.dateFormat.format(dDebut));

		} else {
			form.setStringDebutInscription(null);
		}

		// End date
		if (dFin != null) {
			form.setStringFinInscription(this.dateFormat.format(dFin));
		} else {
			form.setStringFinInscription(null);
		}

		form.setDateDebutInscription(dDebut);
		form.setDateFinInscription(dFin);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected CalendarColor getCalendarColor(PortalControllerContext portalControllerContext, CalendarEditionOptions options) throws PortletException {
		// Nuxeo controller
		NuxeoController nuxeoController = new NuxeoController(portalControllerContext);

		// Calendar document path
		String path;
		// On creation the calendar is the given parent; otherwise it is the event's folder, e.g.
		// "/site/agenda/event" gives "/site/agenda".
		if (options.isCreation()) {
			path = options.getParentPath();
		} else {
			String eventPath = options.getDocument().getPath();
			path = StringUtils.substringBeforeLast(eventPath, "/");
		}

		// Calendar document context
		NuxeoDocumentContext documentContext = nuxeoController.getDocumentContext(path);
		// Calendar document
		Document calendar = documentContext.getDocument();

		// Calendar color
		CalendarColor calendarColor = this.getCalendarColor(portalControllerContext, calendar);

		return calendarColor;
	}


	/**
	 * Get Interactik calendar color.
	 *
	 * @param portalControllerContext portal controller context
	 * @param document document
	 * @param calendarColor parent calendar color
	 * @return Interactik calendar color
	 */
	private InteractikCalendarColor getColor(PortalControllerContext portalControllerContext, Document document, CalendarColor calendarColor)
			throws PortletException {
		// Color priority: the event's vevent:color, then a color chosen from the department code,
		// then the parent calendar color; e.g. no vevent:color and department "29" gives
		// FINISTERE, while an unlisted code such as "44" falls through to the calendar color.
		String colorId;
		if (document == null) {
			colorId = null;
		} else {

			colorId = document.getString("vevent:color");
			if (colorId == null) {
				String dept = document.getString("ttctik:departement");
				if (dept != null) {
					if ("aca".equals(dept)) {
						colorId = InteractikCalendarColor.ACADEMIE_BRETAGNE.toString();
					} else if ("22".equals(dept)) {
						colorId = InteractikCalendarColor.COTE_D_ARMOR.toString();
					} else if ("29".equals(dept)) {
						colorId = InteractikCalendarColor.FINISTERE.toString();
					} else if ("35".equals(dept)) {
						colorId = InteractikCalendarColor.ILE_ET_VILAINE.toString();
					} else if ("56".equals(dept)) {
						colorId = InteractikCalendarColor.MORBIHAN.toString();
					}
				}
			}
		}
		if ((colorId == null) && (calendarColor != null)) {
			colorId = calendarColor.getId();
		}

		return InteractikCalendarColor.fromId(colorId);
	}


	/**
	 * Get end date all day to display in form.
	 * 
	 * @param form calendar event edition form
	 * @return end date all day
	 */
	private Date getEndDateAllDay(InteractikCalendarEventEditionForm form) {
		Date endDateAllDay;
		if (form.getEndDate() == null) {
			endDateAllDay = null;
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(form.getEndDate());
			// Subtracts one calendar day from the stored end, keeping the time of day.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			endDateAllDay = cal.getTime();
		}

		return endDateAllDay;
	}


	/**
	 * Is same day indicator.
	 * 
	 * @param form calendar event edition form
	 * @return true if same day
	 */
	private boolean isSameDay(InteractikCalendarEventEditionForm form) {
		boolean sameDay = false;

		Calendar calStart = Calendar.getInstance();
		Calendar calEnd = Calendar.getInstance();

		calStart.setTime(form.getStartDate());
		calEnd.setTime(form.getEndDate());

		if (form.isAllDay()) {
			// The division is integer arithmetic before Math.round, so the gap is truncated to
			// whole days: midnight to next midnight is 86,400,000 ms, which gives 1, and a 47-hour
			// span also gives 1, so both count as the same day.
			long diff = Math.round((calEnd.getTime().getTime() - calStart.getTime().getTime()) / (1000 * 60 * 60 * 24)); // Converts milliseconds to days

			sameDay = (diff <= 1); // Cas où un évenement jour commence et fini au cours même une journée.
		} else {
			// For timed events both times are reset to midnight and the formatted dates are
			// compared, so 09:00 and 17:00 on one day match, while 23:00 to 01:00 the next day
			// does not.
			calStart.set(Calendar.HOUR_OF_DAY, 0);
			calStart.set(Calendar.MINUTE, 0);
			calStart.set(Calendar.SECOND, 0);
			calStart.set(Calendar.MILLISECOND, 0);

			calEnd.set(Calendar.HOUR_OF_DAY, 0);
			calEnd.set(Calendar.MINUTE, 0);
			calEnd.set(Calendar.SECOND, 0);
			calEnd.set(Calendar.MILLISECOND, 0);

			// Start et end sont toutes les deux à minuit du jour de leur date.
			// On compare uniquement la partie date en passant par le format de date
			sameDay = this.dateFormat.format(calStart.getTime()).equals(this.dateFormat.format(calEnd.getTime()));
		}

		return sameDay;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public InteractikCalendarEventVocabularies getVocabularies(PortalControllerContext portalControllerContext) throws PortletException {
		// The repository fills the vocabularies bean only when it reports itself uninitialised; an
		// already filled bean is returned as is.
		InteractikCalendarEventVocabularies vocabularies = this.applicationContext.getBean(InteractikCalendarEventVocabularies.class);
		if (!vocabularies.isInitialized()) {
			this.repository.initializeVocabularies(portalControllerContext, vocabularies);
		}
		return vocabularies;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void uploadVisual(PortalControllerContext portalControllerContext, InteractikCalendarEventEditionForm form)
			throws PortletException, IOException {
		// Marking the visual updated and not deleted lets a later save distinguish a new upload
		// from a removal.
		Image visual = form.getVisual();
		visual.setUpdated(true);
		visual.setDeleted(false);

		MultipartFile upload = visual.getUpload();
		// The upload is copied to a "visual-*.tmp" file that is removed at JVM exit; the Image
		// keeps a reference to it for the later save.
		File temporaryFile = File.createTempFile("visual-", ".tmp");
		temporaryFile.deleteOnExit();
		upload.transferTo(temporaryFile);

		visual.setTemporaryFile(temporaryFile);
		form.setVisual(visual);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteVisual(PortalControllerContext portalControllerContext, InteractikCalendarEventEditionForm form) throws PortletException {
		// Deletion only sets the flags; any upload or temporary file already on the Image stays
		// referenced.
		Image visual = form.getVisual();
		visual.setUpdated(false);
		visual.setDeleted(true);
	}

	public String createFileLink(ICMSService cmsService, CMSServiceCtx cmsContext, Document doc, String fieldName) throws CMSException {
		
		// Describes the document's binary as a FILE at its path for the given field, and returns
		// the URL the CMS service builds for it; CMS errors propagate to the caller.
		BinaryDescription binary = new BinaryDescription(BinaryDescription.Type.FILE, doc.getPath());
		binary.setFieldName(fieldName);
		binary.setDocument(doc);
		// génération du lien vers le document
		String link = cmsService.getBinaryResourceURL(cmsContext, binary).getUrl();
		return link;
	}


}
