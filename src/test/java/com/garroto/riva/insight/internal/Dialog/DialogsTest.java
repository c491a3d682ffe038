package com.garroto.riva.insight.internal.Dialog;

import static org.junit.Assert.assertTrue;

import com.garroto.riva.insight.TestSupport;
import com.garroto.riva.insight.internal.Global.RivaGlobal;
import com.ibm.csi.types.DocumentSummary;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class DialogsTest {

    @Test
    public void theTrackDialogsTrackButtonTracksTheSelectedDocument() throws Exception {
        TestSupport.notesData();
        TestSupport.registry("HKCU\tCategory\tCRM");
        // Rereads the registry just written, so the Category setting applies to the dialog.
        RivaGlobal.Setup();
        RivaGlobal.setSelectedDocument(new DocumentSummary(TestSupport.CONTACT));
        FrmTrack dialog = new FrmTrack(new Shell(Display.getDefault()));
        // Lets open() return so the test can drive the dialog itself.
        dialog.setBlockOnOpen(false);
        dialog.open();

        Shell shell = dialog.getShell();
        // Fires the default button's selection event as a press would; this must track the
        // document and close the dialog.
        shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());

        assertTrue(shell.isDisposed());
        String contact = TestSupport.document("mail.nsf", TestSupport.CONTACT);
        // endsWith works because "Categories: CRM" must be the last line of the contact's section.
        assertTrue(contact, contact.endsWith("Categories: CRM"));
    }

    @Test
    public void theInsightDialogsBrowserTakesPartOfTheShell() {
        FrmRivaInsight dialog = new FrmRivaInsight(new Shell(Display.getDefault()));
        dialog.setBlockOnOpen(false);
        dialog.open();

        Point size = ((Browser) dialog.getShell().getChildren()[0]).getSize();
        // Fails if the layout leaves the browser at zero width or height.
        assertTrue(size.toString(), size.x > 0 && size.y > 0);
    }
}
