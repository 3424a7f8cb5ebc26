package fr.cybero.services.calendar.common.model;

import org.osivia.services.calendar.common.model.ICalendarColor;

/**
 * Interactik calendar colors: the base colors and the cooperative colors.
 *
 * @see ICalendarColor
 */
public enum InteractikCalendarColor implements ICalendarColor {

    /** Main color. */
    MAIN("main"),
    /** Orange. */
    ORANGE("orange"),
    /** Yellow. */
    YELLOW("yellow"),
    /** Green. */
    GREEN("green"),
    /** Teal. */
    TEAL("teal"),
    /** Blue. */
    BLUE("blue"),
    /** Purple. */
    PURPLE("purple"),
    /** Pink. */
    PINK("pink"),
    /** Red. */
    RED("red"),
    /** Académie de Bretagne. */
    ACADEMIE_BRETAGNE("academie-bretagne"),
    /** Côtes-d'Armor. */
    COTE_D_ARMOR("cote-d-armor"),
    /** Finistère. */
    FINISTERE("finistere"),
    /** Ille-et-Vilaine. */
    ILE_ET_VILAINE("ile-et-vilaine"),
    /** Morbihan. */
    MORBIHAN("morbihan"),
    /** Événement passé. */
    GREYPAST("greypast");


    /** Default color. */
    public static final InteractikCalendarColor DEFAULT = MAIN;

    /** Identifier. */
    private final String id;


    /**
     * Constructor.
     *
     * @param id identifier
     */
    private InteractikCalendarColor(String id) {
        this.id = id;
    }


    /**
     * Get color from identifier.
     *
     * @param id identifier
     * @return color, or the default color if the identifier is unknown
     */
    public static InteractikCalendarColor fromId(String id) {
        for (InteractikCalendarColor color : InteractikCalendarColor.values()) {
            if (color.id.equals(id)) {
                return color;
            }
        }
        return DEFAULT;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return this.id;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return this.id;
    }

}
