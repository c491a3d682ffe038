/*
 * Stand-in for the Notes back-end API (lotus.domino): opens a session on the data folder that
 * the system property notes.data names.
 */
package lotus.domino;

import java.io.File;

public class NotesFactory {
    public static Session createSession() throws NotesException {
        String folder = System.getProperty("notes.data");
        if (folder == null || !new File(folder).isDirectory()) {
            throw new NotesException("No Notes data folder: set notes.data");
        }
        return new Session(new File(folder));
    }
}
