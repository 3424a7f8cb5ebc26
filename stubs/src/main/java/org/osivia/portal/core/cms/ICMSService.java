/* Stand-in for the portal's CMS layer (outside code, see README): the CMS service. */
package org.osivia.portal.core.cms;

import org.osivia.portal.api.urls.Link;

public interface ICMSService {

    /** Link that downloads the described binary. */
    Link getBinaryResourceURL(CMSServiceCtx cmsContext, BinaryDescription binary) throws CMSException;
}
