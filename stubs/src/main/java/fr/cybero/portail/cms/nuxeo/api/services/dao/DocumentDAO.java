/* Stand-in for the CMS API (outside code, see README): turns Nuxeo documents into DTOs. */
package fr.cybero.portail.cms.nuxeo.api.services.dao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;

public final class DocumentDAO {

    private static final DocumentDAO INSTANCE = new DocumentDAO();

    private DocumentDAO() {
    }

    public static DocumentDAO getInstance() {
        return INSTANCE;
    }

    /** DTO of the document, property maps and lists turned into Map and List; null stays null. */
    public DocumentDTO toDTO(Document document) {
        if (document == null) {
            return null;
        }
        Map<String, Object> properties = toMap(document.getProperties());
        return new DocumentDTO(document.getId(), document.getPath(), document.getType(), document.getTitle(), properties);
    }

    private static Map<String, Object> toMap(PropertyMap map) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (map != null) {
            for (String key : map.getKeys()) {
                result.put(key, toJava(map.get(key)));
            }
        }
        return result;
    }

    private static Object toJava(Object value) {
        if (value instanceof PropertyMap) {
            return toMap((PropertyMap) value);
        } else if (value instanceof PropertyList) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : ((PropertyList) value).list()) {
                list.add(toJava(item));
            }
            return list;
        }
        return value;
    }
}
