package com.garroto.riva.insight.internal.actions;

import com.garroto.riva.insight.SideNoteViewPart;
import com.garroto.riva.insight.internal.SideNoteUtil;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Toolbar action that loads a text file into the side note view; it does nothing unless init
 * received a SideNoteViewPart.
 */
public class LoadFromFile extends ActionDelegate implements IViewActionDelegate {

    SideNoteViewPart part;

    public void run(IAction action) {
        if(part != null) {
            // Style 32 sets neither SWT.SAVE nor SWT.MULTI, so this is a dialog to open one file.
            FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 32);
            dlg.setText("Load Side Note from:");
            dlg.setFilterExtensions(new String[] {"*.txt","*.*"});
            String filename = dlg.open();
            // A null filename means the dialog was cancelled, so the note is left as it was.
            if(filename != null) {
                String text = loadFromFile(filename);
                // A null result means the read failed, and the current note text is kept rather
                // than cleared.
                if(text != null)
                    part.setText(text);
            }
            // Focus goes back to the view whether or not anything was loaded.
            part.setFocus();
        }
    }
    /* (non-Javadoc)
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {
        // Any other view type leaves part null, which makes run a no-op.
        if(view instanceof SideNoteViewPart) {
            part = (SideNoteViewPart) view;
        }
    }
    /**
     * @param filename the name of the file to be loaded
     * @return the string contained in the file or null if the load fails.
     */
    private static synchronized String loadFromFile(String filename) {
        File inFile = new File(filename);
        return SideNoteUtil.readFile(inFile);
    }

}
