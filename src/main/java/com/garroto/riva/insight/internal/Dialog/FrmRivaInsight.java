package com.garroto.riva.insight.internal.Dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FrmRivaInsight extends Dialog {
	Browser _browser = null;
	Shell _parentShell = null;

	public FrmRivaInsight(Shell parentShell) {
		super(parentShell);
		_parentShell = parentShell;
	}

	@Override
	protected void configureShell(Shell newShell) {
		// super.configureShell sets a grid layout on the shell, so it runs first and the
		// FillLayout set below stays.
		super.configureShell(newShell);

		// Create Layout
		newShell.setLayout(new FillLayout());
		newShell.setLayoutData(null);
		newShell.setSize(600, 350);

		_browser = new Browser(newShell, SWT.MOZILLA);
		_browser.setLayout(new FillLayout());
		_browser.setVisible(true);
	}

	/**
	 * Returning null suppresses every button the base Dialog would add; callers of createButton
	 * must not expect a widget.
	 */
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		// do nothing
		return null;
	}

}
