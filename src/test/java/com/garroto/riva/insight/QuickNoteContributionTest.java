/*
 * Fills an SToolBar with QuickNoteContribution and checks the result. The bar should hold a
 * labelled button and a drop-down item. Selecting the drop-down item should show the
 * contribution's private menu, which is read through reflection, with Create first and the folder
 * chooser last.
 */
package com.garroto.riva.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.swt.swidgets.SToolBar;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

public class QuickNoteContributionTest {

    @Test
    public void fillsTheBarAndItsArrowOpensTheMenu() throws Exception {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        SToolBar bar = new SToolBar(shell, SWT.FLAT);
        QuickNoteContribution contribution = new QuickNoteContribution();
        contribution.fill(bar, 0);
        shell.pack();
        shell.open();
        // Pumps events until the shell is active, so the toolbar is realized before its items are
        // read and the menu is shown.
        TestSupport.pump(display, () -> display.getActiveShell() == shell);

        ToolItem[] items = bar.getItems();
        assertEquals(2, items.length);
        assertEquals("Riva Bar", items[0].getText());
        assertTrue((items[1].getStyle() & SWT.DROP_DOWN) != 0);

        items[1].notifyListeners(SWT.Selection, null);

        // The menu field is private, so it is read through reflection to check that it is visible.
        Field field = QuickNoteContribution.class.getDeclaredField("menu");
        field.setAccessible(true);
        Menu menu = (Menu) field.get(contribution);
        assertTrue(menu.isVisible());
        assertEquals("Create", menu.getItem(0).getText());
        assertEquals("Select QuickNote folder", menu.getItem(menu.getItemCount() - 1).getText());
        // Disposes the default display; a later Display.getDefault call creates a new one.
        display.dispose();
    }
}
