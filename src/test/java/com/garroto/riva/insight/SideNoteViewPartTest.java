/*
 * Tests SideNoteViewPart in one shell opened once for the whole class. The window's selection
 * service is a proxy that keeps registered listeners in the static list. select therefore hands a
 * DocumentSummary straight to each listener, and the tests read the CrmService request log through
 * TestSupport.requests. The tests cover address lookups per document type, listener removal on
 * dispose, a fallback for the user's address, links and logout in the embedded browser, and the
 * save, load and service-URL actions. The part, its page and the log are shared, so each test must
 * leave the page usable for the others.
 */
package com.garroto.riva.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garroto.riva.insight.internal.Global.RivaGlobal;
import com.garroto.riva.insight.internal.SideNoteUtil;
import com.garroto.riva.insight.internal.actions.LoadFromFile;
import com.garroto.riva.insight.internal.actions.SaveAsFile;
import com.garroto.riva.insight.internal.actions.SetRivaInsightUrl;
import com.ibm.csi.types.DocumentSummary;

import crm.service.stub.CrmService;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.junit.BeforeClass;
import org.junit.Test;

public class SideNoteViewPartTest {
    /**
     * Filled and emptied by the proxy's add and remove calls. Each part created with this list
     * adds one entry.
     */
    static final List<ISelectionListener> listeners = new ArrayList<>();
    static CrmService service;
    static Display display;
    static SideNoteViewPart part;
    static Browser browser;

    @BeforeClass
    public static void openTheView() throws Exception {
        service = TestSupport.startService();
        TestSupport.notesData();
        TestSupport.registry("HKCU\tBaseUrl\t" + service.getBaseUrl(), "HKCU\tExcludedDomainsList\tlab.acme.example",
                "HKCU\tDominoDirectory\tMail01/Acme");
        display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        part = new SideNoteViewPart();
        part.init(TestSupport.site(TestSupport.window(shell, listeners)));
        part.createPartControl(shell);
        shell.open();
        browser = part.browser.getBrowser();
        // Setup finishes only once the page defines getSidebarData, so tests can drive it at once.
        waitForTheSidebarPage();
    }

    static void waitForTheSidebarPage() {
        TestSupport.pump(display, () -> Boolean.TRUE.equals(browser.evaluate("return typeof getSidebarData == 'function'")));
    }

    static void select(String url) {
        for (ISelectionListener listener : listeners) {
            listener.selectionChanged(null, new StructuredSelection(new DocumentSummary(url)));
        }
    }

    static void selectAndWaitFor(String url, String request) {
        select(url);
        // Matches anywhere in the whole log, so an earlier identical request would satisfy the
        // wait at once.
        TestSupport.pump(display, () -> TestSupport.requests().contains(request));
    }

