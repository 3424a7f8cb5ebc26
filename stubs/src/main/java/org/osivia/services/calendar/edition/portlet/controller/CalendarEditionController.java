/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.edition.portlet.controller;

import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.edition.portlet.model.CalendarEditionForm;
import org.osivia.services.calendar.edition.portlet.service.CalendarEditionService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.portlet.bind.annotation.RenderMapping;
import org.springframework.web.portlet.context.PortletContextAware;

/** Calendar edition portlet controller. */
public class CalendarEditionController implements PortletContextAware {

    /** Portlet context. */
    protected PortletContext portletContext;

    /** Calendar edition service. */
    @Autowired
    protected CalendarEditionService service;

    @Override
    public void setPortletContext(PortletContext portletContext) {
        this.portletContext = portletContext;
    }

    /** Default render: the "view" page. */
    @RenderMapping
    public String view(RenderRequest request, RenderResponse response, @ModelAttribute("options") CalendarEditionOptions options) throws PortletException {
        return "view";
    }

    @ModelAttribute("options")
    public CalendarEditionOptions getOptions(PortletRequest request, PortletResponse response) throws PortletException {
        return this.service.getEditionOptions(new PortalControllerContext(this.portletContext, request, response));
    }

    @ModelAttribute("form")
    public CalendarEditionForm getForm(PortletRequest request, PortletResponse response) throws PortletException {
        return this.service.getForm(new PortalControllerContext(this.portletContext, request, response));
    }

}
