/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.event.edition.portlet.repository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.portlet.PortletException;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.time.DateUtils;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.Attachment;
import org.osivia.services.calendar.common.model.Attachments;
import org.osivia.services.calendar.common.model.CalendarEventDates;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/** Event edition repository: reads the event document (saving is the subclass's). */
public abstract class CalendarEventEditionRepositoryImpl implements CalendarEventEditionRepository {

    @Autowired
    protected ApplicationContext applicationContext;

    @Override
    public String getTitle(PortalControllerContext ctx, Document document) throws PortletException {
        return (document == null) ? null : document.getString("dc:title");
    }

    @Override
    public boolean isAllDay(PortalControllerContext ctx, Document document) throws PortletException {
        return (document != null) && BooleanUtils.toBoolean(document.getString("vevent:allDay"));
    }

    /** Document dates; for a new event the next full hour to one hour later, or today to tomorrow when all day. */
    @Override
    public CalendarEventDates getDates(PortalControllerContext ctx, Document document, boolean allDay) throws PortletException {
        Date start = (document == null) ? null : document.getDate("vevent:dtstart");
        Date end = (document == null) ? null : document.getDate("vevent:dtend");
        if (start == null) {
            if (allDay) {
                start = DateUtils.truncate(new Date(), Calendar.DATE);
                end = DateUtils.addDays(start, 1);
            } else {
                start = DateUtils.addHours(DateUtils.truncate(new Date(), Calendar.HOUR_OF_DAY), 1);
                end = DateUtils.addHours(start, 1);
            }
        } else if (end == null) {
            end = allDay ? DateUtils.addDays(start, 1) : DateUtils.addHours(start, 1);
        }
        CalendarEventDates dates = new CalendarEventDates();
        dates.setStartDate(start);
        dates.setEndDate(end);
        return dates;
    }

    @Override
    public String getLocation(PortalControllerContext ctx, Document document) throws PortletException {
        return (document == null) ? null : document.getString("vevent:location");
    }

    @Override
    public String getDescription(PortalControllerContext ctx, Document document) throws PortletException {
        return (document == null) ? null : document.getString("note:note");
    }

    /** Attachments of files:files, index = position in the list. */
    @Override
    public Attachments getAttachments(PortalControllerContext ctx, Document document) throws PortletException {
        List<Attachment> files = new ArrayList<Attachment>();
        PropertyList list = (document == null) ? null : document.getProperties().getList("files:files");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PropertyMap blob = list.getMap(i).getMap("file");
                Attachment attachment = new Attachment();
                attachment.setIndex(i);
                attachment.setFileName((blob == null) ? null : blob.getString("name"));
                files.add(attachment);
            }
        }
        Attachments attachments = new Attachments();
        attachments.setFiles(files);
        return attachments;
    }

}
