/*
 * Calls ClsRivaScriptAPI functions directly from Java on one browser in a shared shell, with a new
 * API object for each call. The tests cover the false answer for a wrong number of arguments and
 * SetValue storing items in RivaGlobal.lstOfProperties under renamed field names. They also cover
 * GetValue reading the selected Notes document, state kept between calls, ChangeUrl keeping the
 * service URL's scheme, and the window functions changing the shell.
 */
package com.garroto.riva.insight.internal.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garroto.riva.insight.TestSupport;
import com.ibm.csi.types.DocumentSummary;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClsRivaScriptAPITest {
    static Shell shell;
    static Browser browser;

    @BeforeClass
    public static void browser() {
        shell = new Shell(Display.getDefault());
        browser = new Browser(shell, 0);
    }

    @AfterClass
    public static void dispose() {
        // Disposing the default display after the class stops later classes from reusing this
        // shell and browser.
        Display.getDefault().dispose();
    }

    private static Object call(String function, Object... arguments) {
        ClsRivaScriptAPI api = new ClsRivaScriptAPI(browser, function);
        try {
            return api.function(arguments);
        } finally {
            api.dispose();
        }
    }

    @Test
    public void aWrongArgumentCountAnswersFalse() {
        assertEquals(false, call("OpenWindow", "500", "300", "http://a.example/"));
        assertEquals(false, call("CloseWindow"));
        assertEquals(false, call("ResizeWindow", 1.0));
        assertEquals(false, call("SetWindowTitle", "a", "b"));
        assertEquals(false, call("SetValue", "a"));
        assertEquals(false, call("GetValue"));
        assertEquals(false, call("SetState", "a"));
        assertEquals(false, call("GetState", "a", "b"));
        assertEquals(false, call("ChangeUrl"));
        // None of the rejected calls, including CloseWindow, closed the shell.
        assertFalse(shell.isDisposed());
    }

    @Test
    public void setValueKeepsTheValuesToSaveUnderTheirItemNames() {
        // The list is static and shared, so it is cleared first and the four expected entries are
        // counted exactly.
        RivaGlobal.lstOfProperties.clear();
        assertEquals(true, call("SetValue", "IsAttachmentChecked", true));
        assertTrue(RivaGlobal.isAttachemtchecked);
        call("SetValue", "riva.ContactLink.IdToSet", "C-1");
        call("SetValue", "riva.RegardingObject.IdToSet", "A-1");
        call("SetValue", "riva.RegardingObject.TypeToSet", "Account");
        call("SetValue", "Other", 2.0);
        // Five SetValue calls leave four entries. IsAttachmentChecked only sets the flag; dotted
        // riva names are stored with dots removed, as in riva.ContactLink.IdToSet becoming
        // RivaContactLinkIdToSet; other names keep their form; all are kept in call order.
        String[] names = { "RivaContactLinkIdToSet", "RivaRegardingObjectIdToSet", "RivaRegardingObjectTypeToSet", "Other" };
        Object[] values = { "C-1", "A-1", "Account", 2.0 };
        assertEquals(4, RivaGlobal.lstOfProperties.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], RivaGlobal.lstOfProperties.get(i).getFieldName());
            assertEquals(values[i], RivaGlobal.lstOfProperties.get(i).getFieldValue());
        }
    }

    @Test
    public void getValueReadsTheSelectedDocumentAndStateIsKept() throws Exception {
        TestSupport.notesData();
        RivaGlobal.setSelectedDocument(new DocumentSummary(TestSupport.MEMO));
        assertEquals("Quarterly figures", call("GetValue", "Subject"));
        // A field the memo lacks, like state not yet set, answers null.
        assertEquals(null, call("GetValue", "riva.ContactLink.IdToSet"));
        assertEquals(null, call("GetState", "contact"));
        call("SetState", "contact", "C-1");
        assertEquals("C-1", call("GetState", "contact"));
    }

    @Test
    public void changeUrlKeepsTheSchemeOfTheServiceUrl() {
        RivaGlobal.setUrlBase("https://127.0.0.1:9/insight/");
        assertEquals(true, call("ChangeUrl", "/Track/Contacts"));
        // The scheme and host of the service URL are kept, and its /insight/ path is replaced by
        // the given absolute path.
        TestSupport.pump(Display.getDefault(), () -> "https://127.0.0.1:9/Track/Contacts".equals(browser.getUrl()));
    }

    @Test
    public void windowFunctionsActOnTheBrowsersShell() {
        call("SetWindowTitle", "Track this");
        call("ResizeWindow", 420.0, 310.0);
        assertEquals("Track this", shell.getText());
        // The script's double sizes, 420.0 and 310.0, become pixel sizes of the shell.
        assertEquals(420, shell.getSize().x);
        assertEquals(310, shell.getSize().y);
    }
}
