/*
 * Stand-in for the Notes back-end API (lotus.domino), which only the Notes client gives.
 * It works on plain-text database files in the folder that the system property notes.data names.
 */
package lotus.domino;

/**
 * Unlike Notes, this carries only a message, with no error id.
 */
public class NotesException extends Exception {
    private static final long serialVersionUID = 1L;

    public NotesException(String message) {
        super(message);
    }
}
