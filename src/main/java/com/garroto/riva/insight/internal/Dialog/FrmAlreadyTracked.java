/*
 * Shows a modal JFace dialog that holds only a centred message saying the current document has
 * already been tracked. No buttons are added, because createButtonsForButtonBar is left empty.
 */
package com.garroto.riva.insight.internal.Dialog;

import com.garroto.riva.insight.internal.Global.LotusNotesDocumentInfo;
import com.garroto.riva.insight.internal.Global.RivaGlobal;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FrmAlreadyTracked extends Dialog {

	Label _lblMsg;
	LotusNotesDocumentInfo _lnDocInfo;
	Composite _parent;

	public FrmAlreadyTracked(Shell parentShell) {
		super(parentShell);

	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		parent.setLayout(gridLayout);
		// The type name in the message comes from the shared document wrapper in RivaGlobal, which
		// is read each time the dialog area is built.
		_lnDocInfo = RivaGlobal.getDocumentWrapper();

		_lblMsg = new Label(parent, SWT.CENTER);
		_lblMsg.setAlignment(SWT.CENTER);
		_lblMsg.setText(String.format("   Selected %s has already been tracked.   ", _lnDocInfo.getObjectTypeName()));

		return super.createDialogArea(parent);
	}

}
