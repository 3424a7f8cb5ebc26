/*
 * Extends the base calendar view repository with a per-window cooperative selection and
 * Interactik-specific event data. getConfiguration and saveConfiguration keep the selected
 * cooperative in a portal window property, and both getEvents methods read it back. Each getEvents
 * method turns that selection, request attributes or parameters, or a "filters" parameter into
 * five cooperative flags plus an agendaInteractik flag, and passes them to
 * InteractikEventListCommand. Every event, single or listed, goes through the overridden
 * fillEvent. That method picks a background colour from the departement and greys past events,
 * then copies the extra ttctik fields when the event is an InteractikEvent.
 */
package fr.cybero.services.calendar.view.portlet.repository;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.portail.cms.nuxeo.api.NuxeoController;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilterContext;
import fr.cybero.portail.cms.nuxeo.api.cms.NuxeoDocumentContext;
import fr.cybero.services.calendar.batch.command.InteractikSynchronizationCommand;
import fr.cybero.services.calendar.common.model.InteractikCalendarColor;
import fr.cybero.services.calendar.view.portlet.model.Cooperative;
import fr.cybero.services.calendar.view.portlet.model.InteractikCalendarOptions;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikEvent;
import fr.cybero.services.calendar.view.portlet.repository.command.InteractikEventEditionCommand;
import fr.cybero.services.calendar.view.portlet.repository.command.InteractikEventListCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.osivia.portal.api.PortalException;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.urls.IPortalUrlFactory;
import org.osivia.portal.api.urls.Link;
import org.osivia.portal.api.urls.PortalUrlType;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.services.calendar.edition.portlet.model.CalendarSynchronizationSource;
import org.osivia.services.calendar.view.portlet.model.CalendarEditionMode;
import org.osivia.services.calendar.view.portlet.model.CalendarOptions;
import org.osivia.services.calendar.view.portlet.model.CalendarViewForm;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.osivia.services.calendar.view.portlet.model.events.EventKey;
import org.osivia.services.calendar.view.portlet.model.events.EventToSync;
import org.osivia.services.calendar.view.portlet.repository.CalendarViewRepositoryImpl;
import org.osivia.services.calendar.view.portlet.repository.command.EventGetCommand;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Repository;

/**
 * Interactik calendar view repository implementation.
 *
 */
@Repository
@Primary
public class InteractikCalendarViewRepositoryImpl extends CalendarViewRepositoryImpl implements InteractikCalendarViewRepository {

    /** Cooperative window property. */
    private static final String COOPERATIVE_WINDOW_PROPERTY = "interactik.calendar.cooperative";

    /** Logger. */
    private final Log log;

    /** Spring application context. */
    @Autowired
    private ApplicationContext applicationContext;

    /** Portal URL factory. */
    @Autowired
    private IPortalUrlFactory portalUrlFactory;


