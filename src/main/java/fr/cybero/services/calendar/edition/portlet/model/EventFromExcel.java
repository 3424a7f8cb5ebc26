/*
 * Holds one event read from an import row as an immutable value. Every field is final and set once
 * by the constructor, and the class offers only getters. Dates arrive already parsed as Date, and
 * allDay is a primitive boolean, so it can never be unset.
 */
package fr.cybero.services.calendar.edition.portlet.model;

import java.util.Date;

/**
 * Event read from an imported Excel (CSV) row.
 */
public class EventFromExcel {

    /** Title. */
    private final String title;
    /** Start date. */
    private final Date startDate;
    /** End date. */
    private final Date endDate;
    /** All day indicator. */
    private final boolean allDay;
    /** Description. */
    private final String description;
    /** Code département. */
    private final String codeDepartment;
    /** Ville. */
    private final String city;
    /** Lieu. */
    private final String location;
    /** Date de début d'inscription. */
    private final Date startDateRegistration;
    /** Date de fin d'inscription. */
    private final Date endDateRegistration;
    /** URL d'inscription. */
    private final String urlRegistration;


    /**
     * Constructor.
     */
    public EventFromExcel(String title, Date startDate, Date endDate, boolean allDay, String description, String codeDepartment, String city,
            String location, Date startDateRegistration, Date endDateRegistration, String urlRegistration) {
        // The eleven arguments are positional, and several share a type: six strings and four
        // dates. Swapping two of the same type at a call site still compiles, so keep the order
        // title, start, end, all day, description, department code, city, location, registration
        // start, registration end, registration URL.
        super();
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.allDay = allDay;
        this.description = description;
        this.codeDepartment = codeDepartment;
        this.city = city;
        this.location = location;
        this.startDateRegistration = startDateRegistration;
        this.endDateRegistration = endDateRegistration;
        this.urlRegistration = urlRegistration;
    }


    public String getTitle() {
        return this.title;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public boolean isAllDay() {
        return this.allDay;
    }

    public String getDescription() {
        return this.description;
    }

    public String getCodeDepartment() {
        return this.codeDepartment;
    }

    public String getCity() {
        return this.city;
    }

    public String getLocation() {
        return this.location;
    }

    /**
     * The getters return the same Date objects given to the constructor, so changing one changes
     * it for every holder of this event.
     */
    public Date getStartDateRegistration() {
        return this.startDateRegistration;
    }

    public Date getEndDateRegistration() {
        return this.endDateRegistration;
    }

    public String getUrlRegistration() {
        return this.urlRegistration;
    }

}
