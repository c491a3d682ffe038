/*
 * Shows Swing modal dialogs for tracking a document. One constructor shows a missing-configuration
 * message with an OK button. The other reads the current document wrapper from RivaGlobal and
 * offers Track and Cancel for an untracked document, or only OK for a tracked one. Each
 * constructor builds and shows its dialog straight away and returns only after the modal dialog
 * closes. Tracking adds category values to the document and saves it.
 */
package com.garroto.riva.insight.internal.Dialog;

import com.ibm.csi.types.DocumentSummary;
import com.garroto.riva.insight.internal.Global.LotusNotesDocumentInfo;
import com.garroto.riva.insight.internal.Global.RivaGlobal;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.eclipse.ui.IWorkbenchWindow;

public class RivaDialog {
	JDialog _dlgConfirm;
	DocumentSummary _docSummary;
	Checkbox _docAttachment;
	JPanel _top = new JPanel();
	JPanel _center = new JPanel();
	JPanel _bottom = new JPanel();
	JProgressBar _bottom1 = new JProgressBar();
	JFrame _window;
	boolean _isDocumentTracked = false;
	JButton _cmdTrack = new JButton("Track");
	JButton _cmdCancel = new JButton("Cancel");
	JButton _cmdOk = new JButton("OK");
	JTextArea _txtArea = new JTextArea();
	IWorkbenchWindow _parentWoindow;

	/**
	 * Shows the missing-configuration message and returns once that modal dialog is dismissed.
	 */
	public RivaDialog(boolean isCategory) {
		createandGUICategory();
	}

	public RivaDialog(DocumentSummary docSummary) {
		_docSummary = docSummary;
		createandshowGUI();
	}

