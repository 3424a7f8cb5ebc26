/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.common.model;

/** Base calendar colours. */
public enum CalendarColor implements ICalendarColor {

    MAIN("main"), ORANGE("orange"), YELLOW("yellow"), GREEN("green"), TEAL("teal"), BLUE("blue"), PURPLE("purple"), PINK("pink"), RED("red");

    /** Default colour. */
    public static final CalendarColor DEFAULT = MAIN;

    private final String id;

    CalendarColor(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return this.id;
    }

    /** Colour of that id, else the default colour. */
    public static CalendarColor fromId(String id) {
        for (CalendarColor color : values()) {
            if (color.id.equals(id)) {
                return color;
            }
        }
        return DEFAULT;
    }

}
