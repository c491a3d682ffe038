/*
 * Stand-in for the Notes back-end API (lotus.domino): a document of a plain-text database.
 * save and putInFolder write the database file back.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Document {
    private final Database database;
    private final String unid;
    final Map<String, Item> items = new LinkedHashMap<String, Item>();
    final List<String> attachments = new ArrayList<String>();

    Document(Database database, String unid) {
        this.database = database;
        this.unid = unid;
    }

    public String getUniversalID() throws NotesException {
        return unid;
    }

    public Database getParentDatabase() {
        return database;
    }

    /**
     * Always true here, and isDeleted is always false, whereas Notes reports the document's real
     * state.
     */
    public boolean isValid() throws NotesException {
        return true;
    }

    public boolean isDeleted() throws NotesException {
        return false;
    }

    public boolean hasEmbedded() throws NotesException {
        return !attachments.isEmpty();
    }

    public Vector<Item> getItems() throws NotesException {
        return new Vector<Item>(items.values());
    }

    public Item getFirstItem(String name) throws NotesException {
        return items.get(name.toLowerCase());
    }

    public String getItemValueString(String name) throws NotesException {
        Item item = getFirstItem(name);
        return item == null ? "" : item.getValueString();
    }

    /** Every value of the item; empty when the document has no such item. */
    public Vector<Object> getItemValue(String name) throws NotesException {
        Item item = getFirstItem(name);
        return item == null ? new Vector<Object>() : new Vector<Object>(item.values);
    }

    /** The stand-in keeps every value as text, so this gives the item's text. */
    public Object getItemValueCustomData(String name) throws NotesException {
        Item item = getFirstItem(name);
        if (item == null) {
            throw new NotesException("Item not found: " + name);
        }
        return item.getText();
    }

    public Item replaceItemValue(String name, Object value) throws NotesException {
        Item item = new Item(name);
        if (value instanceof Vector) {
            for (Object v : (Vector<?>) value) {
                // String.valueOf stores every value, numbers and dates included, as text, whereas
                // Notes keeps their types.
                item.values.add(String.valueOf(v));
            }
        } else {
            item.values.add(String.valueOf(value));
        }
        items.put(name.toLowerCase(), item);
        return item;
    }

    public boolean save(boolean force) throws NotesException {
        Database stored = database.reopen();
        stored.documents.put(unid, this);
        stored.write();
        return true;
    }

    public void putInFolder(String folder) throws NotesException {
        putInFolder(folder, true);
    }

    public void putInFolder(String folder, boolean createOnFail) throws NotesException {
        // createOnFail is ignored and the folder is always added, whereas Notes creates a missing
        // folder only when it is true.
        if (folder == null || folder.isEmpty()) {
            throw new NotesException("No folder name given");
        }
        Database stored = database.reopen();
        List<String> folders = stored.folders.get(unid);
        if (!folders.contains(folder)) {
            folders.add(folder);
            stored.write();
        }
    }
}
