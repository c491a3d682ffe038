/*
 * Stand-in for the Notes back-end API (lotus.domino): a session on a data folder of plain-text
 * databases (*.nsf). The user name is the UserName line of the folder's notes.ini.
 */
package lotus.domino;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class Session {
    private final File dataFolder;
    private final String userName;

    Session(File dataFolder) throws NotesException {
        this.dataFolder = dataFolder;
        Properties ini = new Properties();
        try (FileReader reader = new FileReader(new File(dataFolder, "notes.ini"))) {
            ini.load(reader);
        } catch (IOException e) {
            throw new NotesException("Cannot read notes.ini: " + e.getMessage());
        }
        userName = ini.getProperty("UserName", "");
    }

    public String getNotesVersion() throws NotesException {
        return "Stand-in " + getClass().getPackage().getName();
    }

    public String getPlatform() throws NotesException {
        return System.getProperty("os.name");
    }

    public String getUserName() throws NotesException {
        return userName;
    }

    public String getCommonUserName() throws NotesException {
        return new Name(userName).getCommon();
    }

    /** The stand-in is a local session, which has no server name. */
    public String getServerName() throws NotesException {
        return "";
    }

    public Name createName(String name) throws NotesException {
        return new Name(name);
    }

    public Directory getDirectory() throws NotesException {
        return getDirectory("");
    }

    public Directory getDirectory(String server) throws NotesException {
        return new Directory(this, server);
    }

    /** Every server's databases are the data folder's files. */
    public Database getDatabase(String server, String fileName) throws NotesException {
        return new Database(new File(dataFolder, fileName));
    }

    /** Finds the document whose UNID ends the URL, in any database of the data folder. */
    public Object resolve(String url) throws NotesException {
        String path = url == null ? "" : url.replaceFirst("[?#].*$", "");
        String unid = path.substring(path.lastIndexOf('/') + 1);
        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".nsf"));
        if (unid.length() == 32 && files != null) {
            for (File file : files) {
                Document doc = new Database(file).documents.get(unid);
                if (doc != null) {
                    return doc;
                }
            }
        }
        throw new NotesException("Cannot resolve " + url);
    }
}
