/*
 * Lets the user change the service base URL from the side note view. An input dialog, prefilled
 * with the current base URL, collects a new value. That value is written to the Windows registry,
 * stored in the shared global, and then used to reinitialize the view's browser. Only a non-empty
 * value confirmed with OK changes anything; on cancel or empty input the URL stays as it was, and
 * focus goes back to the view in every case.
 */
package com.garroto.riva.insight.internal.actions;

import com.garroto.riva.insight.SideNoteViewPart;
import com.garroto.riva.insight.internal.Global.RivaGlobal;
import com.garroto.riva.insight.internal.Global.WinRegistry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

public class SetRivaInsightUrl extends ActionDelegate implements IViewActionDelegate {

    SideNoteViewPart part;

    public void run(IAction action) {

		if(part != null) {
            Shell dlgShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
            String title = "Set 'Riva Insight' Service URL";
            String message = "'Riva Insight' Service URL: ";
            String initialValue = RivaGlobal.getUrlBase();


            // The null validator accepts any text, so no URL format check happens here.
            InputDialog dlg = new InputDialog(dlgShell, title, message, initialValue, null);
            int returnCode = dlg.open();

            if  (returnCode == InputDialog.OK)
            {
                String value = dlg.getValue();

                if (value != null && !value.isEmpty())
                {
                    //Save the service url and reload the browser with it.
                    SaveNewServiceLocation(value);
                    // The registry write only logs its failures, so the global and the browser
                    // still switch to the new URL for this session even if it was not saved.
                    RivaGlobal.setUrlBase(value);
                    part.InitializeBrowser();
                }

            }
            part.setFocus();

        }


    }

    private static void SaveNewServiceLocation(String value)
    {
        // Saved under HKEY_CURRENT_USER\Software\Omni\Notes as the string value BaseUrl, where Setup reads it.
        String REG_PATH = "Software\\Omni\\Notes";
        String REG_KEY = "BaseUrl";
        try
        {
            WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, REG_PATH, REG_KEY, value, 0);
        }
        catch (Exception ex)
        {
            // Any exception from the registry write is logged and swallowed, so run goes on to
            // apply the URL anyway.
            RivaGlobal.logger.error("SetRivaInsightUrl.SaveNewServiceLocation: ", ex);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {
        if(view instanceof SideNoteViewPart) {
            part = (SideNoteViewPart) view;
        }
    }
}
