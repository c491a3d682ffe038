/*
 * Stand-in for the Notes back-end API (lotus.domino): the documents a search found.
 */
package lotus.domino;

import java.util.List;

public class DocumentCollection {
    private final List<Document> documents;
    private int position;

    DocumentCollection(List<Document> documents) {
        this.documents = documents;
    }

    public int getCount() {
        return documents.size();
    }

    public Document getFirstDocument() {
        position = 0;
        return documents.isEmpty() ? null : documents.get(0);
    }

    public Document getNextDocument() {
        position++;
        return position < documents.size() ? documents.get(position) : null;
    }
}
