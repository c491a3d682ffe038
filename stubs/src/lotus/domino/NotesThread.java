/*
 * Stand-in for the Notes back-end API (lotus.domino): the plain-text databases need no
 * per-thread initialisation, so both calls do nothing.
 */
package lotus.domino;

public class NotesThread {
    public static void sinitThread() {
    }

    public static void stermThread() {
    }
}
