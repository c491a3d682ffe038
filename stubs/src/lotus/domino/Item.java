/*
 * Stand-in for the Notes back-end API (lotus.domino): a named item holding a list of text values.
 */
package lotus.domino;

import java.util.Vector;

public class Item {
    private final String name;
    final Vector<String> values = new Vector<String>();

    Item(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** All values joined with semicolons. */
    public String getText() throws NotesException {
        return String.join(";", values);
    }

    public String getValueString() throws NotesException {
        return values.isEmpty() ? "" : values.get(0);
    }

    public void setValueString(String value) throws NotesException {
        values.clear();
        values.add(value);
    }

    public void appendToTextList(String value) throws NotesException {
        if (values.size() == 1 && values.get(0).isEmpty()) {
            values.clear();
        }
        values.add(value);
    }
}
