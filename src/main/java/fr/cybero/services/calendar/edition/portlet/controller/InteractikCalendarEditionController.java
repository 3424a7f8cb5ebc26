/*
 * Adds Excel/CSV event import to the calendar edition portlet and swaps in the Interactik view.
 * The import action checks the upload's content type against an accepted list, then reads every
 * record with Commons CSV in Excel format. Each data row becomes an EventFromExcel through
 * buildEvent. Parsing is all or nothing: the first bad row cancels the import and shows its
 * localized message as an error notification. When every row parses, the whole list goes to one
 * Nuxeo command that creates the events under the current content path, and a success notification
 * reports how many were imported.
 */
package fr.cybero.services.calendar.edition.portlet.controller;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.portail.cms.nuxeo.api.NuxeoController;
import fr.cybero.services.calendar.edition.portlet.model.EventFromExcel;
import fr.cybero.services.calendar.edition.portlet.model.InteractikCalendarEditionForm;
import fr.cybero.services.calendar.edition.portlet.repository.command.InteractikImportEventsFromExcelCommand;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.internationalization.Bundle;
import org.osivia.portal.api.internationalization.IBundleFactory;
import org.osivia.portal.api.notifications.INotificationsService;
import org.osivia.portal.api.notifications.NotificationsType;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.edition.portlet.controller.CalendarEditionController;
import org.osivia.services.calendar.edition.portlet.model.CalendarEditionForm;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.portlet.bind.annotation.ActionMapping;
import org.springframework.web.portlet.bind.annotation.RenderMapping;

/**
 * Interactik calendar edition controller.
 */

@Controller
@RequestMapping("VIEW")
@SessionAttributes("form")
@Primary
public class InteractikCalendarEditionController extends CalendarEditionController {

    /**
     * Supplies the locale bundle used for every notification text and every parse error message in
     * the import.
     */
    @Autowired
    private IBundleFactory bundleFactory;
    /** Date format */
    private static final String DATE_FORMAT = "dd/MM/yy";

    /** DateTime format */
    private static final String DATE_TIME_FORMAT = "dd/MM/yy HH:mm:ss";

    /**
     * Shows the import outcome to the user: the success count, a wrong-format error or a row parse
     * error.
     */
    @Autowired
    private INotificationsService notificationsService;

    /**
     * List of mime types accepted as Excel file.
     * This list is more permissive than the official list of mime types for Excel file.
     */
    private static final String[] excelMimeTypes = { "application/vnd.ms-excel", "application/msexcel", "application/x-msexcel", "application/x-ms-excel",
            "application/x-excel", "application/x-dos_ms_excel", "application/xls", "application/x-xls",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.oasis.opendocument.spreadsheet",
            "application/vnd-xls", "application/vnd.ms-excel", "application/octet-stream", "text/xls", "text/csv" };

    /**
     * Constructor.
     */
    public InteractikCalendarEditionController() {
        super();
    }

    /**
     * Runs the parent view so its model setup still happens, but ignores its returned view name
     * and renders the Interactik page instead.
     */
    @Override
    @RenderMapping
    public String view(RenderRequest request, RenderResponse response, @ModelAttribute("options") CalendarEditionOptions options) throws PortletException {
        // Parent view
        super.view(request, response, options);

        // Interactik view
        return "view-interactik";
    }

