/*
 * Stand-in for the Notes client's mail perspective: the mail view and the plug-in's view.
 */
package notes.client.stub;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
    public static final String ID = "notes.client.stub.perspective";

    @Override
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        layout.addView(MailView.ID, IPageLayout.LEFT, 0.45f, layout.getEditorArea());
        layout.addView("com.garroto.riva.insight.SideNoteViewPart", IPageLayout.RIGHT, 0.55f, MailView.ID);
    }
}