    /**
     * Constructor.
     */
    public InteractikCalendarViewRepositoryImpl() {
        // The base constructor runs first; the logger is then named after the runtime class, so a
        // subclass logs under its own name.
        super();
        // The logger is only used by getEventPreviewUrl, when building the modal URL fails.
        this.log = LogFactory.getLog(this.getClass());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public CalendarOptions getConfiguration(PortalControllerContext portalControllerContext) throws PortletException {
        // Calendar options
        CalendarOptions options = super.getConfiguration(portalControllerContext);

        // The base options may be a plain CalendarOptions; only the Interactik subtype carries a
        // cooperative, so any other type is returned untouched.
        if (options instanceof InteractikCalendarOptions) {
            InteractikCalendarOptions customizedOptions = (InteractikCalendarOptions) options;

            // Portal window
            PortalWindow window = WindowFactory.getWindow(portalControllerContext.getRequest());

            // Selected cooperative
            Cooperative selectedCooperative = Cooperative.fromName(window.getProperty(COOPERATIVE_WINDOW_PROPERTY));
            // The value comes from the same window property that saveConfiguration writes with the
            // enum name(), so the two methods round-trip through that property.
            customizedOptions.setSelectedCooperative(selectedCooperative);
        }

        // The same instance the base class built is returned, now holding the cooperative when it
        // is the Interactik type.
        return options;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void saveConfiguration(PortalControllerContext portalControllerContext, CalendarOptions options) throws PortletException {
        // The base settings are saved before the cooperative property, whatever the options type.
        super.saveConfiguration(portalControllerContext, options);

        if (options instanceof InteractikCalendarOptions) {
            InteractikCalendarOptions customizedOptions = (InteractikCalendarOptions) options;

            // Portal window
            PortalWindow window = WindowFactory.getWindow(portalControllerContext.getRequest());

            // Selected cooperative
            Cooperative selectedCooperative = customizedOptions.getSelectedCooperative();

            // A null or non-displayed cooperative clears the property, so the next
            // getConfiguration reads no selection back and getEvents falls back to request
            // attributes.
            if ((selectedCooperative == null) || !selectedCooperative.isDisplayed()) {
                window.setProperty(COOPERATIVE_WINDOW_PROPERTY, null);
            } else {
                // name() is stored so that Cooperative.fromName in getConfiguration can rebuild
                // the value.
                window.setProperty(COOPERATIVE_WINDOW_PROPERTY, selectedCooperative.name());
            }
        }
    }


    /**
     * Loads one document by id under the current CMS path, then maps it with this class's
     * fillEvent, so a single event gets the same colour and Interactik fields as listed ones.
     */
    @Override
    public Event getEvent(PortalControllerContext portalControllerContext, String docid) throws PortletException {

        // Nuxeo controller
        NuxeoController nuxeoController = new NuxeoController(portalControllerContext.getRequest(), portalControllerContext.getResponse(),
                portalControllerContext.getPortletCtx());

        // CMS path
        String cmsPath = this.getCMSPath(nuxeoController);

        // Nuxeo command
        INuxeoCommand nuxeoCommand = new EventGetCommand(cmsPath, docid);

        // The command result is cast to Document; EventGetCommand is expected to return a single
        // document.
        Document document = (Document) nuxeoController.executeNuxeoCommand(nuxeoCommand);

        // Event
        Event event = fillEvent(document, nuxeoController);

        // The event is returned as built; no extra check happens here for a missing document.
        return event;
    }


    /**
     * Hands the events to the Interactik synchronization command on live and published content;
     * nothing is returned and the command result is ignored.
     */
    @Override
    public void synchronize(PortalControllerContext portalControllerContext, Map<EventKey, EventToSync> events) throws PortletException {
        // Nuxeo controller
        NuxeoController nuxeoController = new NuxeoController(portalControllerContext);

        // CMS path
        String cmsPath = getCMSPath(nuxeoController);
        // The controller's content path is passed as a second path next to cmsPath, so the command
        // gets both the calendar path and the current content path.
        String parentPath = nuxeoController.getContentPath();

        // Nuxeo command
        INuxeoCommand nuxeoCommand = new InteractikSynchronizationCommand(NuxeoQueryFilterContext.CONTEXT_LIVE_N_PUBLISHED, cmsPath, parentPath, events);
        // The call runs only for its side effects on the repository.
        nuxeoController.executeNuxeoCommand(nuxeoCommand);
    }


    /**
     * Creates or edits an event from the form and puts the resulting document back into the form.
     */
    @Override
    public void save(PortalControllerContext portalControllerContext, CalendarViewForm form) throws PortletException {
        // Nuxeo controller
        NuxeoController nuxeoController = new NuxeoController(portalControllerContext);

        // CMS path
        String cmsPath = getCMSPath(nuxeoController);
        // Must happen before getBean, because the form is passed as the command's constructor
        // argument and carries the parent path with it.
        form.setParentPath(cmsPath);

        // Nuxeo command
        INuxeoCommand command = this.applicationContext.getBean(InteractikEventEditionCommand.class, form);
        // The command is obtained from the Spring context with the form as argument, so its
        // collaborators are injected while its data comes from the form.
        Document document = (Document) nuxeoController.executeNuxeoCommand(command);


        // In edition mode the document context is reloaded so the form gets the refreshed
        // document, not the one the command returned; in creation mode the command's result is
        // kept.
        if (CalendarEditionMode.EDITION.equals(form.getMode())) {
            NuxeoDocumentContext documentContext = nuxeoController.getDocumentContext(document.getPath());
            documentContext.reload();

            document = documentContext.getDocument();
        }

        // Callers read the saved document from the form afterwards.
        form.setDocument(document);
    }


    /**
     * Lists events between start and end, applying cooperative filters; calendarData only matters
     * for the period type when filters come from request attributes.
     */
    @Override
    public List<Event> getEvents(PortalControllerContext portalControllerContext, Date start, Date end, CalendarData calendarData) throws PortletException {
    	// Nuxeo controller
        NuxeoController nuxeoController = new NuxeoController(portalControllerContext.getRequest(), portalControllerContext.getResponse(), portalControllerContext.getPortletCtx());
        
    	// PortletRequest
        PortletRequest request = portalControllerContext.getRequest();
        
        // Stays false unless the request attribute, a configured cooperative or a format request
        // sets it.
        boolean agendaInteractik = false;
    	// The attribute is read once and then removed, so a second getEvents call in the same
    	// request does not see it; a Boolean null would give false through BooleanUtils.
    	if ( request.getAttribute("AgendaInteractik") != null) {
    		agendaInteractik = BooleanUtils.toBoolean((Boolean) request.getAttribute("AgendaInteractik"));
    		request.removeAttribute("AgendaInteractik");
    	}
    	
    	// One flag per cooperative; all start false and are only ever switched on.
    	boolean cooperative22 = false;
    	boolean cooperative29 = false;
    	boolean cooperative35 = false;
    	boolean cooperative56 = false;
    	boolean cooperativeAcademie = false;
    	
    	// With no "format" parameter the filters come from the window configuration or request
    	// attributes; with one, they come only from the "filters" parameter.
    	if (StringUtils.isEmpty(request.getParameter("format"))) {
    		// Goes through this class's getConfiguration, so the selected cooperative is filled
    		// from the window property.
    		CalendarOptions options = this.getConfiguration(portalControllerContext);
	        
	        // Plain options leave every flag false and agendaInteractik as read from the
	        // attribute.
	        if (options instanceof InteractikCalendarOptions) {
	            InteractikCalendarOptions interactikOptions = (InteractikCalendarOptions) options;
	
	            // Selected cooperative
	            Cooperative selectedCooperative = interactikOptions.getSelectedCooperative(); 
	            
	            // A configured cooperative wins: exactly one flag is set and agendaInteractik is
	            // forced on, while the cooperative request attributes are left in place and not
	            // removed.
	            if ((selectedCooperative != null) && selectedCooperative.isDisplayed()) {
	            	if (Cooperative.COTES_ARMOR.equals(selectedCooperative)) {
	            		cooperative22 = true;
	            		agendaInteractik = true;
	            	} else if (Cooperative.FINISTERE.equals(selectedCooperative)) {
	            		cooperative29 = true;
	            		agendaInteractik = true;
	            	} else if (Cooperative.ILLE_ET_VILAINE.equals(selectedCooperative)) {
	            		cooperative35 = true;
	            		agendaInteractik = true;
	            	} else if (Cooperative.MORBIHAN.equals(selectedCooperative)) {
	            		cooperative56 = true;
	            		agendaInteractik = true;
	            	} else if (Cooperative.ACADEMIE.equals(selectedCooperative)) {
	            		cooperativeAcademie = true;
	            		agendaInteractik = true;
	            	}
	            } else { 
	            	// Without a configured cooperative, each attribute's presence decides whether
	            	// that cooperative is looked at. In planning view the value is the Boolean
	            	// attribute itself; otherwise it is the request parameter of the same name,
	            	// where BooleanUtils treats "true", "on" or "yes" as true and anything else,
	            	// or null, as false.
	            	if (request.getAttribute("cooperative22") != null) {
	            		if (PeriodTypes.PLANNING.getName().equals(calendarData.getPeriodType().getName()))
	            			cooperative22 = BooleanUtils.toBoolean((Boolean) request.getAttribute("cooperative22"));
	            		else
	            			cooperative22 = BooleanUtils.toBoolean(request.getParameter("cooperative22"));
	            		// Removed so the value applies to one listing only within the request.
	            		request.removeAttribute("cooperative22");
	            	}
	            	if (request.getAttribute("cooperative29") != null) {
	            		if (PeriodTypes.PLANNING.getName().equals(calendarData.getPeriodType().getName())) 
	            			cooperative29 = BooleanUtils.toBoolean((Boolean) request.getAttribute("cooperative29"));
	            		else
	            			cooperative29 = BooleanUtils.toBoolean(request.getParameter("cooperative29"));
	            		request.removeAttribute("cooperative29");
	            	}
	            	if (request.getAttribute("cooperative35") != null) {
	            		// Same rule as cooperative22, written as a ternary: the attribute value in
	            		// planning view, the parameter value otherwise.
	            		cooperative35 = PeriodTypes.PLANNING.getName().equals(calendarData.getPeriodType().getName()) ? BooleanUtils.toBoolean((Boolean) request.getAttribute("cooperative35")) : BooleanUtils.toBoolean(request.getParameter("cooperative35"));
	            		// Consumed like the others so it is not reused later in the request.
	            		request.removeAttribute("cooperative35");
	            	}
	            	if (request.getAttribute("cooperative56") != null) {
	            		// Same attribute-or-parameter rule, decided by the period type.
	            		cooperative56 = PeriodTypes.PLANNING.getName().equals(calendarData.getPeriodType().getName()) ? BooleanUtils.toBoolean((Boolean) request.getAttribute("cooperative56")) : BooleanUtils.toBoolean(request.getParameter("cooperative56"));
	            		request.removeAttribute("cooperative56");
	            	}
	            	// Same attribute-or-parameter rule for the academy cooperative.
	            	if (request.getAttribute("cooperativeAcademie") != null) {
	            		cooperativeAcademie = PeriodTypes.PLANNING.getName().equals(calendarData.getPeriodType().getName()) ? BooleanUtils.toBoolean((Boolean) request.getAttribute("cooperativeAcademie")) : BooleanUtils.toBoolean(request.getParameter("cooperativeAcademie"));
	            		request.removeAttribute("cooperativeAcademie");
	            	}
	            }
	        }	        
    	} else {
    		// Any request with a format parameter counts as an Interactik agenda, whatever filters
    		// follow.
    		agendaInteractik = true;
    		String filtersParameter = request.getParameter("filters");
    		// A missing or empty "filters" value selects all five cooperatives.
    		if (StringUtils.isEmpty(filtersParameter)) {
    			cooperative22 = true;
            	cooperative29 = true;
            	cooperative35 = true;
            	cooperative56 = true;
            	cooperativeAcademie = true;
    		} else {
    			// StringUtils.split drops empty tokens, so "agenda=A&&agenda=B" gives two entries.
    			// An entry such as "agenda=" splits to one part and "a=b=c" to three, and both are
    			// skipped because exactly two parts are required.
    			String[] filters = StringUtils.split(filtersParameter, "&");
	            for (String filter : filters) {
	                String[] entry = StringUtils.split(filter, "=");
	
	                if (ArrayUtils.isNotEmpty(entry) && (entry.length == 2)) {
	                    String name = entry[0];
	                    String value = entry[1];
	
	                    // Only "agenda" entries count; other names are ignored. A value that
	                    // matches no known cooperative sets no flag, so a filter list with only
	                    // unknown values leaves every flag false.
	                    if (StringUtils.equals("agenda", name)) {
	                    	Cooperative cooperative = Cooperative.fromName(value);
	                    	if (Cooperative.COTES_ARMOR.equals(cooperative)) {
	                    		cooperative22 = true; 
	                        } else if (Cooperative.FINISTERE.equals(cooperative)) {
	                        	cooperative29 = true; 
	                        } else if (Cooperative.ILLE_ET_VILAINE.equals(cooperative)) {
	                            cooperative35 = true; 
	                        } else if (Cooperative.MORBIHAN.equals(cooperative)) {
	                        	cooperative56 = true; 
	                        } else if (Cooperative.ACADEMIE.equals(cooperative)) {
	                        	cooperativeAcademie = true; 
	                        }
	                    }
	                }
	            }
    		}
    	}

        // CMS path
        String cmsPath = this.getCMSPath(nuxeoController);

        // Stays null when there is no CMS path; otherwise it holds one entry per document that has
        // both dates.
        List<Event> events;
        // Without a CMS path no query runs and null, not an empty list, is returned, so callers
        // must handle null.
        if (StringUtils.isEmpty(cmsPath)) {
            events = null;
        } else {
        	// The synchronization sources are passed so the command can take synchronized
        	// calendars into account besides the local ones.
        	List<CalendarSynchronizationSource> listSource = getSynchronizationSources(portalControllerContext);
        	
            // Nuxeo command
            INuxeoCommand nuxeoCommand = new InteractikEventListCommand(NuxeoQueryFilterContext.CONTEXT_LIVE_N_PUBLISHED, cmsPath, start, end, listSource, cooperative22, cooperative29, cooperative35, cooperative56, cooperativeAcademie, agendaInteractik);
            // All flags go to the command, which builds the query from them.
            Documents documents = (Documents) nuxeoController.executeNuxeoCommand(nuxeoCommand);

            // The capacity is only a size hint; documents missing vevent:dtstart or vevent:dtend
            // are dropped, so the list can be shorter.
            events = new ArrayList<>(documents.size());
            for (Document document : documents) {
                if ((document.getDate("vevent:dtstart") != null) && (document.getDate("vevent:dtend") != null)) {
                    Event event = this.fillEvent(document, nuxeoController);
                    events.add(event);
                }
            }
        }

        // Null or a possibly empty list, following the cases above.
        return events;
    }

    
	/**
	 * Same flow as the overload above without calendar data. When no cooperative is configured, an
	 * attribute's presence only gates the lookup and the value always comes from the request
	 * parameter.
	 */
	@Override
    public List<Event> getEvents(PortalControllerContext portalControllerContext, Date start, Date end) throws PortletException {
		// Nuxeo controller
        NuxeoController nuxeoController = new NuxeoController(portalControllerContext.getRequest(), portalControllerContext.getResponse(), portalControllerContext.getPortletCtx());
        
    	// PortletRequest
        PortletRequest request = portalControllerContext.getRequest();
        
        // Read once and removed, as in the other overload.
        boolean agendaInteractik = false;
    	if ( request.getAttribute("AgendaInteractik") != null) {
    		agendaInteractik = BooleanUtils.toBoolean((Boolean) request.getAttribute("AgendaInteractik"));
    		request.removeAttribute("AgendaInteractik");
    	}
    	
    	// All five flags start false and are only switched on below.
    	boolean cooperative22 = false;
    	boolean cooperative29 = false;
    	boolean cooperative35 = false;
    	boolean cooperative56 = false;
    	boolean cooperativeAcademie = false;
    	
    	// No "format" parameter selects the configuration and attribute path; otherwise the
    	// "filters" parameter decides.
    	if (StringUtils.isEmpty(request.getParameter("format"))) {
    		CalendarOptions options = this.getConfiguration(portalControllerContext);
	        
	        // Plain options leave the flags at false.
	        if (options instanceof InteractikCalendarOptions) {
	            InteractikCalendarOptions interactikOptions = (InteractikCalendarOptions) options;
	
	            // Selected cooperative
	            Cooperative selectedCooperative = interactikOptions.getSelectedCooperative(); 
	            
	            // A displayed configured cooperative sets its single flag and forces
	            // agendaInteractik on.
	            if ((selectedCooperative != null) && selectedCooperative.isDisplayed()) {
	            	if (Cooperative.COTES_ARMOR.equals(selectedCooperative)) {
	            		cooperative22 = true;
	            		agendaInteractik = true;
	            	} else if (Cooperative.FINISTERE.equals(selectedCooperative)) {
	            		cooperative29 = true;
	            		agendaInteractik = true;
	            	} else if (Cooperative.ILLE_ET_VILAINE.equals(selectedCooperative)) {
	            		cooperative35 = true;
	            		agendaInteractik = true;
	            	} else if (Cooperative.MORBIHAN.equals(selectedCooperative)) {
	            		cooperative56 = true;
	            		agendaInteractik = true;
	            	} else if (Cooperative.ACADEMIE.equals(selectedCooperative)) {
	            		cooperativeAcademie = true;
	            		agendaInteractik = true;
	            	}
	            } else { 
	            	if (request.getAttribute("cooperative22") != null) {
	            		// Unlike the planning-aware overload, the attribute's value is never read;
	            		// for example, an attribute of false with a parameter of "true" still
	            		// gives true.
	            		cooperative22 = BooleanUtils.toBoolean(request.getParameter("cooperative22"));
	            		request.removeAttribute("cooperative22");
	            	}
	            	if (request.getAttribute("cooperative29") != null) {
	            		// Parameter value, gated by the attribute and then consumed.
	            		cooperative29 = BooleanUtils.toBoolean(request.getParameter("cooperative29"));
	            		request.removeAttribute("cooperative29");
	            	}
	            	if (request.getAttribute("cooperative35") != null) {
	            		// Parameter value, gated by the attribute and then consumed.
	            		cooperative35 = BooleanUtils.toBoolean(request.getParameter("cooperative35"));
	            		request.removeAttribute("cooperative35");
	            	}
	            	if (request.getAttribute("cooperative56") != null) {
	            		// Parameter value, gated by the attribute and then consumed.
	            		cooperative56 = BooleanUtils.toBoolean(request.getParameter("cooperative56"));
	            		request.removeAttribute("cooperative56");
	            	}
	            	if (request.getAttribute("cooperativeAcademie") != null) {
	            		// Parameter value, gated by the attribute and then consumed.
	            		cooperativeAcademie = BooleanUtils.toBoolean(request.getParameter("cooperativeAcademie"));
	            		request.removeAttribute("cooperativeAcademie");
	            	}
	            }
	        }	        
    	} else {
    		// Any format request is treated as an Interactik agenda.
    		agendaInteractik = true;
    		String filtersParameter = request.getParameter("filters");
    		// An empty "filters" value selects every cooperative.
    		if (StringUtils.isEmpty(filtersParameter)) {
    			cooperative22 = true;
            	cooperative29 = true;
            	cooperative35 = true;
            	cooperative56 = true;
            	cooperativeAcademie = true;
    		} else {
    			// Same parsing as the other overload: split on "&", then on "=", keeping only
    			// pairs named "agenda".
    			String[] filters = StringUtils.split(filtersParameter, "&");
	            for (String filter : filters) {
	                String[] entry = StringUtils.split(filter, "=");
	
	                // Entries that do not split into exactly two non-empty parts are ignored.
	                if (ArrayUtils.isNotEmpty(entry) && (entry.length == 2)) {
	                    String name = entry[0];
	                    String value = entry[1];
	
	                    if (StringUtils.equals("agenda", name)) {
	                    	// Values that map to no known cooperative leave every flag unchanged.
	                    	Cooperative cooperative = Cooperative.fromName(value);
	                    	if (Cooperative.COTES_ARMOR.equals(cooperative)) {
	                    		cooperative22 = true; 
	                        } else if (Cooperative.FINISTERE.equals(cooperative)) {
	                        	cooperative29 = true; 
	                        } else if (Cooperative.ILLE_ET_VILAINE.equals(cooperative)) {
	                            cooperative35 = true; 
	                        } else if (Cooperative.MORBIHAN.equals(cooperative)) {
	                        	cooperative56 = true; 
	                        } else if (Cooperative.ACADEMIE.equals(cooperative)) {
	                        	cooperativeAcademie = true; 
	                        }
	                    }
	                }
	            }
    		}
    	}

        // CMS path
        String cmsPath = this.getCMSPath(nuxeoController);

        List<Event> events;
        // An empty CMS path returns null without querying.
        if (StringUtils.isEmpty(cmsPath)) {
            events = null;
        } else {
        	// The synchronization sources are read from the portal context and passed to the list
        	// command.
        	List<CalendarSynchronizationSource> listSource = getSynchronizationSources(portalControllerContext);
        	
            // Nuxeo command
            INuxeoCommand nuxeoCommand = new InteractikEventListCommand(NuxeoQueryFilterContext.CONTEXT_LIVE_N_PUBLISHED, cmsPath, start, end, listSource, cooperative22, cooperative29, cooperative35, cooperative56, cooperativeAcademie, agendaInteractik);
            // The flags and date range all go to one list command.
            Documents documents = (Documents) nuxeoController.executeNuxeoCommand(nuxeoCommand);

            events = new ArrayList<>(documents.size());
            for (Document document : documents) {
                // Documents lacking a start or an end date are skipped before fillEvent.
                if ((document.getDate("vevent:dtstart") != null) && (document.getDate("vevent:dtend") != null)) {
                    Event event = this.fillEvent(document, nuxeoController);
                    events.add(event);
                }
            }
        }

        // Null or a possibly empty list of filled events.
        return events;
    }


    /**
     * Adds the Interactik colour rules and fields on top of the base mapping; called for every
     * event this repository returns.
     */
    @Override
    protected Event fillEvent(Document document, NuxeoController nuxeoController) {
        // The base class builds the event and its type; the Interactik fields below are only set
        // when it is an InteractikEvent.
        Event event = super.fillEvent(document, nuxeoController);

        // The stored colour is the default, used when no departement rule applies.
        String bckgcolor = document.getString("vevent:color");
        
        String dept = document.getString("ttctik:departement");
        
        // Known codes replace the stored colour; for example "35" gives the ILE_ET_VILAINE colour,
        // while an unknown code such as "44" keeps vevent:color.
        if (dept != null) {
        	if ("aca".equals(dept)) bckgcolor = InteractikCalendarColor.ACADEMIE_BRETAGNE.toString();
        	else if ("22".equals(dept)) bckgcolor = InteractikCalendarColor.COTE_D_ARMOR.toString();
        	else if ("29".equals(dept)) bckgcolor = InteractikCalendarColor.FINISTERE.toString();
        	else if ("35".equals(dept))	bckgcolor = InteractikCalendarColor.ILE_ET_VILAINE.toString();
        	else if ("56".equals(dept)) bckgcolor = InteractikCalendarColor.MORBIHAN.toString();
        }
        
        // The current time, taken once for the past-event check.
        Date date = new Date();
        
        // A past event, one whose end is before now, is always grey, overriding both the stored
        // colour and the departement colour. An event without vevent:dtend is never grey.
        if ((document.getDate("vevent:dtend") != null) && date.after(document.getDate("vevent:dtend"))) bckgcolor = InteractikCalendarColor.GREYPAST.toString();        
        
        // Set after every rule, so the grey past colour takes precedence over the departement
        // colour.
        event.setBckgColor(bckgcolor);
        
        // Only InteractikEvent instances get the permalink and extra fields; any other event keeps
        // just the colour.
        if (event instanceof InteractikEvent) {
            InteractikEvent interactikEvent = (InteractikEvent) event;

            // A web id, when present, gives the permalink path; otherwise the document path is
            // used with an exact trailing ".proxy" removed, for example "/space/event.proxy"
            // becomes "/space/event".
            String webId = document.getString("ttc:webid");
            String path;
            if (StringUtils.isEmpty(webId)) {
                path = document.getPath();
                path = StringUtils.removeEnd(path, ".proxy");
            } else {
                path = NuxeoController.webIdToCmsPath(webId);
            }
            // The permalink is always built from the path chosen above.
            interactikEvent.setPermaLink(nuxeoController.createPermalink(path));

            // Département
            String departement = document.getString("ttctik:departement");
            // The raw code is stored as read, possibly null, separately from the colour mapping.
            interactikEvent.setDepartement(departement);

            // Ville
            String ville = document.getString("ttctik:ville");
            interactikEvent.setVille(ville);

            // URL inscription
            String urlInscription = document.getString("ttctik:urlInscription");
            // Stored as read; no check is made on the URL.
            interactikEvent.setUrlInscription(urlInscription);

            // Date début inscription
            Date debutInscription = document.getDate("ttctik:datedebutinscription");
            // The registration start may be null when the field is absent.
            interactikEvent.setDebutInscription(debutInscription);

            // Date fin inscription
            Date finInscription = document.getDate("ttctik:datefininscription");
            interactikEvent.setFinInscription(finInscription);

            // Organisteurs
            List<String> organisateurs = this.getEventProperties(document, "ttctik:organisateurs");
            // Null when the list property is missing or empty, as returned by getEventProperties.
            interactikEvent.setOrganisateurs(organisateurs);

            // Pôles disciplinaires
            List<String> polesDisciplinaires = this.getEventProperties(document, "ttctik:polesDisciplinaires");
            interactikEvent.setPolesDisciplinaires(polesDisciplinaires);

            // Thèmes
            List<String> themes = this.getEventProperties(document, "ttctik:themes");
            interactikEvent.setThemes(themes);

            // Niveaux
            List<String> niveaux = this.getEventProperties(document, "ttctik:niveaux");
            interactikEvent.setNiveaux(niveaux);

            // Contenus
            List<String> contenus = this.getEventProperties(document, "ttctik:contenus");
            interactikEvent.setContenus(contenus);

            // Repères DNE
            List<String> reperesDne = this.getEventProperties(document, "ttctik:reperesDne");
            // Same null-for-empty rule as the other list fields.
            interactikEvent.setReperesDne(reperesDne);
        }

        return event;
    }


    /**
     * Get event property.
     *
     * @param document document
     * @param propertyName property name
     * @return property
     */
    private List<String> getEventProperties(Document document, String propertyName) {
        // Reads a multi-valued document property as strings, in stored order.
        PropertyList list = document.getProperties().getList(propertyName);

        List<String> properties;
        // Missing and empty lists both give null, never an empty list, so callers and views must
        // handle null.
        if ((list == null) || list.isEmpty()) {
            properties = null;
        } else {
            properties = new ArrayList<>(list.size());

            // Values are copied by index, keeping their order; null entries are kept as they are.
            for (int i = 0; i < list.size(); i++) {
                String value = list.getString(i);
                properties.add(value);
            }
        }

        // A new list, so changing it does not touch the document's PropertyList.
        return properties;
    }


    /**
     * Builds a URL that opens the event preview portlet in a modal instead of the base preview
     * link.
     */
    @Override
    protected String getEventPreviewUrl(NuxeoController nuxeoController, Document document) {
        // Detail link
        Link detailLink = nuxeoController.getLink(document);
        // The detail URL is HTML-escaped before being passed as a window property to the preview
        // portlet.
        String detailUrl = StringEscapeUtils.escapeHtml(detailLink.getUrl());

        // Instance
        String instance = "interactik-calendar-event-preview-instance";

        // Properties
        Map<String, String> properties = new HashMap<>();
        // These window properties give the preview portlet the document path, the current page and
        // the escaped detail URL.
        properties.put("osivia.event-preview.path", document.getPath());
        properties.put("osivia.event-preview.page-id", nuxeoController.getPageId());
        properties.put("interactik.event-preview.detail-url", detailUrl);

        // URL
        String url;
        try {
            // A start-portlet URL for the named instance, opened as a modal window.
            url = portalUrlFactory.getStartPortletUrl(nuxeoController.getPortalCtx(), instance, properties, PortalUrlType.MODAL);
        } catch (PortalException e) {
            url = null;
            // On failure the error is logged and null is returned, so the caller must accept an
            // event with no preview URL.
            this.log.error("Error while computing event URL.", e);
        }

        return url;
    }

}
