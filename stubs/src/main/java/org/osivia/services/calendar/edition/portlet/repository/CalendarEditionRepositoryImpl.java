/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.edition.portlet.repository;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.PortletException;

import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.locator.Locator;
import org.osivia.portal.core.cms.BinaryDescription;
import org.osivia.portal.core.cms.CMSException;
import org.osivia.portal.core.cms.CMSServiceCtx;
import org.osivia.portal.core.cms.ICMSServiceLocator;
import org.osivia.services.calendar.common.model.CalendarColor;
import org.osivia.services.calendar.edition.portlet.model.CalendarSynchronizationSource;
import org.osivia.services.calendar.edition.portlet.model.Picture;
import org.springframework.stereotype.Repository;

/** Calendar edition repository implementation. */
@Repository
public class CalendarEditionRepositoryImpl implements CalendarEditionRepository {

    @Override
    public String getTitle(PortalControllerContext ctx, Document document) throws PortletException {
        return (document == null) ? null : document.getString("dc:title");
    }

    @Override
    public String getDescription(PortalControllerContext ctx, Document document) throws PortletException {
        return (document == null) ? null : document.getString("dc:description");
    }

    /** Vignette (ttc:vignette): binary URL, null URL when none. */
    @Override
    public Picture getVignette(PortalControllerContext ctx, Document document) throws PortletException {
        if (document == null) {
            return null;
        }
        Picture picture = new Picture();
        if (document.getProperties().getMap("ttc:vignette") != null) {
            BinaryDescription binary = new BinaryDescription(BinaryDescription.Type.FILE, document.getPath());
            binary.setFieldName("ttc:vignette");
            binary.setDocument(document);
            CMSServiceCtx cmsContext = new CMSServiceCtx();
            cmsContext.setPortalControllerContext(ctx);
            try {
                ICMSServiceLocator locator = Locator.findMBean(ICMSServiceLocator.class, "osivia:service=CmsServiceLocator");
                picture.setUrl(locator.getCMSService().getBinaryResourceURL(cmsContext, binary).getUrl());
            } catch (CMSException e) {
                throw new PortletException(e);
            }
        }
        return picture;
    }

    /** Sources of cal:sources (maps with url, sourceId, displayName, color). */
    @Override
    public List<CalendarSynchronizationSource> getSynchronizationSources(PortalControllerContext ctx, Document document)
            throws PortletException {
        List<CalendarSynchronizationSource> sources = new ArrayList<CalendarSynchronizationSource>();
        PropertyList list = (document == null) ? null : document.getProperties().getList("cal:sources");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PropertyMap map = list.getMap(i);
                CalendarSynchronizationSource source = new CalendarSynchronizationSource();
                source.setId(map.getString("sourceId"));
                source.setUrl(map.getString("url"));
                source.setDisplayName(map.getString("displayName"));
                source.setColor(CalendarColor.fromId(map.getString("color")));
                sources.add(source);
            }
        }
        return sources;
    }

}
