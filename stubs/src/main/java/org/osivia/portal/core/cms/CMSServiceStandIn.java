/* Stand-in for the portal's CMS service (outside code, see README): binary URLs "/portal/binary?path=P&fieldName=F". */
package org.osivia.portal.core.cms;

import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.urls.Link;
import org.osivia.portal.api.urls.PortalUrlFactoryStandIn;

public class CMSServiceStandIn implements ICMSService {

    @Override
    public Link getBinaryResourceURL(CMSServiceCtx cmsContext, BinaryDescription binary) throws CMSException {
        if (binary == null || binary.getPath() == null) {
            throw new CMSException("no binary path");
        }
        String field = binary.getFieldName();
        if (field != null && field.indexOf('/') < 0 && binary.getDocument() instanceof Document
                && ((Document) binary.getDocument()).getProperties().get(field) == null) {
            throw new CMSException("no binary in " + field + " of " + binary.getPath());
        }
        StringBuilder url = new StringBuilder("/portal/binary?path=").append(PortalUrlFactoryStandIn.encode(binary.getPath()));
        if (field != null) {
            url.append("&fieldName=").append(PortalUrlFactoryStandIn.encode(field));
        }
        return new Link(url.toString(), false);
    }
}