    /**
     * Import events from an uploaded Excel file into the calendar.
     *
     * @param request Action request
     * @param response Action response
     * @param form calendar edition form
     * @throws PortletException
     * @throws IOException
     */
    @ActionMapping(name = "save", params = "import-submit")
    public void uploadImport(ActionRequest request, ActionResponse response, @ModelAttribute("form") CalendarEditionForm form) throws PortletException,
            IOException {
        Locale locale = request.getLocale();
        // Messages are resolved in the requester's locale, so notification and parse error texts
        // follow that locale.
        Bundle bundle = this.bundleFactory.getBundle(locale);
        PortalControllerContext portalControllerContext = new PortalControllerContext(this.portletContext, request, response);

        // The session form must be an InteractikCalendarEditionForm; any other form class fails
        // this cast with a ClassCastException before the upload is read.
        InteractikCalendarEditionForm iForm = (InteractikCalendarEditionForm) form;
        MultipartFile upload = iForm.getUploadedTemporaryFile();

        // Mime type lookup strategy
        MimeType mimeType = null;
        // Upload may be null
        if (upload != null) {
            // A content type that cannot be parsed leaves mimeType null, which leads to the
            // wrong-format notification, the same as a missing upload.
            try {
                String contentType = upload.getContentType();
                mimeType = new MimeType(contentType);
            } catch (MimeTypeParseException e) {
                mimeType = null;
            }
        }

        // Is imported file a Excel file ?
        boolean isExcelMime = false;
        if (mimeType != null) {
            for (String excelMime : InteractikCalendarEditionController.excelMimeTypes) {
                try {
                    // MimeType.match compares only primary type and subtype and ignores
                    // parameters, so an upload sent as text/csv; charset=UTF-8 still matches
                    // text/csv.
                    if (mimeType.match(excelMime)) {
                        isExcelMime = true;
                        break;
                    }
                } catch (MimeTypeParseException e) {
                    // mime types are correct, no need to care about this exception
                }
            }
        }

        // let's proceed to import only if we are dealing with a Excel file
        if (isExcelMime) {
            boolean error = false;
            // Records are decoded in the platform default charset and split with Excel CSV rules
            // (comma separator, double-quote quoting), one record per row.
            CSVParser parser = CSVParser.parse(upload.getInputStream(), Charset.defaultCharset(), CSVFormat.EXCEL);
            List<EventFromExcel> events = new ArrayList<EventFromExcel>();
            try {
                for (CSVRecord csvRecord : parser) {
                    // "startDate","endDate","allDay","startTime","endTime","title","description","codeDepartment","city","location",
                    // "startDateRegistration","endDateRegistration","UrlRegistration"
                    // skip first line
                    if ("startDate".equals(csvRecord.get(0))) {
                        // Any row whose first cell is exactly startDate is skipped as a header,
                        // wherever it appears; a file without that header has all of its rows
                        // imported.
                        continue;
                    }
                    // csv file parsing
                    try {
                        // Rows are kept in file order, and the command later creates documents in
                        // that same order.
                        events.add(this.buildEvent(csvRecord, bundle));
                    } catch (ParseException e) {
                        // Dropping the rows already parsed and leaving the loop makes the import
                        // all or nothing: one bad row means no event is created.
                        events = new ArrayList<EventFromExcel>();
                        // error during parsing: display exception as UI notification
                        this.notificationsService.addSimpleNotification(portalControllerContext, e.getMessage(), NotificationsType.ERROR);
                        error = true;
                        break;
                    }
                }
            } finally {
                // The parser is closed on every path, including when a row throws an unchecked
                // exception.
                parser.close();
            }
            if (!error) {
                // import into nuxeo context
                NuxeoController nuxeoController = new NuxeoController(portalControllerContext);
                // The calendar's base CMS path only feeds the command's identifier, while the
                // content path is where the new event documents are created.
                String cmsPath = this.getCMSPath(nuxeoController);
                String parentPath = nuxeoController.getContentPath();
                INuxeoCommand nuxeoCommand = new InteractikImportEventsFromExcelCommand(cmsPath, parentPath, events);
                // For example, three valid data rows lead to three created documents and a success
                // message formatted with the count 3.
                nuxeoController.executeNuxeoCommand(nuxeoCommand);
                // success notification
                this.notificationsService.addSimpleNotification(portalControllerContext,
                        bundle.getString("TIK_SUCCESS_IMPORT_EXCEL", events.size()), NotificationsType.SUCCESS);
            }
        } else {
            // Exception notification
            String message = bundle.getString("TIK_WRONG_FORMAT_FILE_TO_IMPORT");
            // Reached for a missing upload, an unparseable content type or a type outside the
            // accepted list; nothing is parsed in that case.
            this.notificationsService.addSimpleNotification(portalControllerContext, message, NotificationsType.ERROR);
        }
    }

