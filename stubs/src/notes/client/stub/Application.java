/*
 * Stand-in for the Notes client, which is an Eclipse RCP workbench: starts the workbench with
 * the mail view beside the plug-in's view.
 */
package notes.client.stub;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class Application implements IApplication {

    @Override
    public Object start(IApplicationContext context) {
        Display display = PlatformUI.createDisplay();
        try {
            PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                @Override
                public String getInitialWindowPerspectiveId() {
                    return Perspective.ID;
                }

                @Override
                public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer) {
                    return new WorkbenchWindowAdvisor(configurer) {
                        @Override
                        public void preWindowOpen() {
                            configurer.setInitialSize(new Point(1280, 800));
                            configurer.setShowCoolBar(true);
                            configurer.setShowStatusLine(true);
                            configurer.setTitle("Notes client (stand-in)");
                        }
                    };
                }
            });
            return IApplication.EXIT_OK;
        } finally {
            display.dispose();
        }
    }

    /**
     * Empty body: IApplication.stop asks the running application to exit, but this stub leaves the
     * workbench open.
     */
    @Override
    public void stop() {
    }
}
