/*
 * Stand-in for the Notes client's tool item: an item of an SToolBar. A drop-down style wins
 * over a push style given with it.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolItem;

public class SToolItem extends ToolItem {
    public SToolItem(SToolBar parent, int style) {
        super(parent, (style & SWT.DROP_DOWN) != 0 ? style & ~SWT.PUSH : style);
    }

    @Override
    protected void checkSubclass() {
    }
}
