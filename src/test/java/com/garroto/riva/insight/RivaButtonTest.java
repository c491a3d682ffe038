/*
 * Drives RivaButton against a CrmService on the local machine. Each test first writes the registry
 * file and copies the Notes data. A memo is selected, run opens the Track page, and pressTrack
 * scripts that page to fill a contact and click Track. The test then checks the request log, the
 * memo's stored items and its folder. A second selection of the now-tracked memo must reach the
 * page as tracked, and Cancel must leave the memo unchanged.
 */
package com.garroto.riva.insight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garroto.riva.insight.internal.Global.RivaGlobal;
import com.ibm.csi.types.DocumentSummary;

import crm.service.stub.CrmService;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class RivaButtonTest {

    /** Presses the Track page's button once the page has set its window title. */
    static void pressTrack(final Display display, final String title, final String script) {
        // Reschedules itself every 200 ms until a shell with the given title exists. It is queued
        // before button.run, so it fires from whichever event loop is pumping while the page is
        // open.
        display.timerExec(200, () -> {
            for (Shell shell : display.getShells()) {
                if (shell.getText().equals(title)) {
                    ((Browser) shell.getChildren()[0]).execute(script);
                    return;
                }
            }
            pressTrack(display, title, script);
        });
    }

    @Test
    public void trackingAMemoFromTheButtonMarksAndFilesIt() throws Exception {
        CrmService service = TestSupport.startService();
        TestSupport.notesData();
        TestSupport.registry("HKCU\tBaseUrl\t" + service.getBaseUrl(), "HKCU\tCategory\tCRM",
                "HKCU\tFolderSmartEmailConvertor\tTracked in CRM");
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        RivaButton button = new RivaButton();
        Action action = new Action("Track in CRM") { };
        button.init(TestSupport.window(shell, new ArrayList<>()));

        button.selectionChanged(action, new StructuredSelection(new DocumentSummary(TestSupport.MEMO)));
        pressTrack(display, "Track in CRM: MEMO",
                "document.getElementById('contact').value = 'C-1002'; document.getElementById('track').click();");
        button.run(action);
        // Waits until the dialog reported success and only the main shell is left.
        TestSupport.pump(display, () -> RivaGlobal.webDialogResult && display.getShells().length == 1);

        assertTrue(TestSupport.requests().contains("CRM POST /Track/Track"));
        // The lookaheads require ModuleName=MEMO, HasAttachment=false and IsTracked=false, in any
        // order, within one bracketed body.
        assertTrue(TestSupport.requests().matches("(?s).*body=\\[(?=[^\\]]*ModuleName=MEMO)(?=[^\\]]*HasAttachment=false)(?=[^\\]]*IsTracked=false)[^\\]]*\\].*"));
        String memo = TestSupport.document("mail.nsf", TestSupport.MEMO);
        assertTrue(memo, memo.contains("Categories: CRM\n"));
        assertTrue(memo, memo.contains("RivaContactLinkIdToSet: C-1002\n"));
        assertTrue(memo, memo.contains("RivaRegardingObjectTypeToSet: Contact\n"));
        // Only the first two digits of the year are checked, so the timestamp's exact value does
        // not matter.
        assertTrue(memo, memo.contains("RivaFirstTrackedOn: 20"));
        assertTrue(memo, memo.endsWith("@folder Tracked in CRM"));
        assertTrue(action.isEnabled());

        // selected again, the tracked memo tells the page so; Cancel leaves it as it was
        button.selectionChanged(action, new StructuredSelection(new DocumentSummary(TestSupport.MEMO)));
        pressTrack(display, "Track in CRM: MEMO", "document.getElementById('cancel').click();");
        button.run(action);
        // Waits first for IsTracked=true, which shows the page received the tracked state before
        // the shell count is checked.
        TestSupport.pump(display, () -> TestSupport.requests().contains("IsTracked=true"));
        TestSupport.pump(display, () -> display.getShells().length == 1);
        assertFalse(RivaGlobal.webDialogResult);
        // Compared with the text read after tracking, so Cancel wrote nothing.
        assertTrue(memo.equals(TestSupport.document("mail.nsf", TestSupport.MEMO)));
        service.stop();
    }
}
