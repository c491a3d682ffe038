/*
 * Stand-in for the Notes client's contribution item type: an item that fills the client's own
 * tool bars.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

public interface ISContributionItem {
    void fill(SCoolBar coolBar, int index);

    void fill(SToolBar toolBar, int index);
}
