/*
 * Stand-in for the Notes client's tool item: an item of an SToolBar.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.ToolItem;

public class SToolItem extends ToolItem {
    public SToolItem(SToolBar parent, int style) {
        super(parent, style);
    }

    @Override
    protected void checkSubclass() {
    }
}
