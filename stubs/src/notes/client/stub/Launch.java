/*
 * Starts the stand-in Notes client: Equinox with the arguments given, and exits when the
 * workbench closes.
 */
package notes.client.stub;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public class Launch {
    public static void main(String[] args) throws Exception {
        EclipseStarter.run(args, null);
        System.exit(0);
    }
}
