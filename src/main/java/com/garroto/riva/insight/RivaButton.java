package com.garroto.riva.insight;

import com.ibm.csi.types.DocumentSummary;
import com.garroto.riva.insight.internal.Global.RivaGlobal;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * 
 * This is class used to capture events from Riva specific button
 * 
 * 
 */

public class RivaButton implements IWorkbenchWindowActionDelegate, IJobChangeListener {
    private IWorkbenchWindow window;
    // Casting selected and clicked in the views to DocumentSummary
    DocumentSummary docSummary = new DocumentSummary();

    /**
     * When Riva button is clicked, this method gets called.
     */
    public void run(IAction action) {
        // Set button to global
        RivaGlobal.RivaButton = action;
        // docSummary starts as a new instance and is only ever replaced by a non-null selection,
        // so this check always passes.
        if (docSummary != null)
            RivaGlobal.isItemSelected();
    }

    /**
     * When item is selected in the Notes Views, this method is invoked. The
     * selected item is set to IAction.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Set Button to action
        RivaGlobal.RivaButton = action;
        // Checking if the selected item is DocumentSummary, or no
        if (selection != null && selection instanceof IStructuredSelection) {
            IStructuredSelection sel = (IStructuredSelection) selection;
            Object obj = sel.getFirstElement();
            // Only a DocumentSummary as the first element updates the stored document; other
            // selections keep the previous one.
            if (obj != null && obj instanceof DocumentSummary) {
                DocumentSummary summary = (DocumentSummary) obj;
                docSummary = summary;
                // The selection is copied to the global so that the popup handler can read it
                // without this delegate.
                RivaGlobal.setSelectedDocument(summary);
            }
        }
    }

    /**
     * Listeners added at init are not removed here.
     */
    public void dispose() {

    }

    /**
     * This method is to setup the window and the global Riva values.
     */
    @Override
    public void init(IWorkbenchWindow window) {
        // Setting Window from Eclipse to Global
        this.window = window;
        // The window must be stored globally before Setup, which may rely on it, and before the
        // handler uses it to parent its message box.
        RivaGlobal.window = this.window;
        // Setting up Global values
        RivaGlobal.Setup();
        // Create Page Listener
        createPageListner();
    }

    /**
     * Registers a page listener on the window and a part listener on each of
     * its current pages.
     */
    private void createPageListner() {
        IPageListener listner = new IPageListener() {
            @Override
            public void pageActivated(IWorkbenchPage page) {

            }

            @Override
            public void pageClosed(IWorkbenchPage page) {

            }

            @Override
            public void pageOpened(IWorkbenchPage page) {

            }
        };
        // The page listener only sees pages opened later; pages that already exist get part
        // listeners in the loop below.
        window.addPageListener(listner);

        IWorkbenchPage[] iwPages = window.getPages();
        // A page opened after init gets no part listener, since pageOpened does nothing.
        for (int idx = 0; idx < iwPages.length; idx++) {
            createPartListner(iwPages[idx]);
        }
    }

    /**
     * Registers a part listener on the given page.
     * 
     * @param page
     */
    private void createPartListner(IWorkbenchPage page) {

        IPartListener partListner = new IPartListener() {

            @Override
            public void partActivated(IWorkbenchPart part) {

            }

            @Override
            public void partBroughtToTop(IWorkbenchPart part) {

            }

            @Override
            public void partClosed(IWorkbenchPart part) {

            }

            @Override
            public void partDeactivated(IWorkbenchPart part) {

            }

            @Override
            public void partOpened(IWorkbenchPart part) {

            }

        };
        page.addPartListener(partListner);
    }

    @Override
    public void aboutToRun(IJobChangeEvent event) {

    }

    @Override
    public void awake(IJobChangeEvent event) {

    }

    @Override
    public void done(IJobChangeEvent event) {

	}

    @Override
    public void running(IJobChangeEvent event) {

    }

    @Override
    public void scheduled(IJobChangeEvent event) {

    }

    @Override
    public void sleeping(IJobChangeEvent event) {

    }

}
