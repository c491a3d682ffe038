/*
 * Exposes one JavaScript-callable function to an SWT browser page and routes each call, by the
 * name it was registered under, to a window or data operation. That name is matched
 * case-insensitively against the external function name enum, and arguments are counted and cast
 * per operation. Failures are logged, not thrown. Window operations act on the shell hosting the
 * browser, while value and state calls go through collections reached via RivaGlobal, so every
 * function instance sees the same data. GetValue and GetState return what they look up, a wrong
 * argument count returns false, and other paths end with true.
 */
package com.garroto.riva.insight.internal.Global;

import java.net.URI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

public class ClsRivaScriptAPI extends BrowserFunction {
	/**
	 * The bound browser; its shell is the window that CloseWindow, ResizeWindow and SetWindowTitle
	 * change, and ChangeUrl navigates it.
	 */
	Browser _browser = null;
	/**
	 * The registered name, compared in function() to pick which operation runs.
	 */
	String _functionName = null;

	public ClsRivaScriptAPI(Browser browser, String name) {
		super(browser, name);
		_browser = browser;
		_functionName = name;
	}

	/**
	 * SWT calls this when page script invokes the registered name, passing script values converted
	 * to Java objects.
	 */
	public Object function(Object[] arguments) {
		// Joins the arguments only for the log line, so ("400","300") logs as "400, 300".
		StringBuilder sb = new StringBuilder("");
		for (Object item : arguments) {
			if (sb.length() == 0) {
				sb.append(item);
			} else {
				sb.append(", " + item);
			}
		}
		String parameterList = sb.toString();
		RivaGlobal.LogMessage(String.format("ClsRivaScriptAPI.function() functionName %s is called with %d parameter(s): %s", _functionName, arguments.length, parameterList));

		// Each block checks the count first. Blocks that do not return fall through to the later
		// name checks, which cannot match, and reach the final return true.
		if (_functionName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.OpenWindow.toString())) {
			if (arguments.length != 4) {
				RivaGlobal.LogMessage(String.format("Invalid number of parameter(s) should be %d", arguments.length));
				return false;
			}
			try {
				// Width and height are cast to String and parsed, so script must pass them as
				// strings. A script number arrives as Double, the cast throws, the error is logged
				// and true is still returned.
				OpenWindow(Integer.parseInt((String) arguments[0]), Integer.parseInt((String) arguments[1]), (String) arguments[2], (Boolean) arguments[3]);
			} catch (Exception ex) {
				RivaGlobal.logger.error("ERROR: ", ex);
			}
			return true;
		}

