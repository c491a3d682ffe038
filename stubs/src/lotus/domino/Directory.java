/*
 * Stand-in for the Notes back-end API (lotus.domino): the directory, read from the person
 * documents (Form Person) of names.nsf in the data folder.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Directory {
    private final Session session;
    private final String server;

    Directory(Session session, String server) {
        this.session = session;
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    private List<Document> findPeople(String name) throws NotesException {
        List<Document> found = new ArrayList<Document>();
        for (Document doc : session.getDatabase(server, "names.nsf").documents.values()) {
            if (!doc.getItemValueString("Form").equalsIgnoreCase("Person")) {
                continue;
            }
            Item fullName = doc.getFirstItem("FullName");
            boolean match = doc.getItemValueString("ShortName").equalsIgnoreCase(name);
            for (int i = 0; fullName != null && i < fullName.values.size() && !match; i++) {
                match = Name.same(fullName.values.get(i), name);
            }
            if (match) {
                found.add(doc);
            }
        }
        return found;
    }

    /** Only the $Users view is known; each match gives the values of the one item asked for. */
    public DirectoryNavigator lookupNames(String view, String name, String itemName) throws NotesException {
        if (!"$Users".equals(view)) {
            throw new NotesException("Unknown directory view " + view);
        }
        List<Vector<String>> matches = new ArrayList<Vector<String>>();
        for (Document doc : findPeople(name)) {
            Item item = doc.getFirstItem(itemName);
            matches.add(item == null ? new Vector<String>() : new Vector<String>(item.values));
        }
        return new DirectoryNavigator(matches);
    }

    /**
     * Mail server, build number, Domino version, mail file, short name, mail domain, user name,
     * internet address and out-of-office state of the person.
     */
    public Vector<String> getMailInfo(String userName, boolean getVersion, boolean errorOnMultipleMatches) throws NotesException {
        List<Document> people = findPeople(userName);
        if (people.isEmpty() || (errorOnMultipleMatches && people.size() > 1)) {
            throw new NotesException("No single person document for " + userName);
        }
        Document person = people.get(0);
        Vector<String> info = new Vector<String>();
        info.add(person.getItemValueString("MailServer"));
        info.add(getVersion ? session.getNotesVersion() : "");
        info.add(getVersion ? session.getNotesVersion() : "");
        info.add(person.getItemValueString("MailFile"));
        info.add(person.getItemValueString("ShortName"));
        info.add(person.getItemValueString("MailDomain"));
        info.add(person.getItemValueString("FullName"));
        info.add(person.getItemValueString("InternetAddress"));
        info.add("");
        return info;
    }
}
