/* Stand-in for the Nuxeo automation client's document model (outside code, see README). */
package org.nuxeo.ecm.automation.client.model;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Properties as the wire carries them: strings, nested maps and lists. */
public class PropertyMap {

    private final Map<String, Object> map = new LinkedHashMap<>();

    public PropertyMap set(String key, Object value) {
        this.map.put(key, toWire(value));
        return this;
    }

    public Object get(String key) {
        return this.map.get(key);
    }

    public String getString(String key) {
        Object value = this.map.get(key);
        return (value instanceof String) ? (String) value : null;
    }

    public Date getDate(String key) {
        return parseDate(this.getString(key));
    }

    public PropertyMap getMap(String key) {
        Object value = this.map.get(key);
        return (value instanceof PropertyMap) ? (PropertyMap) value : null;
    }

    public PropertyList getList(String key) {
        Object value = this.map.get(key);
        return (value instanceof PropertyList) ? (PropertyList) value : null;
    }

    public Set<String> getKeys() {
        return Collections.unmodifiableSet(this.map.keySet());
    }

    @Override
    public String toString() {
        return this.map.toString();
    }

    /** Converts a value to its wire form (ISO 8601 UTC dates, "true"/"false", strings). */
    static Object toWire(Object value) {
        if ((value == null) || (value instanceof String) || (value instanceof PropertyMap) || (value instanceof PropertyList)) {
            return value;
        } else if (value instanceof Calendar) {
            return toWire(((Calendar) value).getTime());
        } else if (value instanceof Date) {
            return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(((Date) value).toInstant());
        }
        return value.toString();
    }

    /** Parses ISO 8601 (with or without millis / zone; no zone = JVM default zone) or yyyy-MM-dd; null if not a date. */
    static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        try {
            TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest((value.length() == 10) ? value + "T00:00" : value,
                    ZonedDateTime::from, LocalDateTime::from);
            ZonedDateTime time = (parsed instanceof LocalDateTime) ? ((LocalDateTime) parsed).atZone(ZoneId.systemDefault()) : (ZonedDateTime) parsed;
            return Date.from(time.toInstant());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
