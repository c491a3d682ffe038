/*
 * Stand-in for the Notes client's selection type: an entry selected in a Notes view, carrying
 * the Notes URL of its document.
 */
package com.ibm.csi.types;

public class DocumentSummary {
    private String url;

    public DocumentSummary() {
    }

    public DocumentSummary(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
