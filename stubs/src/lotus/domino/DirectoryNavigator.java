/*
 * Stand-in for the Notes back-end API (lotus.domino): walks the matches of one name looked up
 * in the directory.
 */
package lotus.domino;

import java.util.List;
import java.util.Vector;

public class DirectoryNavigator {
    private final List<Vector<String>> matches;
    private boolean nameLocated;
    private int match;

    DirectoryNavigator(List<Vector<String>> matches) {
        this.matches = matches;
        this.nameLocated = !matches.isEmpty();
    }

    public boolean isNameLocated() {
        return nameLocated;
    }

    public boolean isMatchLocated() {
        return nameLocated && match < matches.size();
    }

    public Vector<String> getFirstItemValue() {
        return isMatchLocated() ? matches.get(match) : null;
    }

    public Vector<String> findNextMatch() {
        match++;
        return getFirstItemValue();
    }

    /** Only one name is looked up at a time. */
    public Vector<String> findNextName() {
        nameLocated = false;
        return null;
    }
}
