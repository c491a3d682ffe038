/*
 * Stand-in for the Notes client's tool bar: an SToolBar in the workbench tool bar, filled with
 * the ISContributionItem contributions that plug-ins declare (extension point
 * notes.client.stub.sToolBarContributions).
 */
package notes.client.stub;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

public class SToolBarControl extends WorkbenchWindowControlContribution {

    @Override
    protected Control createControl(Composite parent) {
        SToolBar bar = new SToolBar(parent, SWT.FLAT | SWT.RIGHT);
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("notes.client.stub.sToolBarContributions")) {
            try {
                ((ISContributionItem) element.createExecutableExtension("class")).fill(bar, bar.getItemCount());
            } catch (CoreException e) {
                Platform.getLog(getClass()).error("Contribution " + element.getAttribute("id") + " failed", e);
            }
        }
        return bar;
    }
}