		if (_functionName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.CloseWindow.toString())) {
			if (arguments.length != 1) {
				RivaGlobal.LogMessage(String.format("Invalid number of parameter(s) should be %d", arguments.length));
				return false;
			}
			try {
				CloseWindow((Boolean) arguments[0]);
			} catch (Exception ex) {
				RivaGlobal.logger.error("ERROR: ", ex);
			}
		}

		if (_functionName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.ResizeWindow.toString())) {
			if (arguments.length != 2) {
				RivaGlobal.LogMessage(String.format("Invalid number of parameter(s) should be %d", arguments.length));
				return false;
			}
			try {
				// Script numbers arrive as Double, and intValue truncates, so 640.7 becomes width
				// 640.
				ResizeWindow(((Double) arguments[0]).intValue(), ((Double) arguments[1]).intValue());
			} catch (Exception ex) {
				RivaGlobal.logger.error("ERROR: ", ex);
			}
		}

		if (_functionName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.SetWindowTitle.toString())) {
			if (arguments.length != 1) {
				RivaGlobal.LogMessage(String.format("Invalid number of parameter(s) should be %d", arguments.length));
				return false;
			}
			try {
				SetWindowTitle((String) arguments[0]);
			} catch (Exception ex) {
				RivaGlobal.logger.error("ERROR: ", ex);
			}
		}

		if (_functionName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.SetValue.toString())) {
			// Two or more arguments are accepted, and only the first two are used.
			if (arguments.length < 2) {
				RivaGlobal.LogMessage(String.format("Invalid number of parameter(s) should be %d", arguments.length));
				return false;
			}
			try {
				SetValue((String) arguments[0], arguments[1]);
			} catch (Exception ex) {
				RivaGlobal.logger.error("ERROR: ", ex);
			}
		}
		if (_functionName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.GetValue.toString())) {
			if (arguments.length != 1) {
				RivaGlobal.LogMessage(String.format("Invalid number of parameter(s) should be %d", arguments.length));
				return false;
			}
			try {
				return GetValue((String) arguments[0]);
			} catch (Exception ex) {
				RivaGlobal.logger.error("ERROR: ", ex);
			}
		}

		if (_functionName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.SetState.toString())) {
			if (arguments.length != 2) {
				RivaGlobal.LogMessage(String.format("Invalid number of parameter(s) should be %d", arguments.length));
				return false;
			}
			try {
				SetState((String) arguments[0], (String) arguments[1]);
			} catch (Exception ex) {
				RivaGlobal.logger.error("ERROR: ", ex);
			}
		}
		if (_functionName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.GetState.toString())) {
			// Stays null when the lookup throws, and script then receives null.
			String retValue = null;
			if (arguments.length != 1) {
				RivaGlobal.LogMessage(String.format("Invalid number of parameter(s) should be %d", arguments.length));
				return false;
			}
			try {
				retValue = GetState((String) arguments[0]);
			} catch (Exception ex) {
				RivaGlobal.logger.error("ERROR: ", ex);
			}
			return retValue;
		}
		if (_functionName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.ChangeUrl.toString())) {
			if (arguments.length != 1) {
				RivaGlobal.LogMessage(String.format("Invalid number of parameter(s) should be %d", arguments.length));
				return false;
			}
			try {
				ChangeUrl((String) arguments[0]);
			} catch (Exception ex) {
				RivaGlobal.logger.error("ERROR: ", ex);
			}
		}
		return true;
	}

	/**
	 * Opens a new shell with its own browser loading url, sized as given and centred on the
	 * display.
	 */
	private void OpenWindow(int width, int height, String url, boolean isModal) {
		try {
			// The modal flag adds SWT.APPLICATION_MODAL, and the fixed constant is then added to
			// the style in both cases.
			int windowStyle = 0;
			if (isModal) {
				windowStyle = SWT.APPLICATION_MODAL;
			}
			windowStyle = windowStyle + 16777280;
			Shell newShell = new Shell(windowStyle);
			// Every handler is empty, so shell events cause no extra work here.
			newShell.addShellListener(new ShellListener() {

				@Override
				public void shellIconified(ShellEvent arg0) {
				}

				@Override
				public void shellDeiconified(ShellEvent arg0) {
				}

				@Override
				public void shellDeactivated(ShellEvent arg0) {
				}

				@Override
				public void shellClosed(ShellEvent arg0) {
				}

				@Override
				public void shellActivated(ShellEvent arg0) {
				}
			});
			newShell.setLayout(new FillLayout());
			newShell.setParent(RivaGlobal.window.getShell());

			newShell.setSize(width, height);
			Browser newbrowser = new Browser(newShell, SWT.MOZILLA);
			newbrowser.setJavascriptEnabled(true);
			newbrowser.setUrl(url);
			newShell.setVisible(true);
			newShell.setActive();
			// Centres using the display client area. For example, a 1920x1080 area with a 600x400
			// client area places the shell at (660, 340).
			Rectangle parentArea = newShell.getDisplay().getClientArea();
			Rectangle childArea = newShell.getClientArea();
			newShell.setLocation((parentArea.width - childArea.width) / 2, (parentArea.height - childArea.height) / 2);
			newShell.open();
		} catch (Exception ex) {
			RivaGlobal.logger.error("ERROR: ", ex);
		}
	}

	/**
	 * Navigates the current browser to url resolved against the configured base's scheme and
	 * authority. Null or empty input does nothing.
	 */
	private void ChangeUrl(String url) {

		if (url == null || url.isEmpty()) {
			return;
		}

		RivaGlobal.LogMessage(String.format("ClsRivaScriptAPI.ChangeUrl() URL = %s", url));
		String fullUrl = "";
		try {
			fullUrl = GetfullUrl(url);
			RivaGlobal.LogMessage(String.format("ClsRivaScriptAPI.ChangeUrl() Url = %s", fullUrl));
			_browser.setUrl(fullUrl);
			_browser.redraw();
		} catch (Exception ex) {
			RivaGlobal.logger.error(ex.getStackTrace());
		}
	}

	private String GetfullUrl(String url) {
		String fullUrl = RivaGlobal.getUrlBase();
		if (!fullUrl.startsWith("http") && !fullUrl.startsWith("https")) {
			fullUrl = "http://" + RivaGlobal.getUrlBase();
		}
		URI uri = null;
		String authority = null;
		try {
			uri = new URI(fullUrl);
			authority = uri.getAuthority();

		} catch (Exception e) {
			RivaGlobal.logger.debug(e);
		}

		if (authority == null || authority.isEmpty()) {
			return url;

		} else {
			fullUrl = uri.getScheme() + "://" + authority + url;
		}
		return fullUrl;
	}

	/**
	 * Publishes the result through the shared RivaGlobal.webDialogResult, then disposes this
	 * function before the shell that hosts the browser.
	 */
	private void CloseWindow(boolean dialogResult) {
		RivaGlobal.LogMessage(String.format("ClsRivaScriptAPI.CloseWindow() Dialog Result = %s", Boolean.toString(dialogResult)));
		RivaGlobal.webDialogResult = dialogResult;
		Shell parent = _browser.getShell();
		this.dispose();
		parent.dispose();
	}

	/**
	 * Resizes the hosting shell and recentres it with the same client-area arithmetic as
	 * OpenWindow.
	 */
	private void ResizeWindow(int width, int height) {
		RivaGlobal.LogMessage(String.format("ClsRivaScriptAPI.ResizeWindow() Width = %d Height = %d", width, height));
		try {
			Shell parent = _browser.getShell();
			parent.setSize(width, height);
			Rectangle parentArea = parent.getDisplay().getClientArea();
			Rectangle childArea = parent.getClientArea();
			parent.setLocation((parentArea.width - childArea.width) / 2, (parentArea.height - childArea.height) / 2);
			parent.redraw();
		} catch (Exception ex) {
			RivaGlobal.logger.error("ERROR: ", ex);
		}
	}

	private void SetWindowTitle(String title) {
		RivaGlobal.LogMessage(String.format("ClsRivaScriptAPI.SetWindowTitle() Title = %s", title));
		try {
			Shell parent = _browser.getShell();
			parent.setText(title);
			parent.redraw();
		} catch (Exception ex) {
			RivaGlobal.logger.error("ERROR: ", ex);
		}
	}

	/**
	 * Internal keys that the dotted script names are mapped to in SetValue and GetValue.
	 */
	public static final String rivaContactLinkIdToSet = "RivaContactLinkIdToSet";
	public static final String rivaRegardingObjectIdToSet = "RivaRegardingObjectIdToSet";
	public static final String rivaRegardingObjectTypeToSet = "RivaRegardingObjectTypeToSet";

	/**
	 * Wraps the name and value in a new ClsCrmData added to RivaGlobal.lstOfProperties. An empty
	 * or null name is ignored, and the IsAttachmentChecked name instead sets a shared flag, so its
	 * value must be a Boolean.
	 */
	private void SetValue(String fieldName, Object fieldValue) {
		try {
			if (fieldName == null || fieldName.equals("")) {
				return;
			}
			
			if (fieldName.equalsIgnoreCase(RivaGlobal.enumExternalFunctionNames.IsAttachmentChecked.toString())){
				RivaGlobal.isAttachemtchecked = (Boolean)fieldValue;
				return;
			}
			
			// Matching ignores case, so "RIVA.CONTACTLINK.IDTOSET" maps too, and other names pass
			// through unchanged.
			if (fieldName.equalsIgnoreCase("riva.ContactLink.IdToSet"))
				fieldName = rivaContactLinkIdToSet;
			else if (fieldName.equalsIgnoreCase("riva.RegardingObject.IdToSet"))
				fieldName = rivaRegardingObjectIdToSet;
			else if (fieldName.equalsIgnoreCase("riva.RegardingObject.TypeToSet"))
				fieldName = rivaRegardingObjectTypeToSet;
			
			ClsCrmData crmData = new ClsCrmData();
			crmData.setFieldName(fieldName);
			crmData.setFieldValue(fieldValue);

			RivaGlobal.lstOfProperties.add(crmData);
		} catch (Exception ex) {
			RivaGlobal.logger.error("ERROR: ", ex);
		}
	}

	/**
	 * Applies the same name mapping as SetValue, then reads the property from the document wrapper
	 * held by RivaGlobal. It returns null for an empty name or on error.
	 */
	private Object GetValue(String fieldName) {
		try {
			if (fieldName == null || fieldName.equals("")) {
				return null;
			}
			if (fieldName.equalsIgnoreCase("riva.ContactLink.IdToSet"))
				fieldName = rivaContactLinkIdToSet;
			else if (fieldName.equalsIgnoreCase("riva.RegardingObject.IdToSet"))
				fieldName = rivaRegardingObjectIdToSet;
			else if (fieldName.equalsIgnoreCase("riva.RegardingObject.TypeToSet"))
				fieldName = rivaRegardingObjectTypeToSet;

			LotusNotesDocumentInfo lnDocInfo = RivaGlobal.getDocumentWrapper();
			Object retValue = lnDocInfo.getDocumentProperty(fieldName);
			RivaGlobal.LogMessage(String.format("ClsRivaScriptAPI.GetValue() FieldName = %s FieldValue= %s", fieldName, retValue));
			return retValue;
		} catch (Exception ex) {
			RivaGlobal.logger.error("ERROR: ", ex);
		}
		return null;
	}

	/**
	 * Stores text under fieldName in the shared RivaGlobal.LstOfGetSetState; empty or null names
	 * are ignored.
	 */
	private void SetState(String fieldName, String fieldValue) {
		try {
			if (fieldName == null || fieldName.equals("")) {
				return;
			}
			RivaGlobal.LstOfGetSetState.put(fieldName, fieldValue);

		} catch (Exception ex) {
			RivaGlobal.logger.error("ERROR: ", ex);
		}
	}

	/**
	 * Only a null key is rejected here, so an empty key is looked up as given.
	 */
	private String GetState(String fieldName) {
		String retValue = null;
		try {
			if (fieldName == null) {
				return null;
			}
			retValue = RivaGlobal.LstOfGetSetState.get(fieldName);
		} catch (Exception ex) {
			RivaGlobal.logger.error("ERROR: ", ex);
		}
		return retValue;

	}
}
