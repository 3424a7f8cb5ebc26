/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.utils;

/** Calendar period types. */
public enum PeriodTypes {

    DAY("day"), WEEK("week"), MONTH("month"), PLANNING("planning");

    private final String name;

    PeriodTypes(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /** Period type of that name, null if none. */
    public static PeriodTypes fromName(String name) {
        for (PeriodTypes type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }

}
