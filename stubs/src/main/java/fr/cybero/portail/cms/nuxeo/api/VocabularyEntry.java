/* Stand-in for the CMS API (outside code, see README): a vocabulary and its entries. */
package fr.cybero.portail.cms.nuxeo.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class VocabularyEntry {

    private final String id;
    private final String label;
    private final Map<String, VocabularyEntry> children = new LinkedHashMap<String, VocabularyEntry>();

    public VocabularyEntry(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public Map<String, VocabularyEntry> getChildren() {
        return this.children;
    }
}
