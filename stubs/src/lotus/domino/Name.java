/*
 * Stand-in for the Notes back-end API (lotus.domino): a hierarchical Notes name such as
 * CN=Ann Lee/O=Acme.
 */
package lotus.domino;

public class Name {
    private final String name;

    Name(String name) {
        this.name = name == null ? "" : name.trim();
    }

    /** CN=Ann Lee/O=Acme gives Ann Lee/Acme; a flat name or an address stays as it is. */
    public String getAbbreviated() throws NotesException {
        return abbreviate(name);
    }

    private static String abbreviate(String name) {
        if (!name.contains("=")) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("/")) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part.substring(part.indexOf('=') + 1));
        }
        return sb.toString();
    }

    String getCommon() {
        return abbreviate(name).split("/")[0];
    }

    /** Compares two names by their abbreviated forms, ignoring case. */
    static boolean same(String a, String b) {
        return abbreviate(a.trim()).equalsIgnoreCase(abbreviate(b.trim()));
    }
}
