package fr.cybero.services.calendar.view.portlet.model;

import fr.cybero.services.calendar.common.InteractikCalendarConstant;

/**
 * Coopératives Interactik.
 */
public enum Cooperative {

    /** Côtes-d'Armor. */
    COTES_ARMOR(InteractikCalendarConstant.COOPERATIVE_22),
    /** Finistère. */
    FINISTERE(InteractikCalendarConstant.COOPERATIVE_29),
    /** Ille-et-Vilaine. */
    ILLE_ET_VILAINE(InteractikCalendarConstant.COOPERATIVE_35),
    /** Morbihan. */
    MORBIHAN(InteractikCalendarConstant.COOPERATIVE_56),
    /** Académie. */
    ACADEMIE(InteractikCalendarConstant.COOPERATIVE_ACADEMIE);


    /** Filter property name, in {@link InteractikFilters}. */
    private final String property;


    /**
     * Constructor.
     *
     * @param property filter property name
     */
    private Cooperative(String property) {
        this.property = property;
    }


    /**
     * Get cooperative from its name.
     *
     * @param name name
     * @return cooperative, or null if the name is unknown
     */
    public static Cooperative fromName(String name) {
        for (Cooperative cooperative : Cooperative.values()) {
            if (cooperative.name().equals(name)) {
                return cooperative;
            }
        }
        return null;
    }


    /**
     * Displayed indicator: every cooperative is offered in the choice.
     *
     * @return true
     */
    public boolean isDisplayed() {
        return true;
    }


    /**
     * Get filter property name.
     *
     * @return property name
     */
    public String getProperty() {
        return this.property;
    }

}
