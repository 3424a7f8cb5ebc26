package fr.cybero.services.calendar.configuration;

import fr.cybero.portail.cms.nuxeo.api.services.dao.DocumentDAO;
import fr.cybero.services.calendar.batch.SynchronizationEvrigoBatch;

import javax.portlet.PortletContext;

import org.osivia.portal.api.batch.IBatchService;
import org.osivia.portal.api.internationalization.IBundleFactory;
import org.osivia.portal.api.locator.Locator;
import org.osivia.portal.api.notifications.INotificationsService;
import org.osivia.portal.api.urls.IPortalUrlFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.portlet.context.PortletContextAware;
import org.springframework.web.portlet.multipart.CommonsPortletMultipartResolver;
import org.springframework.web.portlet.multipart.PortletMultipartResolver;
import org.springframework.web.servlet.view.InternalResourceViewResolver;
import org.springframework.web.servlet.view.JstlView;

/**
 * Interactik calendar configuration: the application's beans, the portal services it uses, and
 * the registration of the Evrigo synchronization batch.
 */
@Configuration
@ComponentScan(basePackages = {"fr.cybero.services.calendar", "org.osivia.services.calendar"})
public class InteractikCalendarConfiguration implements PortletContextAware {

    /**
     * Constructor.
     */
    public InteractikCalendarConfiguration() {
        super();
    }


    /**
     * Register the Evrigo synchronization batch with the portal, once its portlet context is set.
     */
    @Override
    public void setPortletContext(PortletContext portletContext) {
        SynchronizationEvrigoBatch batch = new SynchronizationEvrigoBatch();
        batch.setPortletContext(portletContext);
        Locator.findMBean(IBatchService.class, "osivia:service=BatchService").addBatch(batch);
    }


    /**
     * Get view resolver.
     *
     * @return view resolver
     */
    @Bean
    public InternalResourceViewResolver getViewResolver() {
        InternalResourceViewResolver viewResolver = new InternalResourceViewResolver();
        viewResolver.setCache(true);
        viewResolver.setViewClass(JstlView.class);
        viewResolver.setPrefix("/WEB-INF/jsp/");
        viewResolver.setSuffix(".jsp");
        return viewResolver;
    }


    /**
     * Get multipart resolver.
     *
     * @return multipart resolver
     */
    @Bean(name = "portletMultipartResolver")
    public PortletMultipartResolver getMultipartResolver() {
        return new CommonsPortletMultipartResolver();
    }


    /**
     * Get internationalization bundle factory.
     *
     * @return bundle factory
     */
    @Bean
    public IBundleFactory getBundleFactory() {
        return Locator.findMBean(IBundleFactory.class, "osivia:service=InternationalizationService");
    }


    /**
     * Get notifications service.
     *
     * @return notifications service
     */
    @Bean
    public INotificationsService getNotificationsService() {
        return Locator.findMBean(INotificationsService.class, "osivia:service=NotificationsService");
    }


    /**
     * Get portal URL factory.
     *
     * @return portal URL factory
     */
    @Bean
    public IPortalUrlFactory getPortalUrlFactory() {
        return Locator.findMBean(IPortalUrlFactory.class, "osivia:service=UrlFactory");
    }


    /**
     * Get document DAO.
     *
     * @return document DAO
     */
    @Bean
    public DocumentDAO getDocumentDao() {
        return DocumentDAO.getInstance();
    }

}
