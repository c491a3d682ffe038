/*
 * Stand-in for the Notes client's mail view: lists the documents of the user's mail database
 * (stand-in lotus.domino) and selects them as DocumentSummary; its context menu is registered
 * so that popup contributions show in it.
 */
package notes.client.stub;

import com.ibm.csi.types.DocumentSummary;

import java.util.LinkedHashMap;
import java.util.Map;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public class MailView extends ViewPart {
    public static final String ID = "notes.client.stub.mailView";
    private TableViewer viewer;

    @Override
    public void createPartControl(Composite parent) {
        final Map<DocumentSummary, String> rows = new LinkedHashMap<DocumentSummary, String>();
        try {
            Session session = NotesFactory.createSession();
            String mailFile = session.getDirectory().getMailInfo(session.getUserName(), false, false).get(3);
            Database db = session.getDatabase("", mailFile);
            DocumentCollection docs = db.getAllDocuments();
            for (Document doc = docs.getFirstDocument(); doc != null; doc = docs.getNextDocument()) {
                String title = doc.getItemValueString("Subject");
                if (title.isEmpty()) {
                    title = doc.getItemValueString("FullName");
                }
                rows.put(new DocumentSummary("notes:///" + mailFile + "/0/" + doc.getUniversalID()),
                        doc.getItemValueString("Form") + "  |  " + title);
            }
        } catch (NotesException e) {
            setContentDescription("Mail database not available: " + e.getMessage());
        }
        viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return rows.get(element);
            }
        });
        viewer.setInput(rows.keySet().toArray());
        getSite().setSelectionProvider(viewer);

        MenuManager menu = new MenuManager();
        menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        getSite().registerContextMenu(menu, viewer);
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }
}
