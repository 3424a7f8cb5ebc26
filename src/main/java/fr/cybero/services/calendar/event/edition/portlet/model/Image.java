/*
 * Holds the state of an event's visual: its URL, the updated and deleted flags, a temporary file
 * and the uploaded multipart file. It is a prototype-scoped bean, so each lookup gets a new
 * instance. The class only stores these values and does not keep the flags consistent with each
 * other, so updated and deleted can both be true unless the caller prevents it.
 */
package fr.cybero.services.calendar.event.edition.portlet.model;

import java.io.File;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * Visuel d'un événement Interactik.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Image {

    /** URL. */
    private String url;
    /** Updated indicator. */
    private boolean updated;
    /** Deleted indicator. */
    private boolean deleted;
    /** Temporary file. */
    private File temporaryFile;
    /** Upload. */
    private MultipartFile upload;


    /**
     * Constructor.
     */
    public Image() {
        super();
    }


    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpdated() {
        return this.updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Stored as given. This class neither creates nor deletes the file.
     */
    public File getTemporaryFile() {
        return this.temporaryFile;
    }

    public void setTemporaryFile(File temporaryFile) {
        this.temporaryFile = temporaryFile;
    }

    public MultipartFile getUpload() {
        return this.upload;
    }

    public void setUpload(MultipartFile upload) {
        this.upload = upload;
    }

}
