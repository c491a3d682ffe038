/*
 * Opens a web page in its own window, parented to the main workbench shell, and blocks until the
 * user closes it by running a nested SWT event loop. The window hosts a BrowserWrapper bound to
 * the global session, optionally with the script functions registered, and loads the URL with
 * optional POST data. Any failure during setup is logged and the call returns.
 */
package com.garroto.riva.insight.internal.helpers;

import com.garroto.riva.insight.internal.Global.RivaGlobal;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class BrowserHelper {
    public static void OpenModal(String url, String postData)
    {
        // The default window is 800 pixels wide and 600 high.
        OpenModal(url, postData, "Riva Insight", 800, 600, false);
    }

    public static void OpenModal(String url, String postData, String title, int width, int height, boolean applyTICMethods) {

        try {

            RivaGlobal.logger.info("BrowserHelper.OpenWindow: ");
            Shell shell = new Shell(16777312);
            shell.setLayout(new FillLayout());
            shell.setText(title);
            shell.setParent(RivaGlobal.window.getShell());
            shell.setSize(width, height);
            shell.setActive();

            // Center the window on the first monitor, slightly above the middle
            Rectangle splashRect = shell.getDisplay().getClientArea();
            Rectangle dialogRect = shell.getClientArea();
            // The display width divided by the monitor count is taken as one monitor's width. For
            // example, a 3840-wide area over two monitors with an 800-wide window gives left =
            // (1920 - 800) / 2 = 560.
            int left = (splashRect.width / shell.getDisplay().getMonitors().length - dialogRect.width) / 2;
            // For example, a 1080-high area with a 600-high window gives top = (1080 - 600) / 2 -
            // 80 = 160.
            int top = (splashRect.height - dialogRect.height) / 2 - 80;

            shell.setLocation(left, top);
            BrowserWrapper br = new BrowserWrapper(shell, RivaGlobal.GetSession());

            // The functions are registered before setUrl, so they already exist when the page
            // first runs.
            if (applyTICMethods) br.ApplyJavascriptMethods();


            br.setUrl(url, postData);

            shell.setActive();
            shell.open();


            // Run the event loop until the window is closed
            while (!shell.isDisposed()) {
                if (!Display.getCurrent().readAndDispatch())
                    Display.getCurrent().sleep();
            }
            return;

        }
        catch (Exception ex)
        {
            // Errors are only logged, so the caller cannot tell whether the window was shown.
            RivaGlobal.logger.error("BrowserHelper.OpenWindow: ", ex);
        }

    }


}
