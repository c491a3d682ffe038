/*
 * A workbench view that watches the window's post-selection events and, when a Notes document
 * summary is selected, fills an embedded browser with sidebar data for it. The flow runs from the
 * selection listener through showSelection, which resolves the summary to a native Document, into
 * LoadContactAsync. For the supported object types, that method gathers addresses from many
 * recipient and contact items, works out the current user's address through a chain of directory
 * lookups, and calls the page's getSidebarData function. createPartControl must run first, because
 * it prepares RivaGlobal, registers the listener and creates the browser; dispose unregisters the
 * listener.
 */
package com.garroto.riva.insight;

import com.ibm.csi.types.DocumentSummary;
import com.garroto.riva.insight.internal.Global.LotusNotesDocumentInfo;
import com.garroto.riva.insight.internal.Global.RivaGlobal;
import com.garroto.riva.insight.internal.helpers.BrowserWrapper;
import com.garroto.riva.insight.internal.helpers.MailInfoHelper;
import com.garroto.riva.insight.internal.helpers.enumObjectTypeHelper;

import java.util.ArrayList;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Directory;
import lotus.domino.DirectoryNavigator;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class SideNoteViewPart extends ViewPart {

	/**
	 * Saved so that InitializeBrowser can create the browser inside it, so it must be set before
	 * InitializeBrowser is called.
	 */
	Composite _parent = null;
	BrowserWrapper browser;
	boolean isDirty = false;
	Text text;
	private String LastLoadedDocumentId;
	/**
	 * Kept in a field so that dispose can remove exactly the instance that was registered.
	 */
	private ISelectionListener listener;
	

	/**
	 * The constructor.
	 */
	public SideNoteViewPart() {

	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(final Composite parent) {

		_parent = parent;

		FillLayout layout = new FillLayout(SWT.VERTICAL);

		parent.setLayout(layout);

		// The global setup runs before the listener and InitializeBrowser, both of which log
		// through RivaGlobal.logger and read the session and base URL from RivaGlobal.
		RivaGlobal.window = this.getSite().getWorkbenchWindow(); 
		RivaGlobal.RivaLogSetup(); 
		RivaGlobal.Setup(); 

		listener = new ISelectionListener() {
			@Override
			public void selectionChanged(IWorkbenchPart sourcePart, ISelection selection) {
				RivaGlobal.logger.info("selectionChanged");
				// Selections made in this view itself are ignored, so only other parts drive a
				// reload.
				if (sourcePart != SideNoteViewPart.this) {
					showSelection(sourcePart, selection);
				}
			}
		};
		
	
		// A post-selection listener is notified after a selection has settled rather than on every
		// intermediate change, such as while keys move through a list.
		this.getSite().getWorkbenchWindow().getSelectionService().addPostSelectionListener(listener);

		// The browser is created before the Text, so it becomes the first child in the vertical
		// fill layout.
		InitializeBrowser();
		text = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);

	}

	/**
	 * Removes the selection listener, so a closed view no longer reacts to selections.
	 */
	@Override
	public void dispose() {
		this.getSite().getWorkbenchWindow().getSelectionService().removePostSelectionListener(listener);
		super.dispose();
	}

	public void InitializeBrowser() {
		try {
			RivaGlobal.logger.info("SideNoteViewPart.InitializeBrowser: " + RivaGlobal.getUrlBase());
			// The wrapper is created only once; later calls reuse it and just reload the base URL.
			if (browser == null) {
				RivaGlobal.logger.info("SideNoteViewPart.InitializeBrowser: Broser is null, create new");
				browser = new BrowserWrapper(_parent, RivaGlobal.GetSession());
				browser.AddNewWindowEventListener();
			}
			

			// The page is reloaded on every call, even when the wrapper already existed; the null
			// second argument is passed to the wrapper as is.
			browser.getBrowser().setVisible(false);
			browser.setUrl(RivaGlobal.getUrlBase(), null);

		}
		
		catch (Exception ex) {
			// Any failure, including a failure to create the wrapper, is only logged.
			RivaGlobal.logger.error("SideNodeViewPart.InitializeBrowser: ", ex);
		}
	}
	
	/**
	 * Only the first element of a structured selection is used, and it must be a DocumentSummary.
	 * A resolve result that is not a Document fails the cast, and that exception is caught and
	 * logged like any other error.
	 */
	private void showSelection(IWorkbenchPart sourcePart, ISelection selection) {


		try {
			RivaGlobal.logger.info("showSelection");
			if (!(selection instanceof IStructuredSelection))
			 {
				RivaGlobal.logger.info("Select is not IStructuredSelection");
				return;
			 }
			
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object obj = structuredSelection.getFirstElement();

			if (obj == null || !(obj instanceof DocumentSummary))
			{
				RivaGlobal.logger.info("obj is null or is not instance of DocumentSummary");
				return;
			}

			DocumentSummary docSummary = (DocumentSummary) obj;

			// The global selected document is updated before the session check, so it changes even
			// when no session is available.
			RivaGlobal.setSelectedDocument(docSummary);

			Session session = RivaGlobal.GetSession();

			if (session == null) {
				RivaGlobal.logger.info("session is null");
				return;
			}


			RivaGlobal.logger.info("Resolve document");
			Document nativeDoc = (Document) session.resolve(docSummary.getUrl());

			LoadContact(nativeDoc);
			
		} catch (Exception ex) {
			RivaGlobal.LogMessage("ERROR showSelection: " + ex.getMessage());
			RivaGlobal.logger.error("ERROR: ", ex);
		}
		
	}
	
	
	/**
	 * Delegates straight to LoadContactAsync on the calling thread; no other thread is started
	 * here.
	 */
	public void LoadContact(Document nativeDoc) {
		RivaGlobal.logger.info("LoadContact start.");

		
		LoadContactAsync(nativeDoc);
	}
	
	private void LoadContactAsync(Document nativeDoc) {

		try {

			if (nativeDoc == null) {
				RivaGlobal.logger.info("LoadContactAsync: document is null.");
				return;
			}

			RivaGlobal.logger.info("LoadContactAsync start for document: " + nativeDoc.getUniversalID());
			// The object type comes from LotusNotesDocumentInfo's reading of the native document
			// and decides whether a search is sent at all.
			LotusNotesDocumentInfo doc = new LotusNotesDocumentInfo(nativeDoc);

			RivaGlobal.enumObjectType objectType = doc.getObjectType();

			RivaGlobal.logger.info(String.format("objectType is %s", objectType));

			// Only these four types trigger a search; any other type is logged and leaves
			// LastLoadedDocumentId unchanged.
			if (objectType == RivaGlobal.enumObjectType.PERSON || objectType == RivaGlobal.enumObjectType.MEMO
					|| objectType == RivaGlobal.enumObjectType.APPOINTMENT
					|| objectType == RivaGlobal.enumObjectType.NOTICE) {

				String emailsCommaSeparated = getDocumentGatheredEmailsCommaSeparated(nativeDoc);
				String insightType = enumObjectTypeHelper.getInsightModuleType(objectType);
				String currentUserEmail = getCurrentUserEmail();
				
				// The second argument is always passed as an empty string from here.
				PerformAsyncSearch(emailsCommaSeparated, "", insightType, currentUserEmail);

				// The ID is recorded only after the search call returns; an exception before this
				// point keeps the previous ID.
				LastLoadedDocumentId = nativeDoc.getUniversalID();
				
			} else {
				RivaGlobal.logger.info("objectType does not match");
			}


		} catch (Exception ex) {
			RivaGlobal.logger.error("LoadContactAsync", ex);
		}

	}
	

	/*
	 * 
	 * This method gathers all the potentially used fields for searching from a
	 * document and tries to resolve each user name in the items to email
	 * addresses
	 */
	@SuppressWarnings("unchecked")
	private String getDocumentGatheredEmailsCommaSeparated(Document doc)
	{

		try {
			ArrayList<String> gatheredEmailAddresses = new ArrayList<String>();

			AddDocumentFieldToEmailArrayList(doc, "Chair", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "Principal", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "RequiredAttendees", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "OptionalAttendees", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "AltRequiredNames", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "AltOptionalNames", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "StorageRequiredNames", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "StorageOptionalNames", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "INetRequiredNames", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "INetOptionalNames", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "Recipients", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "From", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "SendTo", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "AltFrom", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "BlindCopyTo", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "CopyTo", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "EnterBlindCopyTo", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "EnterCopyTo", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "EnterSendTo", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "InetBlindCopyTo", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "InetCopyTo", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "InetSendTo", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "InternetAddress", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "InternetAddress1", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "InternetAddress2", gatheredEmailAddresses);
			AddDocumentFieldToEmailArrayList(doc, "InternetAddress3", gatheredEmailAddresses);

			if (gatheredEmailAddresses == null || gatheredEmailAddresses.isEmpty()) {
				RivaGlobal.logger.info("gatheredEmailAddresses is null or empty");
				// Returning early also keeps the trailing-comma trim below from running on an
				// empty string, where substring(0, -1) would throw.
				return "";
			} else {
				RivaGlobal.logger.info("gatheredEmailAddresses: " + gatheredEmailAddresses);
			}

			String emailsCommaSeparated = "";

			for (int i = 0; i < gatheredEmailAddresses.size(); i++) {
				emailsCommaSeparated += gatheredEmailAddresses.get(i) + ",";
			}
			return emailsCommaSeparated.substring(0, emailsCommaSeparated.length() - 1);

		} catch (Exception ex) {
			RivaGlobal.logger.error("getDocumentGatheredEmailsCommaSeparated", ex);
		}

		return "";

	}
	
	
	/**
	 * Tries sources in a fixed order and stops at the first non-empty answer: the server's
	 * directory, then the default directory, each with the full user name and then the common
	 * name. Next it tries mail info for both names, and finally the names database lookup. Only
	 * that last step filters with IsExcludedEmail. Returns "" when every step fails or an
	 * exception occurs.
	 */
	private String getCurrentUserEmail() {
		try {
			Session session = RivaGlobal.GetSession();
			
			String currentUsername = session.getUserName();
			String commonName = session.getCommonUserName();
			String serverName = session.getServerName();
			String userEmail = "";
			
			//Try to find current user infos by looking into the logged in user's server directory
			userEmail = searchDirectoryFromServer(session.getDirectory(serverName), currentUsername);
			// Each ternary calls the next lookup only when the previous result is null or empty.
			userEmail = userEmail == null || userEmail.isEmpty() ? 
					searchDirectoryFromServer(session.getDirectory(), currentUsername) : userEmail;
			
			userEmail = userEmail == null || userEmail.isEmpty() ? 
					searchDirectoryFromServer(session.getDirectory(serverName), commonName) : userEmail;
			userEmail = userEmail == null || userEmail.isEmpty() ? 
					searchDirectoryFromServer(session.getDirectory(), commonName) : userEmail;
			
			if (userEmail != null && !userEmail.isEmpty()) {
				RivaGlobal.logger.info("getCurrentUserEmail: Returning '" + userEmail + "' as current user email.");
				return userEmail;
			}
			else {
				RivaGlobal.logger.info("getCurrentUserEmail: No email address found after searching server directory for '" + 
						currentUsername + "' or '" + commonName + "'");
			}
			
			//If we did not manage to find the email through the directory, try from fetching the mail info
			userEmail = returnUserEmailFromMailInfo(session, currentUsername);
			userEmail = userEmail == null || userEmail.isEmpty() ? returnUserEmailFromMailInfo(session, commonName) : userEmail;
			
			if (userEmail != null && !userEmail.isEmpty()) {
				RivaGlobal.logger.info("getCurrentUserEmail: Returning '" + userEmail + "' as current user email.");
				return userEmail;
			}
			else {
				RivaGlobal.logger.info("getCurrentUserEmail: No email addresses found from fetched mailInfo for '" + 
						currentUsername + "' or '" + commonName + "'");
			}
			
			// The common name is tried only when the full name resolves to nothing.
			ArrayList<String> resolved = ResolveUserToEmailAddress(currentUsername);
			
			resolved = resolved == null || resolved.isEmpty() ? ResolveUserToEmailAddress(commonName) : resolved;
			
			if (resolved != null && !resolved.isEmpty()) {
				// Only the first non-excluded address is returned.
				for (int j = 0; j < resolved.size(); j++) {
					userEmail = resolved.get(j);
					RivaGlobal.logger.info("getCurrentEmail: Current user resolved email: " + userEmail);
					
					if (!IsExcludedEmail(userEmail)) {
						RivaGlobal.logger.info("getCurrentUserEmail: Returning '" + userEmail + "' as current user email.");
						return userEmail;
					}
				}
			}
			
			RivaGlobal.logger.info("getCurrentUserEmail: No emails found to return");
			return "";
			
		}
		catch (Exception ex) {
			RivaGlobal.logger.error("getCurrentUserEmail", ex);
		}
		
		return "";
	}
	
	/**
	 * Looks up userName in the $Users view, asking for the InternetAddress item. The outer loop
	 * walks matched names and the inner loop walks matches for each name. The first non-empty
	 * value vector returns its first element. Returns "" when nothing matches or on any error.
	 */
	private String searchDirectoryFromServer(Directory directory, String userName) {
		
		try {
			
			String server = directory.getServer();
			
			RivaGlobal.logger.info("searchDirectoryFromServer: Username search started in server '" + server + "' with username '" + userName + "'");
			
			DirectoryNavigator nav = directory.lookupNames("$Users", userName, "InternetAddress");
			
			while (nav.isNameLocated()) {
				while (nav.isMatchLocated()) {
					Vector v = nav.getFirstItemValue();
					
					if(v != null && !v.isEmpty()) {
						if (v.get(0) != null && v.get(0) != "") {
							RivaGlobal.logger.info("searchDirectoryFromServer: Returning '" + v.get(0).toString() + "' as current user email from server '" + server + "'.");
						}
						
						return v.get(0).toString();
					}
					else {
						// A match with no value moves on to the next match for the same name.
						nav.findNextMatch();
					}
				}
				
				// Once a name's matches are exhausted, the navigator advances to the next located
				// name.
				nav.findNextName();
			}
			
			RivaGlobal.logger.info("searchDirectoryFromServer: No username match with email address found within the server: '" + server + "'");
			
			
		}
		catch (Exception ex) {
			RivaGlobal.logger.error("searchDirectoryFromServer: Error searching in server", ex);
		}
		
		return "";
	}
	
	/**
	 * Converts the name to its abbreviated form (for example "CN=User/O=Org" becomes "User/Org")
	 * before asking the default directory for mail info. MailInfoHelper then picks the internet
	 * mail address out of the returned vector. Any failure or empty result gives "".
	 */
	private String returnUserEmailFromMailInfo(Session session, String userName) {
		try {
			Directory directory = session.getDirectory();
			Name uName = session.createName(userName);
			String abbrevName = uName.getAbbreviated();
			
			RivaGlobal.logger.info("Getting mailInfo for name: " + abbrevName);
			
			Vector<String> mailInfo = directory.getMailInfo(abbrevName, true, false);
			
			String userEmail = MailInfoHelper.getInfo(mailInfo, MailInfoHelper.MailInfoField.INTERNETMAILADDRESS);
			
			if (userEmail == null || userEmail == "") {
				return "";
			}
			
			RivaGlobal.logger.info("returnUserEmailFromMailInfo: Returning '" + userEmail + "' as user email found from mail info.");
			
			return userEmail;
			
		} catch (Exception e) {
			RivaGlobal.logger.error("returnUserEmailFromMailInfo: Error searching for mailInfo.", e);
		}
		
		return "";
	}

	/**
	 * Adds addresses found in one item to the shared list in place. Values containing "@" are
	 * taken as addresses directly. Other values are resolved as names through
	 * ResolveUserToEmailAddress. In both cases excluded and already-present addresses are skipped.
	 * Only NotesException is handled here; other exceptions propagate to the caller.
	 */
	private void AddDocumentFieldToEmailArrayList(Document nativeDoc, String fieldName,
			ArrayList<String> gatheredEmailAddresses) {

		try {
			// Every value of a multi-value item is considered.
			for (Object value : nativeDoc.getItemValue(fieldName)) {
				String fieldValue = String.valueOf(value);

				if (fieldValue != null && !fieldValue.isEmpty()) {
				
					if (fieldValue.contains("@")) {
						// its an email address
						// check if its a valid one

						if (!IsExcludedEmail(fieldValue) && !gatheredEmailAddresses.contains(fieldValue))
							gatheredEmailAddresses.add(fieldValue);

					} else {

						// Maybe name, lets resolve it to check in directory

						ArrayList<String> resolved = ResolveUserToEmailAddress(fieldValue);

						// ResolveUserToEmailAddress returns a list on every path, so no null check
						// is needed here.
						for (int j = 0; j < resolved.size(); j++) {
							fieldValue = resolved.get(j);

							if (!IsExcludedEmail(fieldValue) && !gatheredEmailAddresses.contains(fieldValue))
								gatheredEmailAddresses.add(fieldValue);

						}
					}
				}
			}

		} catch (NotesException e) {
			RivaGlobal.logger.error("ERROR: ", e);
		}
	}

	
	public void PerformAsyncSearch(String emails, String crmId, String itemType, String userEmail) {
		RivaGlobal.logger.info(String.format("getSidebarData(\"%s\", \"%s\", \"%s\", \"%s\");", emails, crmId, itemType, userEmail));
		browser.getBrowser().evaluate(String.format("getSidebarData(\"%s\", \"%s\", \"%s\", \"%s\");",
				escapeJsString(emails == null ? null : emails.replace("\"", "")), escapeJsString(crmId), escapeJsString(itemType),
				userEmail == null ? null : escapeJsString(userEmail.replace("\"", ""))));
	}

	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x7f || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	

	private boolean IsExcludedEmail(String emailaddress) {
		if (emailaddress == null || emailaddress.trim().isEmpty()) {
			return true;
		}

		if (emailaddress.contains("/") || emailaddress.contains("\\"))
			return true;

		if (RivaGlobal.getExcludedDomain() == null)
			return false;

		for (int i = 0; i < RivaGlobal.getExcludedDomain().size(); i++) {
			if (emailaddress.toLowerCase().endsWith(RivaGlobal.getExcludedDomain().get(i)))
				return true;
		}

		return false;
	}

	
	
	/**
	 * Looks the name up with a full-text search of names.nsf on the server that RivaGlobal names
	 * for directory lookup. It collects up to four InternetAddress items from each valid match,
	 * deduplicated, in item order. The returned list is never null and is empty when the directory
	 * is unset, the session is missing, nothing matches, or a NotesException occurs.
	 */
	private ArrayList<String> ResolveUserToEmailAddress(String username) {
		RivaGlobal.logger.info("ResolveUserToEmailAddress: Start resolving user name to email address for user: " + username);

		if (username.equals(".") || username.equals("1"))
			return new ArrayList<String>();

		ArrayList<String> resolvedEmails = new ArrayList<String>();

		Session session = RivaGlobal.GetSession();

		if (session == null || RivaGlobal.getDominoDirectoryLookup() == null
				|| RivaGlobal.getDominoDirectoryLookup().isEmpty()) {
			RivaGlobal.logger.info("ResolveUserToEmailAddress: Domino directory was empty or null");
			return resolvedEmails;
		}

		if (username == null || username.isEmpty()) {
			RivaGlobal.logger.info("ResolveUserToEmailAddress: Empty or null username provided");
			return resolvedEmails;
		}

		try {
			Name name = session.createName(username);

			Database namesDb = session.getDatabase(RivaGlobal.getDominoDirectoryLookup(), "names.nsf");

			// quotes would end the phrase and let the name alter the full-text query
			String searchName = name.getAbbreviated().replace("\"", "");
			String query = String.format("[FullName] equals \"%s\"", searchName);
			// At most 10 documents are returned; the zero arguments pass no sort or search
			// options.
			DocumentCollection docCollection = namesDb.FTSearch(query, 10, 0, 0);

			int numrows = docCollection.getCount();

			if (numrows == 0) {
				RivaGlobal.LogMessage("Doc[Chair]: No documents returned.");
				return resolvedEmails;
			}

			Document matchedUser = docCollection.getFirstDocument();

			while (matchedUser != null) {

				// Invalid, deleted or malformed documents are skipped without stopping the walk
				// through the collection.
				boolean isDocValid = pCheckDocument(matchedUser);

				if (!isDocValid) {
					matchedUser = docCollection.getNextDocument();
					continue;
				}

				String email = matchedUser.getItemValueString("InternetAddress");
				if (email != null && !email.isEmpty() && !resolvedEmails.contains(email)) {
					resolvedEmails.add(email);
				}

				email = matchedUser.getItemValueString("InternetAddress1");
				if (email != null && !email.isEmpty() && !resolvedEmails.contains(email)) {
					resolvedEmails.add(email);
				}

				email = matchedUser.getItemValueString("InternetAddress2");
				if (email != null && !email.isEmpty() && !resolvedEmails.contains(email)) {
					resolvedEmails.add(email);
				}

				email = matchedUser.getItemValueString("InternetAddress3");
				if (email != null && !email.isEmpty() && !resolvedEmails.contains(email)) {
					resolvedEmails.add(email);
				}

				matchedUser = docCollection.getNextDocument();

			}

		}

		catch (NotesException ex) {
			RivaGlobal.logger.error("ERROR: ", ex);
		}

		return resolvedEmails;

	}

	/**
	 * A document passes only if it is non-null, valid, not deleted, and has a 32-character
	 * universal ID. Any NotesException also counts as a failure.
	 */
	private boolean pCheckDocument(Document doc) {

		if (doc == null)
			return false;

		try {
			if (!doc.isValid()) {
				return false;
			}

			if (doc.isDeleted()) {
				return false;
			}

			if (doc.getUniversalID().length() == 32) {
				return true;
			} else
				return false;
		} catch (NotesException ex) {
			return false;
		}

	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// The Text widget gets focus first, with the browser as the fallback when the Text has not
		// been created yet.
		if (text != null) {
			text.setFocus();
		} else if (browser != null && browser.getBrowser() != null) {
			browser.getBrowser().setFocus();
		}
	}

	/**
	 * Returns "" before createPartControl has created the widget.
	 */
	public synchronized String getText() {
		if (text == null) {
			return "";
		}

		return text.getText();
	}

	/**
	 * Null becomes an empty string. The dirty flag is set only when the widget exists, so calls
	 * made before createPartControl change nothing.
	 */
	public synchronized void setText(String text) {
		if (this.text != null) {
			if (text == null) {
				text = "";
			}

			this.text.setText(text);
			isDirty = true;
		}
	}
	
}