    /**
     * Maps one CSV row of at least 13 columns to an event: 0 start date, 1 end date, 2 all-day
     * flag, 3 and 4 start and end times, 5 title, 6 description, 7 department code, 8 city, 9
     * location, 10 and 11 registration dates, 12 registration URL. Each failure is rethrown as a
     * ParseException at offset 0 that carries only a localized message, which the caller shows as
     * is. Asking for a column past the row's end throws from CSVRecord.get instead of a
     * ParseException.
     */
    private EventFromExcel buildEvent(CSVRecord csvRecord, Bundle bundle) throws ParseException {
        boolean allDay = false;
        if (StringUtils.isNotEmpty(csvRecord.get(2))) {
            // BooleanUtils.toBoolean accepts true, yes and on in any case. Any other text, such as
            // 1, gives false, and an empty cell also leaves the flag false.
            allDay = BooleanUtils.toBoolean(csvRecord.get(2));
        }
        Date startDate;
        Date endDate;
        SimpleDateFormat format = new SimpleDateFormat(InteractikCalendarEditionController.DATE_TIME_FORMAT);
        // All-day rows ignore the time columns and pin both dates to midnight: 05/03/21 becomes
        // 05/03/21 00:00:00, read as 5 March 2021 at 00:00 in the default time zone.
        if (allDay) {
            try {
                startDate = format.parse(csvRecord.get(0) + " " + "00:00:00");
            } catch (ParseException e) {
                throw new ParseException(bundle.getString("TIK_PARSE_ERROR_START_DATE"), 0);
            }
            try {
                endDate = format.parse(csvRecord.get(1) + " " + "00:00:00");
            } catch (ParseException e) {
                throw new ParseException(bundle.getString("TIK_PARSE_ERROR_END_DATE"), 0);
            }
        } else {
            try {
                // Timed rows join the date and time cells with a space, so columns 3 and 4 must be
                // HH:mm:ss. For example, 05/03/21 with 14:30:00 gives 14:30 on that day, while
                // 14:30 alone fails to parse.
                startDate = format.parse(csvRecord.get(0) + " " + csvRecord.get(3));
            } catch (ParseException e) {
                throw new ParseException(bundle.getString("TIK_PARSE_ERROR_START_DATE_TIME"), 0);
            }
            try {
                endDate = format.parse(csvRecord.get(1) + " " + csvRecord.get(4));
            } catch (ParseException e) {
                throw new ParseException(bundle.getString("TIK_PARSE_ERROR_END_DATE_TIME"), 0);
            }
        }
        String title = csvRecord.get(5);
        String description = csvRecord.get(6);
        String codeDept = csvRecord.get(7);
        // The department code is the only text column that must be filled; title, description,
        // city, location and URL may be empty.
        if (StringUtils.isEmpty(codeDept)) {
            throw new ParseException(bundle.getString("TIK_PARSE_ERROR_CODE_DEPT"), 0);
        }
        String city = csvRecord.get(8);
        String location = csvRecord.get(9);
        String strStartRegistration = csvRecord.get(10);
        Date startDateRegistration = null;
        Date endDateRegistration = null;
        format = new SimpleDateFormat(InteractikCalendarEditionController.DATE_FORMAT);
        // Registration dates are read strictly as dd/MM/yy, so an impossible day such as 31/02/21
        // is rejected instead of rolling over into March.
        format.setLenient(false);
        if (StringUtils.isNotEmpty(strStartRegistration)) {
            try {
                startDateRegistration = format.parse(strStartRegistration);
            } catch (ParseException e) {
                throw new ParseException(bundle.getString("TIK_PARSE_ERROR_START_DATE_REGISTRATION"), 0);
            }
        }
        String recordEndDateRegistration = csvRecord.get(11);
        // An empty registration end date stays null, like an empty start date above, so both
        // registration dates are optional.
        if (StringUtils.isEmpty(recordEndDateRegistration)) {
            endDateRegistration = null;
        } else {
            try {
            endDateRegistration = format.parse(recordEndDateRegistration);
            } catch (ParseException e) {
                throw new ParseException(bundle.getString("TIK_PARSE_ERROR_END_DATE_REGISTRATION"), 0);
            }    
        }
        String urlRegistration = csvRecord.get(12);

        return new EventFromExcel(title, startDate, endDate, allDay, description, codeDept, city, location, startDateRegistration, endDateRegistration,
                urlRegistration);
    }

    /**
     * Get formatted calendar CMS paths.
     *
     * @param nuxeoController Nuxeo controller
     * @return formatted paths
     * @throws PortletException
     */
    protected String getCMSPath(NuxeoController nuxeoController) throws PortletException {
        // Reads the base CMS path from the current page's osivia.cms.basePath property and passes
        // it through the controller's path computation.
        PortalWindow window = WindowFactory.getWindow(nuxeoController.getRequest());
        String cmsPath = window.getPageProperty("osivia.cms.basePath");
        return nuxeoController.getComputedPath(cmsPath);
    }
}
