/* Stand-in for the CMS API (outside code, see README): reads vocabularies (Nuxeo directories). */
package fr.cybero.portail.cms.nuxeo.api;

import java.util.List;
import java.util.Map;

import org.nuxeo.ecm.automation.client.MemoryRepository;

public final class VocabularyHelper {

    private VocabularyHelper() {
    }

    /** Entry named after the vocabulary, whose children are the directory's entries. */
    public static VocabularyEntry getVocabularyEntry(NuxeoController nuxeoController, String name) {
        VocabularyEntry root = new VocabularyEntry(name, name);
        for (Map.Entry<String, String> entry : MemoryRepository.get().getDirectory(name).entrySet()) {
            root.getChildren().put(entry.getKey(), new VocabularyEntry(entry.getKey(), entry.getValue()));
        }
        return root;
    }

    /** Same for the first vocabulary of the list (labels are stored in one language). */
    public static VocabularyEntry getVocabularyEntry(NuxeoController nuxeoController, List<String> names, boolean multilingual) {
        if (names == null || names.isEmpty()) {
            throw new IllegalArgumentException("no vocabulary name");
        }
        return getVocabularyEntry(nuxeoController, names.get(0));
    }
}
