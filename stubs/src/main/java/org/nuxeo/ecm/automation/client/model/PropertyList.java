/* Stand-in for the Nuxeo automation client's document model (outside code, see README). */
package org.nuxeo.ecm.automation.client.model;

import java.util.ArrayList;
import java.util.List;

/** A list property value (strings or property maps). */
public class PropertyList {

    private final List<Object> list;

    public PropertyList() {
        this.list = new ArrayList<>();
    }

    public PropertyList(List<Object> list) {
        this();
        for (Object item : list) {
            this.add(item);
        }
    }

    public int size() {
        return this.list.size();
    }

    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    public String getString(int index) {
        Object value = this.list.get(index);
        return (value instanceof String) ? (String) value : null;
    }

    public PropertyMap getMap(int index) {
        Object value = this.list.get(index);
        return (value instanceof PropertyMap) ? (PropertyMap) value : null;
    }

    public PropertyList add(Object value) {
        this.list.add(PropertyMap.toWire(value));
        return this;
    }

    public List<Object> list() {
        return this.list;
    }

    @Override
    public String toString() {
        return this.list.toString();
    }
}
