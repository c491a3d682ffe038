package com.garroto.riva.insight;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.garroto.riva.insight.internal.RivaButtonPlugin;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class QuickNoteContribution extends ContributionItem implements ISContributionItem {

	//Fields
	private Menu menu;
	private SToolItem item;

	//Constructors
	public QuickNoteContribution() {
	}

	//Overrides to support SWT contribution items
	@Override
	public void fill(SCoolBar coolBar, int index) {
	}

	//Overrides to support SWT contribution items
	@Override
	public void fill(final SToolBar bar, int index) {
		//Initialization
		this.item = new SToolItem(bar, SWT.PUSH);
		this.item.setText("Riva Bar");
		this.item.setToolTipText("Create new note");
		//Handle tool bar item clicks - Do nothing
		this.item.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {	
			}
		});
		// A null descriptor or failed image creation leaves image null, which the flags below rely
		// on.
		ImageDescriptor desc = RivaButtonPlugin.imageDescriptorFromPlugin(
				"com.garroto.riva.insight.toolBar.quicknote.bar", "icons/drop.gif");
		Image image = null;
		if (desc != null) {
			image = desc.createImage();
		}
		int flags = SWT.PUSH;
		if (image == null) {
			flags |= SWT.DROP_DOWN;
		}

		// The arrow style is added only when no icon could be loaded, so the item still shows
		// something to click.
		final SToolItem drop = new SToolItem(bar, flags);
		drop.setToolTipText("Show menu");
		drop.setText("");
		drop.setImage(image);
		drop.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {	
				//Show drop down menu when user requests it
				if(QuickNoteContribution.this.menu != null && !QuickNoteContribution.this.menu.isDisposed()) {
					QuickNoteContribution.this.menu.dispose();
				}
				// Any menu from an earlier click is disposed above and a fresh one built each
				// time, so only one menu is alive at once.
				QuickNoteContribution.this.menu = buildMenu(QuickNoteContribution.this.item.getDisplay().getActiveShell());
				Rectangle rect = QuickNoteContribution.this.item.getBounds();
				Point pt = new Point(rect.x, rect.y + rect.height+1);
				// Bounds are relative to the tool bar, so the point is mapped to display
				// coordinates; one pixel is added so the menu opens just below the item.
				pt = Display.getCurrent().map(bar, null, pt);
				QuickNoteContribution.this.menu.setLocation(pt);
				QuickNoteContribution.this.menu.setVisible(true);
			}
		});
		if(image != null) {
			// The image was created here, so it is disposed with the drop item; without this it
			// would leak each time the bar is filled.
			drop.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					Image img = drop.getImage();
					if(img != null) {
						img.dispose();
					}
				}
			});
		}
		
		//Remove menu if tool bar was disposed
		bar.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// The menu's parent is the active shell, not the bar, so disposing the bar does
				// not dispose the menu on its own.
				if(QuickNoteContribution.this.menu != null && !QuickNoteContribution.this.menu.isDisposed()) {
					QuickNoteContribution.this.menu.dispose();
				}
			}
		});
	}
	
	/**
	 * Creates and returns the drop down menu for the quicknote tool bar item
	 * 
	 * @param parent Component to use as parent
	 * @return Drop down menu
	 */
	private Menu buildMenu(Control parent) {
		// The caller owns the returned menu and must dispose it.
		Menu menu = new Menu(parent);
		
		//Create menu item
		MenuItem create = new MenuItem(menu, SWT.NONE);
		create.setText("Create");
		//Handle menu item clicks
		create.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
			}
		});
		//Menu separator
		new MenuItem(menu, SWT.SEPARATOR);
		
		//Second separator only when more items were added before it
		if (menu.getItemCount() > 2) {
			// At this point the menu holds only "Create" and one separator, so the count is 2 and
			// no second separator is added.
			new MenuItem(menu, SWT.SEPARATOR);
		}
		
		//Browse menu item
		MenuItem browse = new MenuItem(menu, SWT.NONE);
		browse.setText("Select QuickNote folder");
		//Handle menu item clicks
		browse.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
			}
		});
		
		return menu;
	}
}
