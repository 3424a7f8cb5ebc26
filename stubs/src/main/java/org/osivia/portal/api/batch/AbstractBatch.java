/* Stand-in for the portal's API (outside code, see README): a job the portal schedules. */
package org.osivia.portal.api.batch;

import java.util.Map;

import javax.portlet.PortletContext;

public abstract class AbstractBatch {

    /** Portlet context of the application that registered the batch. */
    protected PortletContext portletContext;

    /** True if only the cluster's master node runs the batch. */
    public boolean isRunningOnMasterOnly() {
        return false;
    }

    /** Quartz cron expression; null means the batch is only run on demand. */
    public String getJobScheduling() {
        return null;
    }

    /** Runs the batch once. */
    public abstract void execute(Map<String, Object> parameters);

    public void setPortletContext(PortletContext portletContext) {
        this.portletContext = portletContext;
    }
}
