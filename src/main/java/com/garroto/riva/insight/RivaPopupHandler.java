/*
 * Handles the command by queuing work on the UI thread: when RivaGlobal says the button should not
 * be enabled, it warns about missing configuration and disables the shared button action;
 * otherwise, if a document is held, it runs the selected-item check.
 */
package com.garroto.riva.insight;

import com.garroto.riva.insight.internal.Global.RivaGlobal;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

/**
 * This as a hander class used to capture the event from the RivaButon
 */

public class RivaPopupHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        Display.getDefault().asyncExec(new Runnable() {

            // This initializer runs when the Runnable is built inside execute, before asyncExec
            // queues it, so the check reflects the moment of execution.
            boolean isButtonEnabled = RivaGlobal.CheckifRivaButtonShouldBeEnabled();

            @Override
            public void run() {

                if (isButtonEnabled == false) {

                    String msg = "";
                    String eol = "\n";

                    msg += "Configuration setting missing, this request could not be completed" + eol;
                    msg += "Please contact your administrator...";
                    msg += eol;
                    msg += RivaGlobal.CheckifRequiredRegKeyDefined();
                    // Uses the window that RivaButton.init stores in RivaGlobal.
                    MessageBox msgbox = new MessageBox(RivaGlobal.window.getShell(), SWT.ICON_WARNING);
                    msgbox.setMessage(msg);
                    msgbox.open();

                    // isButtonEnabled is false here, so this disables the action.
                    RivaGlobal.RivaButton.setEnabled(isButtonEnabled);
                } else {

                    if (RivaGlobal.getDocument() != null)
                        RivaGlobal.isItemSelected();

                }
            }
        });
        // The work runs later on the UI thread, so there is nothing to return.
        return null;
    }

    /**
     * Set the Rivabutton to enable or disable on the Eclipse
     * 
     * @param value
     */
    public void refresh(boolean value) {

        setBaseEnabled(value);

    }
}