	private void createandGUICategory() {
		_dlgConfirm = new JDialog();
		_dlgConfirm.setTitle("Confirm?");
		_dlgConfirm.setSize(400, 400);
		_dlgConfirm.setResizable(false);
		_dlgConfirm.setLayout(new BorderLayout());
		_dlgConfirm.setLocationRelativeTo(_window);

		// message
		String msg = "";
		String eol = "\n";

		msg += "Configuration setting missing, this request could not be completed" + eol;
		msg += "Please contact your administrator..." + eol;

		// The text returned by CheckifRequiredRegKeyDefined is appended after the fixed two-line
		// message.
		msg += RivaGlobal.CheckifRequiredRegKeyDefined();
		_txtArea.setText(msg);
		_txtArea.setEditable(false);

		_top.add(_txtArea);
		_bottom.add(_cmdOk);

		_dlgConfirm.add(_top, BorderLayout.NORTH);
		_dlgConfirm.add(_bottom, BorderLayout.SOUTH);

		_cmdOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RivaGlobal.LogMessage("RivaDialog Button_Click OK");
				_dlgConfirm.dispose();
			}
		});

		// setVisible on a modal dialog blocks until the OK handler disposes it, so this method and
		// the constructor return only after that.
		_dlgConfirm.setModal(true);
		_dlgConfirm.pack();
		_dlgConfirm.setVisible(true);
	}

	private void createandshowGUI() {
		_dlgConfirm = new JDialog();
		_dlgConfirm.setSize(400, 400);
		_dlgConfirm.setResizable(false);
		_dlgConfirm.setLayout(new BorderLayout());
		_dlgConfirm.setLocationRelativeTo(_window);

		_docAttachment = new Checkbox("Include attachment(s)");
		LotusNotesDocumentInfo lnDocInfo = RivaGlobal.getDocumentWrapper();
		// The tracked flag picks the layout: Track and Cancel plus an optional attachment checkbox
		// for an untracked document, or only OK for a tracked one.
		_isDocumentTracked = lnDocInfo.getDocumentTracked();

		if (!_isDocumentTracked) {
			_top.add(new Label(String.format("Selected %s will tracked in CRM", lnDocInfo.getObjectTypeName())));
			// The checkbox is added whenever the document has attachments, whatever the document's
			// type.
			if (lnDocInfo.getHasAttachments())
				_center.add(_docAttachment);

			_bottom.add(_cmdTrack);
			_bottom.add(_cmdCancel);

			_dlgConfirm.add(_top, BorderLayout.NORTH);
			_dlgConfirm.add(_center, BorderLayout.CENTER);
			_dlgConfirm.add(_bottom, BorderLayout.SOUTH);
		} else {
			_top.add(new Label(String.format("Selected %s has already been tracked.", lnDocInfo.getObjectTypeName())));
			_docAttachment.setState(true);
			_bottom.add(_cmdOk);

			_dlgConfirm.add(_top, BorderLayout.NORTH);
			_dlgConfirm.add(_bottom, BorderLayout.SOUTH);
		}

		// Listeners are attached to all three buttons whichever ones were added to the dialog;
		// only the buttons that were added can fire.
		_cmdTrack.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (lnDocInfo.getObjectType() != null) {
					// For a memo the mail category is added. If the configured category equals it
					// ignoring case, the configured spelling is used instead, so mail category
					// "Mail" with category "mail" adds "mail".
					if (lnDocInfo.getObjectType() == RivaGlobal.enumObjectType.MEMO) {
						if (RivaGlobal.getCategoryMail().equalsIgnoreCase(RivaGlobal.getCategory()))
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategory());
						else
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategoryMail());

						// The attachment choice becomes a category only when the document has
						// attachments: include when the box is ticked, skip otherwise. With no
						// attachments, neither category is added.
						if (_docAttachment.getState() && lnDocInfo.getHasAttachments())
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategoryIncludeAttachment());
						else if ((!_docAttachment.getState()) && lnDocInfo.getHasAttachments())
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategorySkipAttachment());

						lnDocInfo.save();
					}

					// Appointments and notices follow the same steps, using the appointment
					// category.
					if (lnDocInfo.getObjectType() == RivaGlobal.enumObjectType.APPOINTMENT || lnDocInfo.getObjectType() == RivaGlobal.enumObjectType.NOTICE) {
						if (RivaGlobal.getCategoryAppointment().equalsIgnoreCase(RivaGlobal.getCategory()))
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategory());
						else
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategoryAppointment());

						if (_docAttachment.getState() && lnDocInfo.getHasAttachments())
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategoryIncludeAttachment());
						else if ((!_docAttachment.getState()) && lnDocInfo.getHasAttachments())
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategorySkipAttachment());

						lnDocInfo.save();
					}
					// A person gets the contact category by the same case rule, with no attachment
					// category.
					if (lnDocInfo.getObjectType() == RivaGlobal.enumObjectType.PERSON) {
						if (RivaGlobal.getCategoryContact().equalsIgnoreCase(RivaGlobal.getCategory()))
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategory());
						else
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategoryContact());
						lnDocInfo.save();

					}
					if (lnDocInfo.getObjectType() == RivaGlobal.enumObjectType.TASK) {
						if (RivaGlobal.getCategoryContact().equalsIgnoreCase(RivaGlobal.getCategory()))
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategory());
						else
							lnDocInfo.AddDocumentCategory(RivaGlobal.getCategoryContact());
						lnDocInfo.save();
					
					}
				}
				// The dialog closes after Track even when the object type is null and nothing was
				// saved.
				_dlgConfirm.dispose();
			}
		});

		_cmdCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RivaGlobal.LogMessage("RivaDialog Button_Click Cancel");
				_dlgConfirm.dispose();
			}
		});

		_cmdOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RivaGlobal.LogMessage("RivaDialog Button_Click OK");
				_dlgConfirm.dispose();
			}
		});

		_dlgConfirm.setModal(true);
		_dlgConfirm.pack();
		_dlgConfirm.setVisible(true);
	}

}
