/*
 * Saves the side note view's current text to a file the user picks. The action captures the text
 * and the chosen path on the UI thread, then hands both to a background job that writes them
 * through the shared file utility. init binds the view, and run does nothing until a side note
 * view has been bound.
 */
package com.garroto.riva.insight.internal.actions;

import com.garroto.riva.insight.SideNoteViewPart;
import com.garroto.riva.insight.internal.SideNoteUtil;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

public class SaveAsFile extends ActionDelegate implements IViewActionDelegate {

    SideNoteViewPart part;
    public void run(IAction action) {
        if(part != null) {
            // The text is read before the dialog opens and on the UI thread, so the job writes
            // what the view held when the action started and never touches widgets from the worker
            // thread.
            final String text = part.getText();
            FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.SAVE);
            dlg.setText("Save Side Note as:");
            dlg.setFilterExtensions(new String[] {"*.txt","*.*"});
            final String filename = dlg.open();
            // A null name means the dialog was cancelled: nothing is written, but focus still
            // returns to the view.
            if(filename != null) {
                // Write in the background so the UI is not blocked
                Job job = new Job("Saving Side Note") {
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        writeToFile(filename, text);
                        return Status.OK_STATUS;
                    }
                };
                job.schedule();
            }
            part.setFocus();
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
    /**
     * @param filename the name of the file to be written to.
     * @param text the string to be written to the file
     */
    private static synchronized void writeToFile(String filename, String text) {
        // Because the method is static synchronized, overlapping save jobs write one at a time
        // under the SaveAsFile class lock.
        File outFile = new File(filename);
        SideNoteUtil.writeFile(outFile, text);
    }
}
