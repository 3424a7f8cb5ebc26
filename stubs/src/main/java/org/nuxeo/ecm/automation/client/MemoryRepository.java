/* Stand-in for the Nuxeo server: an in-memory document repository (outside code, see README). */
package org.nuxeo.ecm.automation.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.nuxeo.ecm.automation.client.model.Blob;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;

/** The in-memory Nuxeo server, one per JVM: documents, directories and blob files. */
public final class MemoryRepository {

    private static final MemoryRepository INSTANCE = new MemoryRepository();
    /** List fields that the server splits on commas when given a string. */
    private static final Set<String> LIST_FIELDS = new HashSet<>(Arrays.asList("ttctik:organisateurs",
            "ttctik:polesDisciplinaires", "ttctik:themes", "ttctik:niveaux", "ttctik:contenus", "ttctik:reperesDne"));

    /** Stored documents by path, in creation order. */
    private final Map<String, Document> documents = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> directories = new LinkedHashMap<>();
    private File blobFolder;

    private MemoryRepository() {
    }

    public static MemoryRepository get() {
        return INSTANCE;
    }

    public Session getSession() {
        return new Session();
    }

    public synchronized void clear() {
        this.documents.clear();
        this.directories.clear();
    }

    public synchronized Document create(String parentPath, String type, String name, PropertyMap properties) {
        String parent = "/".equals(parentPath) ? "" : this.require(parentPath).getPath();
        String title = (properties == null) ? null : properties.getString("dc:title");
        String base = name;
        if (base == null) {
            base = ((title != null) ? title : type).replaceAll("[^\\w.-]+", "-").replaceAll("^-+|-+$", "");
            base = base.isEmpty() ? type : (base.length() > 24 ? base.substring(0, 24) : base);
        }
        String path = parent + "/" + base;
        for (int i = 1; this.documents.containsKey(path); i++) {
            path = parent + "/" + base + "." + i;
        }
        Document document = new Document(UUID.randomUUID().toString(), path, type, new PropertyMap());
        this.merge(document.getProperties(), properties);
        this.documents.put(path, document);
        return snapshot(document);
    }

    public synchronized Document getDocument(String idOrPath) {
        Document document = this.find(idOrPath);
        return (document == null) ? null : snapshot(document);
    }

    public synchronized Documents query(String nxql) {
        List<Document> result = new NxqlQuery(nxql).run(this.documents.values());
        return new Documents(result.stream().map(MemoryRepository::snapshot).collect(Collectors.toList()));
    }

    /** Merges the properties into the stored ones (null properties: a plain fetch). */
    public synchronized Document update(String idOrPath, PropertyMap properties) {
        Document document = this.require(idOrPath);
        this.merge(document.getProperties(), properties);
        return snapshot(document);
    }

    /** Removes the document and every document below it. */
    public synchronized void remove(String idOrPath) {
        String path = this.require(idOrPath).getPath();
        this.documents.keySet().removeIf(p -> p.equals(path) || p.startsWith(path + "/"));
    }

    public synchronized void addDirectoryEntry(String directory, String id, String label) {
        this.directories.computeIfAbsent(directory, d -> new LinkedHashMap<>()).put(id, label);
    }

    public synchronized Map<String, String> getDirectory(String directory) {
        Map<String, String> entries = this.directories.get(directory);
        return (entries == null) ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(entries);
    }

    /** Copies the blob into the repository's temporary folder; returns the stored blob map. */
    public synchronized PropertyMap storeBlob(Blob blob) throws IOException {
        if (this.blobFolder == null) {
            this.blobFolder = Files.createTempDirectory("nuxeo-standin-blobs").toFile();
            this.blobFolder.deleteOnExit();
        }
        String fileName = (blob.getFileName() == null) ? "blob" : blob.getFileName();
        File file = new File(this.blobFolder, UUID.randomUUID() + "-" + fileName.replaceAll("[^\\w.-]+", "_"));
        try (InputStream in = blob.getStream()) {
            Files.copy(in, file.toPath());
        }
        file.deleteOnExit();
        return new PropertyMap().set("name", blob.getFileName()).set("mime-type", blob.getMimeType())
                .set("length", Long.toString(file.length())).set("data", file.getAbsolutePath());
    }

    private Document require(String idOrPath) {
        Document document = this.find(idOrPath);
        if (document == null) {
            throw new IllegalArgumentException("No such document: " + idOrPath);
        }
        return document;
    }

    private Document find(String idOrPath) {
        if ((idOrPath == null) || idOrPath.startsWith("/")) {
            return this.documents.get(idOrPath);
        }
        return this.documents.values().stream().filter(d -> d.getId().equals(idOrPath)).findFirst().orElse(null);
    }

    /** Merges given properties into stored ones, splitting list fields given as strings. */
    private void merge(PropertyMap stored, PropertyMap properties) {
        if (properties == null) {
            return;
        }
        for (String key : properties.getKeys()) {
            Object value = copy(properties.get(key));
            // Nuxeo splits a comma-separated string for any field its schema declares as a list.
            // This stub splits only the fields in LIST_FIELDS, so any other list field stores the
            // string as given.
            if (LIST_FIELDS.contains(key) && (value instanceof String)) {
                value = new PropertyList(Arrays.<Object>asList(((String) value).isEmpty() ? new String[0] : ((String) value).split(",")));
            }
            stored.set(key, value);
        }
    }

    private static Document snapshot(Document document) {
        return new Document(document.getId(), document.getPath(), document.getType(), (PropertyMap) copy(document.getProperties()));
    }

    private static Object copy(Object value) {
        if (value instanceof PropertyMap) {
            PropertyMap source = (PropertyMap) value;
            PropertyMap map = new PropertyMap();
            for (String key : source.getKeys()) {
                map.set(key, copy(source.get(key)));
            }
            return map;
        } else if (value instanceof PropertyList) {
            return new PropertyList(((PropertyList) value).list().stream().map(MemoryRepository::copy).collect(Collectors.toList()));
        }
        return value;
    }
}
