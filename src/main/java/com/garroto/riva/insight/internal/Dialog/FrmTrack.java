/*
 * Builds a JFace dialog that confirms tracking of the current document, which it reads from
 * RivaGlobal. createContents picks the message and decides whether an attachment checkbox shows,
 * then passes its composite to the base class, which builds the button bar.
 * createButtonsForButtonBar depends on _isDocumentTracked being set by then. Pressing Track calls
 * UpdateDocument with the checkbox state and closes the dialog.
 */
package com.garroto.riva.insight.internal.Dialog;

import com.garroto.riva.insight.internal.Global.LotusNotesDocumentInfo;
import com.garroto.riva.insight.internal.Global.LotusNotesFieldName;
import com.garroto.riva.insight.internal.Global.RivaGlobal;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class FrmTrack extends Dialog {

	/**
	 * Set in createContents before the button bar is built; when it is true the dialog shows no
	 * buttons.
	 */
	boolean _isDocumentTracked = false;
	/**
	 * Mirrors the checkbox and is passed to UpdateDocument when Track is pressed.
	 */
	boolean _chkAttached = false;
	LotusNotesDocumentInfo _lnDocInfo;
	Composite _parent;
	/**
	 * The id of the Track button that createButtonsForButtonBar adds for an untracked document.
	 */
	final int TRACK_ID = 2;

	public FrmTrack(Shell parentShell) {
		super(parentShell);

	}

	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.CENTER);
		GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);
		composite.getShell().setText("Confirm?");

		_lnDocInfo = RivaGlobal.getDocumentWrapper();
		_isDocumentTracked = _lnDocInfo.getDocumentTracked();
		_parent = composite;

		Label lblMsg = new Label(composite, SWT.NULL);
		GridData gd = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		lblMsg.setLayoutData(gd);
		// The checkbox is created hidden. It is shown only for an untracked document that has
		// attachments and whose type is APPOINTMENT, MEMO or NOTICE.
		final Button chkAttachment = new Button(composite, SWT.CHECK);
		chkAttachment.setText("Include attachment(s)");

		gd = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		chkAttachment.setLayoutData(gd);
		chkAttachment.setVisible(false);
		chkAttachment.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				_chkAttached = chkAttachment.getSelection();
				// The same state is also copied to the static flag in RivaGlobal.
				RivaGlobal.isAttachemtchecked = chkAttachment.getSelection();
			}
		});

		if (_isDocumentTracked) {
			lblMsg.setText(String.format("   Selected %s has already been tracked.   ", _lnDocInfo.getObjectTypeName()));
			lblMsg.setVisible(true);
		} else {
			// Whether the categories already contain the processing-complete value changes only
			// the wording; tracking is offered in both cases.
			boolean isProcessingComplete = RivaGlobal.FindTheMatchInString(_lnDocInfo.getCategories(), LotusNotesFieldName.getprocessingComplete());
			if (isProcessingComplete)
				lblMsg.setText(String.format("   Selected %s is processed. Continue to track in CRM?   ", _lnDocInfo.getObjectTypeName()));
			else
				lblMsg.setText(String.format("   Selected %s will be tracked in CRM.   ", _lnDocInfo.getObjectTypeName()));

			lblMsg.setVisible(true);
			if (_lnDocInfo.getHasAttachments() && (_lnDocInfo.getObjectType() == RivaGlobal.enumObjectType.APPOINTMENT || _lnDocInfo.getObjectType() == RivaGlobal.enumObjectType.MEMO || _lnDocInfo.getObjectType() == RivaGlobal.enumObjectType.NOTICE)) {
				chkAttachment.setVisible(true);
			} else
				chkAttachment.setVisible(false);
		}

		// super.createContents builds the dialog area and button bar inside this composite, so
		// createButtonsForButtonBar runs after the fields above are set.
		return super.createContents(composite);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// An untracked document can be tracked or the dialog cancelled.
		if (!_isDocumentTracked) {
			createButton(parent, TRACK_ID, "Track", true);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == TRACK_ID) {
			TrackClicked();
			// Reset to OK_ID so the base handler treats the press as OK after the shell has
			// already been disposed.
			buttonId = IDialogConstants.OK_ID;
		}

		super.buttonPressed(buttonId);
	}

	private void TrackClicked() {
		// A document with no object type is left unchanged and the shell is not disposed here;
		// buttonPressed still passes OK on to the base class.
		if (_lnDocInfo.getObjectType() != null) {
			_lnDocInfo.UpdateDocument(_chkAttached);
			_parent.getShell().dispose();
		}
	}
}