    static int count(String text) {
        // A limit of -1 keeps trailing empty pieces, so the number of pieces minus one is the
        // number of occurrences. For example, "a/x b/x" split on "/x" gives "a", " b" and "",
        // which counts 2.
        return TestSupport.requests().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void selectingADocumentLooksUpItsAddresses() {
        // The lookup sends the appointment's addresses joined by %2C (an encoded comma), the type,
        // and the user's own address. The trailing space ends the query text in the log line.
        selectAndWaitFor(TestSupport.APPOINTMENT, "GET /Home/GetSidebar?email=ann.lee%40acme.example%2Cbob.stone%40acme.example"
                + "%2Ccarol.white%40acme.example%2Cjane.doe%40customer.example&type=Appointment&user=ann.lee%40acme.example ");
        TestSupport.pump(display, () -> String.valueOf(browser.evaluate("return document.body.textContent"))
                .contains("Jane Doe (jane.doe@customer.example), Customer Ltd"));

        selectAndWaitFor(TestSupport.MEMO, "email=bob.stone%40acme.example%2Cann.lee%40acme.example&type=Email&");
        int lookups = count("/Home/GetSidebar");
        // The task is selected without waiting. The count taken after the contact rises by exactly
        // one, so the task added no sidebar lookup.
        select(TestSupport.TASK);
        selectAndWaitFor(TestSupport.CONTACT, "email=mike.ross%40customer.example&type=Contact&");
        assertEquals(lookups + 1, count("/Home/GetSidebar"));
    }

    @Test
    public void aClosedViewNoLongerListensToSelections() throws Exception {
        Shell shell = new Shell(display);
        SideNoteViewPart closed = new SideNoteViewPart();
        // The second part shares the listener list, so its registration and its removal on dispose
        // each change the size by one.
        closed.init(TestSupport.site(TestSupport.window(shell, listeners)));
        int before = listeners.size();
        closed.createPartControl(shell);
        assertEquals(before + 1, listeners.size());
        closed.dispose();
        assertEquals(before, listeners.size());
    }

    @Test
    public void theUsersAddressFallsBackToTheFullTextResolve() throws Exception {
        File names = new File(TestSupport.notesData(), "names.nsf");
        Files.write(names.toPath(), TestSupport.read("names.nsf")
                .replace("InternetAddress: ann.lee@acme.example", "InternetAddress1: ann@alt.example").getBytes());
        selectAndWaitFor(TestSupport.MEMO_WITH_ATTACHMENT, "&type=Email&user=ann%40alt.example ");
        // Restores the sample data for tests that run later.
        TestSupport.notesData();
    }

    @Test
    public void linksOpenServicePagesInAWindowAndLogoutClearsTheSession() {
        final String[] opened = new String[1];
        int shells = display.getShells().length;
        // Starts after 500 ms, then polls every 200 ms for a Riva Insight shell that has content.
        // It records that browser's URL and closes the shell.
        display.timerExec(500, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (shell.getText().equals("Riva Insight") && shell.getChildren().length > 0) {
                        opened[0] = ((Browser) shell.getChildren()[0]).getUrl();
                        shell.dispose();
                        return;
                    }
                }
                display.timerExec(200, this);
            }
        });
        browser.execute("document.getElementById('outside').click(); document.getElementById('service').click();");
        TestSupport.pump(display, () -> opened[0] != null && opened[0].endsWith("/Contact/Details?id=C-1001"));
        // The outside link's target never reached the service.
        assertFalse(TestSupport.requests().contains("/Outside"));

        // Before logout the requests carry a CrmSession cookie; the logout request itself is
        // logged with no client and no cookie.
        assertTrue(TestSupport.requests().contains("cookie=[CrmSession="));
        browser.execute("document.getElementById('logout').click();");
        TestSupport.pump(display, () -> TestSupport.requests().contains("GET /Account/Logout client=[null] cookie=[null]"));
        TestSupport.pump(display, () -> String.valueOf(browser.evaluate("return document.body.textContent")).contains("Signed out"));
        browser.execute("document.getElementById('home').click();");
        // Going home reloads the sidebar page for the tests that follow.
        waitForTheSidebarPage();
        // the hidden windows that took the links are gone
        TestSupport.pump(display, () -> display.getShells().length == shells);
    }

    @Test
    public void theViewActionsReachTheNoteAndTheStoredUrl() throws Exception {
        File note = new File("target/side-note.txt");
        // writeToFile and loadFromFile are private static methods, so they are called through
        // reflection with a null target.
        Method save = SaveAsFile.class.getDeclaredMethod("writeToFile", String.class, String.class);
        Method load = LoadFromFile.class.getDeclaredMethod("loadFromFile", String.class);
        save.setAccessible(true);
        load.setAccessible(true);
        part.setText("call Jane\nabout the contract");
        save.invoke(null, note.getPath(), part.getText());
        part.setText("");
        part.setText((String) load.invoke(null, note.getPath()));
        assertEquals("call Jane\nabout the contract", part.getText());
        // A missing file reads as null. Writing to a directory fails inside writeFile, which logs
        // the IOException instead of throwing it.
        assertNull(SideNoteUtil.readFile(new File("target/no-such-note.txt")));
        SideNoteUtil.writeFile(new File("target"), "a folder is no file");

        // The host is changed so the stored value differs from the one registry wrote, which
        // proves the action stored it.
        String url = service.getBaseUrl().replace("127.0.0.1", "localhost");
        Method store = SetRivaInsightUrl.class.getDeclaredMethod("SaveNewServiceLocation", String.class);
        store.setAccessible(true);
        store.invoke(null, url);
        assertEquals(url, RivaGlobal.SetupRegistry__ReadRegistry(TestSupport.KEY, "BaseUrl"));
    }
}
