/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.edition.portlet.model;

import java.util.List;
import org.osivia.services.calendar.common.model.CalendarColor;

/** Calendar edition form. */
public class CalendarEditionForm {

    private String title;
    private String description;
    private Picture vignette;
    private CalendarColor color;
    private List<CalendarSynchronizationSource> synchronizationSources;
    public String getTitle() { return this.title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return this.description; }
    public void setDescription(String description) { this.description = description; }
    public Picture getVignette() { return this.vignette; }
    public void setVignette(Picture vignette) { this.vignette = vignette; }
    public CalendarColor getColor() { return this.color; }
    public void setColor(CalendarColor color) { this.color = color; }
    public List<CalendarSynchronizationSource> getSynchronizationSources() { return this.synchronizationSources; }

    public void setSynchronizationSources(List<CalendarSynchronizationSource> synchronizationSources) {
        this.synchronizationSources = synchronizationSources;
    }

}
