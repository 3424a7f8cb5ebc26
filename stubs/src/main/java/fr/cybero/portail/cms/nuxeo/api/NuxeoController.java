/* Stand-in for the CMS API (outside code, see README): runs Nuxeo commands and computes CMS paths and links for a portlet. */
package fr.cybero.portail.cms.nuxeo.api;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

import org.nuxeo.ecm.automation.client.MemoryRepository;
import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.urls.Link;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;

import fr.cybero.portail.cms.nuxeo.api.cms.NuxeoDocumentContext;

public class NuxeoController {

    private final PortalControllerContext portalCtx;
    /** Kept for the caller; the in-memory repository has neither users nor cache. */
    private int authType;
    private int cacheType;

    public NuxeoController(PortletContext portletCtx) {
        this(new PortalControllerContext(portletCtx, null, null));
    }

    public NuxeoController(PortletRequest request, PortletResponse response, PortletContext portletCtx) {
        this(new PortalControllerContext(portletCtx, request, response));
    }

    public NuxeoController(PortalControllerContext portalCtx) {
        this.portalCtx = portalCtx;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    /** Runs the command on the repository's session; a checked exception comes back as a RuntimeException. */
    public Object executeNuxeoCommand(INuxeoCommand command) {
        try {
            return command.execute(MemoryRepository.get().getSession());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Nuxeo command " + command.getId() + " failed", e);
        }
    }

    /** Content path of the window (window property "osivia.cms.uri"). */
    public String getContentPath() {
        PortalWindow window = this.getWindow();
        return window == null ? null : window.getProperty("osivia.cms.uri");
    }

    /** The path as given (no path variables in this portal). */
    public String getComputedPath(String path) {
        return path;
    }

    public NuxeoDocumentContext getDocumentContext(String path) {
        return new NuxeoDocumentContext(path);
    }

    public static String webIdToCmsPath(String webId) {
        return "/_webid_/" + webId;
    }

    public String createPermalink(String path) {
        return path == null ? null : "/portal/permalink" + path;
    }

    /** Portal link that shows the document. */
    public Link getLink(Document document) {
        return new Link("/portal/cms" + document.getPath(), false);
    }

    /** Page id (page property "osivia.pageId"). */
    public String getPageId() {
        PortalWindow window = this.getWindow();
        return window == null ? null : window.getPageProperty("osivia.pageId");
    }

    public PortletRequest getRequest() {
        return this.portalCtx.getRequest();
    }

    public PortletResponse getResponse() {
        return this.portalCtx.getResponse();
    }

    public PortletContext getPortletCtx() {
        return this.portalCtx.getPortletCtx();
    }

    public PortalControllerContext getPortalCtx() {
        return this.portalCtx;
    }

    private PortalWindow getWindow() {
        PortletRequest request = this.getRequest();
        return request == null ? null : WindowFactory.getWindow(request);
    }
}
