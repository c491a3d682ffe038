/*
 * Holds process-wide static state and helpers for a Notes client plug-in: settings read from the
 * Windows registry, the currently selected document, a cached Notes session and the logger.
 * Setup() reads each registry value into a field and sets the matching is*Defined flag, with the
 * per-type categories falling back to the general category. CheckifRivaButtonShouldBeEnabled()
 * later reads those flags for the selected document's type. setSelectedDocument() must run before
 * any method that reads docSummary or its wrapper. isItemSelected() then either warns about
 * missing settings or opens a dialog through ShowTrackWindow(), which updates the document when
 * webDialogResult comes back true. Document access goes through GetSession(), UI work is queued on
 * the SWT display thread, and most methods log and swallow exceptions rather than throw.
 */
package com.garroto.riva.insight.internal.Global;

import com.ibm.csi.types.DocumentSummary;
import com.garroto.riva.insight.internal.RivaButtonPlugin;
import com.garroto.riva.insight.internal.helpers.BrowserHelper;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

public class RivaGlobal {
	
	/**
	 * Optional text widget; when set, LogToStatusBar also appends each status message to it on the
	 * UI thread.
	 */
	static Text text;
	/**
	 * Cached Notes session shared by every document call; GetSession() tests it and replaces it
	 * when it no longer answers.
	 */
	static Session _session;
	
	public enum enumExternalFunctionNames
	{
		OpenWindow,
		ResizeWindow,
		SetWindowTitle,
		CloseWindow,
		IsAttachmentChecked,
		SetValue,
		GetValue,
		ChangeUrl,
		SetState,
		GetState ,
	}
	
	/**
	 * Document kinds; CheckifRivaButtonShouldBeEnabled uses this value to pick which configuration
	 * flag gates the button, and NOTICE is handled like APPOINTMENT.
	 */
	public enum enumObjectType
	{
		APPOINTMENT,
		MEMO,
		PERSON,
		TASK,
		NOTICE
	}
	
	static String _urlBase = "https://www.trackcloud.example/insight/";
	/**
	 * Filled by Setup() from the comma-separated ExcludedDomainsList value; Setup appends to this
	 * list rather than replacing it.
	 */
	static ArrayList<String> _excludedDomain = new ArrayList<String>();
	static String _dominoDirectoryLookup = "";
	/**
	 * Defaults to true; Setup replaces it only when the IncludeMessageId value is present and
	 * non-empty.
	 */
	static Boolean _configAddMessageId = true;
	
	static String _category = "";
	static boolean _iscategoryDefined = false;
	static boolean _isFolderSmartEmailConvertor = false;
	static String _categoryNotice = "Notice";
	static String _categoryAppointment = "";
	static String _categoryMail = "";
	static String _categoryContact = "";
	static String _categoryTask = "";
	/**
	 * Default category names for attachment handling; because defaults exist, their is*Defined
	 * flags start true, and Setup only overrides the names, never clears those flags.
	 */
	static String _categoryIncludeAttachment = "Save Attachments";
	static String _categorySkipAttachment = "Skip Attachments";
	static String _loggingLevel = "";

	/**
	 * Lookup path and query templates; the argument template is a String.format pattern whose %s
	 * receives the e-mail value.
	 */
	static String _UrlLookupPathSuffixFormat = "/Home/GetSidebar?";
	static String _UrlLookupArgFormat = "email=%s";
	/**
	 * Guards Setup(): once true, later calls return at once, so Setup only reads the registry
	 * again after setHasInitialized(false).
	 */
	static Boolean _hasInitialized = false;
	
	
	//Below values will be read from registry key
	static String _folderSmartEmailConvertor = "";
	
	/**
	 * Registry key and value names passed to SetupRegistry__ReadRegistry by Setup().
	 */
	static String _OmniInstallRootRegKeyName = "Software\\Omni\\Notes";
	static String _OmniInstallRootRegValueBaseUrl = "BaseUrl";
	static String _OmniInstallRootRegValueExcludedDomains = "ExcludedDomainsList";
	static String _OmniInstallRootRegValueLoggingLevel = "LoggingLevel";
	static String _OmniInstallRootRegValueLookupDominoDirectory = "DominoDirectory";
	static String _OmniInstallRootRegValueIncludeMessageId = "IncludeMessageId";
	static String _OmniInstallRootRegValueCategory = "Category";
	static String _OmniInstallRootRegValueCategoryAppointment = "CategoryAppointment";
	static String _OmniInstallRootRegValueCategoryMail = "CategoryMail";
	static String _OmniInstallRootRegValueCategoryContact = "CategoryContact";
	static String _OmniInstallRootRegValueCategoryTask = "CategoryTask";
	static String _OmniInstallRootRegValueCategoryIncludeAttachment = "CategoryIncludeAttachment";
	static String _OmniInstallRootRegValueCategorySkipAttachment = "CategorySkipAttachment";
	static String _OmniInstallRootRegValueFolderSmartEmailConvertor = "FolderSmartEmailConvertor";
	
	/**
	 * Summaries gathered by GetAllSelectedDcouments; this class only adds to the list and never
	 * clears it.
	 */
	static ArrayList<DocumentSummary> _lstDocSummary = new ArrayList<DocumentSummary>();
	/**
	 * Form fields for the dialog request; ShowTrackWindow clears and refills this map before each
	 * GetPostDataString call.
	 */
	static Map<String, String> _lstPostData = new HashMap<String, String>();
	
	
	public static String OK = "Ok";
	public static String CANCEL = "Cancel";

	public static IAction RivaButton;
	
	private static DocumentSummary docSummary;
	private static LotusNotesDocumentInfo docSummaryWrapper;

	/**
	 * Flags recording whether each setting was supplied; Setup and the setters write them, and
	 * CheckifRivaButtonShouldBeEnabled and CheckifRequiredRegKeyDefined read them.
	 */
	public static boolean isCategoryDefined = false;
	public static boolean isFolderSmartEmailConvertorDefined = false;
	public static boolean isCategoryMailDefined = false;
	public static boolean isCategoryTaskDefined = false;
	public static boolean isCategoryContactDefined = false;
	public static boolean isCategoryAppointmentDefined = false;
	public static boolean isCategorySkipAttachmentDefined = true;
	public static boolean isCategoryIncludeAttachmentDefined = true;
	
	public static boolean isurlBaseDefined = false;
	public static boolean isDominoDirectoryLookupDefined = false;
	public static boolean isExcludedDomainDefined = false;
	public static boolean isConfigAddMessageIdDefined = false;
	
	/**
	 * Used as the status-line target and as the parent shell of the warning box; it must be set
	 * before SetLotusNoteStatus or the failure path of isItemSelected runs, since both dereference
	 * it.
	 */
	public static  IWorkbenchWindow window = null;
	/**
	 * Passed to LotusNotesDocumentInfo.UpdateDocument after the dialog reports success.
	 */
	public static boolean isAttachemtchecked = false;
	
	public static  ArrayList<String> externalBrowserFunction = new ArrayList<String>();

	/**
	 * Both are reset by ShowTrackWindow before the dialog opens; webDialogResult must become true
	 * during the dialog for the document update to run.
	 */
	public static  ArrayList<ClsCrmData> lstOfProperties = new ArrayList<ClsCrmData>();
	public static  boolean webDialogResult = false;
	
	/**
	 * Has no appender of its own until RivaLogSetup adds the rolling file appender.
	 */
	public static  Logger logger = Logger.getLogger( RivaGlobal.class.getName() );
	
	/**
	 * Subject names; ReadRivaConfigurationSetting stores the settings for SubjectRoot under that
	 * same key.
	 */
	public static String SubjectRoot = "Root";
	public static String SubjectEmail =  "Folder.Email";
	public static String SubjectCase = "Folder.Case";
	public static String SubjectOpportunity = "Folder.Opportunity";
	public static String SubjectEmailInbox = "Folder.Email.Inbox";
	public static String SubjectEmailSentItem = "Folder.Email.SentItem";

	//Map of Riva Configurations settings having Field Name  retrieved for Lotus Active Document
	public static Map<String, Map<String, String>> lstRivaConfigurations = new HashMap<String,Map<String, String>>();
	
	//Map of functions and its received from invoke internal URL
	public static Map<String,String> LstOfGetSetState = new HashMap<String,String>();
	
	/**
	 * Adds a rolling file appender to the shared logger, writing to a per-day file under the local
	 * application-data folder. Each call adds another appender, so a second call would write every
	 * line twice. Failure is reported through the status bar because the file log may not exist
	 * yet.
	 */
	public static void RivaLogSetup()
	{
		try
		{
			//Build the local log file path
			SimpleDateFormat sdf = new SimpleDateFormat("(yyyy-MM-dd)");
       	 	
			String strDate =sdf.format(Calendar.getInstance().getTime());
				
			// Gives a name of the form "ibmnotes (yyyy-MM-dd).txt", so each calendar day starts a
			// new file.
			String LogFileName = String.format("%s "+strDate+".txt","ibmnotes");
			
			String myDocumentPath = System.getenv("APPDATA") + "\\Riva Insight\\Logs";
			
			// Switches the roaming application-data path to the local one, e.g.
			// ...\AppData\Roaming\... becomes ...\AppData\Local\...; every occurrence of "Roaming"
			// is replaced.
			myDocumentPath  = myDocumentPath.replace("Roaming", "Local");
			
			File file = new File(myDocumentPath );
			// mkdir creates only the last folder, so the parent path has to exist already for the
			// directory to be made.
			if (!file.isDirectory())
			{
				file.mkdir();
			}
			
			myDocumentPath = myDocumentPath + "\\" + LogFileName;
			
			
			RollingFileAppender rollingfileAppender = new RollingFileAppender();
			
			rollingfileAppender.setFile(myDocumentPath);
			// Rolls the file at 100 KB and keeps up to 10 backups, capping each day's log at about
			// 1.1 MB (11 files of 100 KB).
			rollingfileAppender.setMaxFileSize("100KB");
			rollingfileAppender.setMaxBackupIndex(10);
			
			
			rollingfileAppender.activateOptions();
			
			rollingfileAppender.setLayout(new PatternLayout("%d [%p] %m%n"));
			logger.addAppender(rollingfileAppender);
	        
			LogMessage("Log setup sucessfully created");

			// Records the current time, formatted in UTC with a literal Z suffix, both to the log
			// and to standard output.
			TimeZone timeZone = TimeZone.getTimeZone("UTC");
			
			Calendar cal = Calendar.getInstance();    
	        SimpleDateFormat simpleDateFormat = new  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	        simpleDateFormat.setTimeZone(timeZone);
			
			
	        String strUTCDate1 = simpleDateFormat.format(cal.getTime());
			LogMessage("LotusNotesDocumentInfo.save() date time (simpleDateFormat.setTimeZone() yyyy-MM-dd'T'HH:mm:ss'Z'): "+strUTCDate1);
			System.out.println("UTC Time strUTCDate1 is 2 (calendar.getTime()) yyyy-MM-dd'T'HH:mm:ss'Z': "+strUTCDate1);
		}
		catch (Exception ex)
		{ 
			LogToStatusBar("RivaGlobal.RivaLogSetup()"+"Error in setting up log data path.");
		}
	}
	
	
	/**
	 * Loads only the root configuration subject and stores its settings map under SubjectRoot,
	 * replacing any earlier entry for that key.
	 */
	public static void ReadRivaConfigurationSetting()
	{
		ClsRivaConfiguration clsRivaRoot = new ClsRivaConfiguration(SubjectRoot);
		lstRivaConfigurations.put(SubjectRoot, clsRivaRoot.GetConfiguration());
		
	}
	
	
	//Set Document object
	public static void setSelectedDocument(DocumentSummary doc)
	{
		// Stores the summary first and then builds the wrapper with the current session; if the
		// wrapper constructor throws, docSummary already holds the new document while
		// docSummaryWrapper still holds the previous one.
		try{
			logger.info("RivaGloba.setSelectedDocument");
			docSummary = doc;
			docSummaryWrapper = new LotusNotesDocumentInfo(docSummary,GetSession());
		}
		catch (Exception ex)
		{
			logger.error("RivaGloba.setSelectedDocument: ",ex);
		}
	}
	
	//Get Document object
	public static DocumentSummary getDocument()
	{
		return docSummary;
	}
	
	//Get Document object
	public static LotusNotesDocumentInfo getDocumentWrapper()
	{
		return docSummaryWrapper;
	}
	
	
	/**
	 * Finds the configuration document whose NAME item equals subject, searching the database that
	 * holds the currently selected document, so docSummary must already be set. Returns the first
	 * match, or null when nothing matches or any step throws.
	 */
	public static Document GetRivaConfiguration( String subject)
	{
		Document doc = null;
		LogMessage(String.format("RivaGlobal.GetRivaConfiguration Subject=%s",subject));
		try
		{
			Session session = GetSession();
			Document nativeDoc = (Document) session.resolve(docSummary.getUrl());
			Database db = nativeDoc.getParentDatabase();
		
			// The subject goes between single quotes in a Notes formula as is, so subject "Root"
			// gives NAME = 'Root'; a subject containing a quote would change the formula.
			String SubjectToSearch = "NAME = '" + subject + "'";
			DocumentCollection docCollection = db.search(SubjectToSearch);
			int docCount = docCollection.getCount();
			
			if (docCount > 0)
			{
				doc = docCollection.getFirstDocument();	
			}
		}
		catch(Exception ex)
		{
			LogMessage(ex.getMessage());
		}
		return doc;
	}
	
	public static String getUrlLookupPathSuffixFormat()
	{
		return _UrlLookupPathSuffixFormat;
	}
	public static String getUrlLookupArgFormat()
	{
		return _UrlLookupArgFormat;
	}

	public static String getUrlBase()
	{
		return _urlBase;
	}
	
	
	 
	/**
	 * Appends the dialog path to the base URL, adding a slash only when missing: a base ending in
	 * "insight/" and one ending in "insight" both give ".../insight/Track/Track".
	 */
	public static String getTICUrlBase()
	{
		 
		return getUrlBase() + (getUrlBase().endsWith("/")?"":"/") + "Track/Track";
	}

	/**
	 * Each setter here also marks its setting as defined, even when value is null or empty.
	 */
	public static void setUrlBase(String value)
	{ 
		_urlBase = value;
		isurlBaseDefined = true;
	}

	public static ArrayList<String> getExcludedDomain()
	{
		return _excludedDomain;
	}

	public static void setExcludedDomain(ArrayList<String> value)
	{
		_excludedDomain = value;
		isExcludedDomainDefined = true;
	}

	public static String getDominoDirectoryLookup()
	{
		return _dominoDirectoryLookup;
	}

	public static void setDominoDirectoryLookup(String value)
	{
		_dominoDirectoryLookup = value;
		isDominoDirectoryLookupDefined = true;
	}

	public static Boolean getConfigAddMessageId()
	{
		return _configAddMessageId;
	}

	public static void setConfigAddMessageId(Boolean  value)
	{
		_configAddMessageId = value;
		isConfigAddMessageIdDefined = true;
	}
	
	public static String getLoggingLevel()
	{
		return _loggingLevel;
	}

	/**
	 * Unlike the other setters, this one and setHasInitialized set no is*Defined flag.
	 */
	public static void setLoggingLevel(String value)
	{
		_loggingLevel = value;
	}
	public static Boolean getHasInitialized()
	{
		return _hasInitialized;
	}

	public static void setHasInitialized(Boolean value)
	{
		_hasInitialized = value;
	}
	
	
	public static String getCategory()
	{
		return _category;
	}

	/**
	 * Sets the general category and copies it into each type-specific category that is still null
	 * or empty, which also marks those as defined. For example, with mail empty and task "Tasks",
	 * setCategory("CRM") sets mail to "CRM" and leaves task as "Tasks".
	 */
	public static void setCategory(String value)
	{
		_category = value;
		isCategoryDefined = true;
	    if (_categoryAppointment == null || _categoryAppointment.isEmpty())
	    {
	    	setCategoryAppointment(_category);
	    }

	    if (_categoryContact == null || _categoryContact.isEmpty())
	    {
	    	setCategoryContact(_category);
	    }

	    if (_categoryMail == null || _categoryMail.isEmpty())
	    {
	    	setCategoryMail(_category);
	    }

	    if (_categoryTask == null || _categoryTask.isEmpty())
	    {
	    	 setCategoryTask(_category);
	    }
		
	}

	public static String getCategoryAppointment()
	{
		return _categoryAppointment;
	}

	public static void setCategoryAppointment(String value)
	{
		
		_categoryAppointment = value;
		isCategoryAppointmentDefined = true;
	}

	public static String getCategoryMail()
	{
		return _categoryMail;
	}

	public static void setCategoryMail(String value)
	{
		_categoryMail = value;
		isCategoryMailDefined = true;
	}

	public static String getCategoryContact()
	{
		return _categoryContact;
	}

	public static void setCategoryContact(String value)
	{
		_categoryContact = value;
		isCategoryContactDefined = true;
	}

	public static String getCategoryTask()
	{
		return _categoryTask;
	}

	public static void setCategoryTask(String value)
	{
		_categoryTask = value;
		isCategoryTaskDefined = true;
	}

	public static String getCategoryIncludeAttachment()
	{
		return _categoryIncludeAttachment;
	}

	public static void setCategoryIncludeAttachment(String value)
	{
		_categoryIncludeAttachment = value;
		isCategoryIncludeAttachmentDefined = true;
	}

	public static String getCategorySkipAttachment()
	{
		return _categorySkipAttachment;
	}

	public static void setCategorySkipAttachment(String value)
	{
		_categorySkipAttachment = value;
		isCategorySkipAttachmentDefined = true;
	}
	
	public static String getFolderSmartEmailConvertor()
	{
		return _folderSmartEmailConvertor;
	}

	public static void setFolderSmartEmailConvertor(String value)
	{
		_folderSmartEmailConvertor = value;
		isFolderSmartEmailConvertorDefined = true;
	}
	
	//Get Document object
	public static Document GetDocumentByURL(String docUrl)
	{
		// Resolves a Notes URL to a document through the shared session; returns null when no
		// session can be made or resolve throws a NotesException. The result is cast to Document,
		// so a URL naming another kind of object ends in a ClassCastException, which is not caught
		// here.
		LogMessage(String.format("RivaGlobal.GetDocumentByURL parameter %s",docUrl));
		
		Document nativeDoc = null;
		Session session = GetSession();
		
		if ( session == null)
		{
			LogMessage("RivaGlobal.GetDocumentByURL session creation failed");
			return null;
		}
		
		try
		{
			nativeDoc = (Document) session.resolve(docUrl);
		}
		catch(NotesException e)
		{
			LogMessage("Error RivaGlobal.GetDocumentByURL: " + e.getMessage());
			
			logger.error("ERROR: ",e);
			
		}	
		return nativeDoc;
	}
	
	/**
	 * Prefixes a fixed label and a minute-level timestamp, then queues the update on the SWT
	 * display thread, since widgets may only be touched there; callers on any thread can use it.
	 * Errors are dropped.
	 */
	public static void LogToStatusBar(String msg)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try
		{
			msg = "Riva Insight: " + sdf.format(Calendar.getInstance().getTime()) + " " + msg;
			final String logMsg =msg;
			
			
			Display.getDefault().asyncExec(new Runnable()
			{
	            public void run()
	            {
	            	SetLotusNoteStatus(logMsg);
					if(text != null)
					{
					text.append(logMsg);
					}
	            }
	        });
        }
        catch (Exception e)
        {
        }
	}
	
	/**
	 * Info-level write to the shared logger; any exception from logging is swallowed so logging
	 * never disturbs the caller.
	 */
	public static void LogMessage(String msg)
	{ 
        try
        {
	       	logger.info(msg);
        }
        catch (Exception e)
        {
        }
	}
	
	/**
	 * Looks for setStatus among the public methods of the window's superclass and invokes every
	 * method of that name with msg as the only argument, logging each failure. window must be
	 * non-null; when no such method exists, nothing happens.
	 */
	public static void SetLotusNoteStatus(String msg)
	{
		Class<? extends IWorkbenchWindow> app = window.getClass();
		Class<?> parent = app.getSuperclass();
		for(Method m:parent.getMethods()){
		if(m.getName().equals("setStatus")){
		m.setAccessible(true);
		try{
		m.invoke(window,msg);
		
		} catch(Exception ex)
		{
			logger.error("ERROR: ", ex);
		}
		}
		}

	}
	
	
	/**
	 * Returns the cached session while getNotesVersion() still succeeds; otherwise ends the Notes
	 * thread, starts a new one and creates a fresh session. Returns null when creation fails, so
	 * callers must check.
	 */
	public static Session GetSession()
	{
		logger.info("RivaGlobal.GetSession");
		
		if (_session != null)
		{	
				try {
					_session.getNotesVersion();
					
					return _session;
				} catch (NotesException e) {
					logger.info("RivaGlobal.GetSession: Session is inactive, recreate.");
					_session = null;
					// Releases the thread initialisation tied to the dead session before
					// sinitThread below starts a new one, keeping init and term calls paired.
					NotesThread.stermThread();
				}
		}

			try
			{	logger.info("RivaGlobal.GetSession - Create session");
				// The Notes thread must be initialised on the calling thread before
				// NotesFactory.createSession can be used.
				NotesThread.sinitThread();
				_session = NotesFactory.createSession();
				
				return _session;
			} catch (NotesException e1) {
				logger.error("ERROR : ",e1);
			}
	
		
		return null;	
	}

	
	/**
	 * Reads every setting from the registry once per process. Each value has its own try block, so
	 * one failure affects only that setting. Category must be read before the per-type categories,
	 * because those fall back to it.
	 */
	public static void Setup()
	{
		if (_hasInitialized)
		{
			return;
		}
				
		try
		{
			String loggingLevel = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueLoggingLevel );
			if(loggingLevel != null && !loggingLevel.isEmpty())
			{
				_loggingLevel = loggingLevel;
				LogMessage(String.format("RivaGlobal.Setup loggingLevel=%s",loggingLevel));
			}
		}
		catch(Exception ex)
		{
					logger.error("ERROR: ", ex);
		}
			
		try
		{
			
			String urlBase = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueBaseUrl );
			LogMessage(String.format("RivaGlobal.Setup urlBase=%s",urlBase));
			
			// An empty or missing BaseUrl keeps the built-in default in _urlBase and only marks it
			// as not defined.
			if(urlBase != null && !urlBase.isEmpty())
			{
				_urlBase = urlBase;
				isurlBaseDefined = true;
			}
			else
			{
				isurlBaseDefined = false;
			}
		}
		catch(Exception ex)
		{   
			isurlBaseDefined = false;
			logger.error("ERROR: ", ex);
		}
		
		try
		{
			String excludedDomains = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueExcludedDomains);
			LogMessage(String.format("RivaGlobal.Setup excludedDomains=%s",excludedDomains));
			
			if(excludedDomains != null && !excludedDomains.isEmpty())
			{
				
				// Splits on commas only and keeps entries as written: "x,y" adds "x" and "y",
				// while "x, y" adds "x" and " y".
				String[] arr = excludedDomains.split(",");
				for(int i = 0; i< arr.length;i++)
				{
					_excludedDomain.add(arr[i]);
				}
				
				isExcludedDomainDefined = true;
			}
			else
			{
				isExcludedDomainDefined = false;
			}
		}
		catch(Exception ex)
		{
			isExcludedDomainDefined = false;

			logger.error("ERROR: ", ex);
		}

		try
		{
				
			String lookupDominoServer = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueLookupDominoDirectory);
			
			LogMessage(String.format("RivaGlobal.Setup lookupDominoServer=%s",lookupDominoServer));
			
			if(lookupDominoServer != null && !lookupDominoServer.isEmpty())
			{
				_dominoDirectoryLookup = lookupDominoServer;
				isDominoDirectoryLookupDefined = true;
			}
			else
			{
				isDominoDirectoryLookupDefined = false;
			}
		}
			catch(Exception ex)
		{
			isDominoDirectoryLookupDefined = false;
			logger.error("ERROR: ", ex);
		}	
				
		try
		{
			String configAddMessageId = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueIncludeMessageId);
			
			LogMessage(String.format("RivaGlobal.Setup configAddMessageId=%s",configAddMessageId));
			
			if(configAddMessageId != null && !configAddMessageId.isEmpty())
			{
				// Only the exact strings "true", "TRUE" and "1" mean true; "True" or "yes" set the
				// option to false but still mark it defined.
				_configAddMessageId = "true".equals(configAddMessageId) || "TRUE".equals(configAddMessageId) || "1".equals(configAddMessageId);
				
				isConfigAddMessageIdDefined = true;
			}
			else
			{
				isConfigAddMessageIdDefined = false;
			}
		}
		catch(Exception ex)
		{
			isConfigAddMessageIdDefined = false;
			logger.error("ERROR: ", ex);
		}
		
		
		try
		{
			String category = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueCategory);
			
			LogMessage(String.format("RivaGlobal.Setup Category=%s",category));
			
			if(category != null && !category.isEmpty())
			{
				_category = category;
				isCategoryDefined = true;
			}
			else
			{
				isCategoryDefined = false;
			}
		}
		catch(Exception ex)
		{
			isCategoryDefined = false;
			logger.error("ERROR: ", ex);
		}
		
		try
		{
			String folderSmartEmailConvertor = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueFolderSmartEmailConvertor);
			LogMessage(String.format("RivaGlobal.Setup FolderSmartEmailConvertor=%s",folderSmartEmailConvertor));
			
			if(folderSmartEmailConvertor != null && !folderSmartEmailConvertor.isEmpty())
			{
				_folderSmartEmailConvertor = folderSmartEmailConvertor;
				
				isFolderSmartEmailConvertorDefined = true; 
			}
			else
			{
				isFolderSmartEmailConvertorDefined = false; 
			}
			
		}
		catch(Exception ex)
		{
			isFolderSmartEmailConvertorDefined = false;
			logger.error("ERROR: ", ex);
		}
		
		
		
		try
		{
			String categoryAppointment = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueCategoryAppointment);
			LogMessage(String.format("RivaGlobal.Setup categoryAppointment=%s",categoryAppointment));
			
			// Three cases: an explicit value wins; otherwise, if no appointment category was set
			// yet and Category was defined, Category is copied, e.g. Category "CRM" gives "CRM";
			// otherwise the flag is cleared while the old value stays. Mail, contact and task
			// below repeat this pattern.
			if(categoryAppointment != null && !categoryAppointment.isEmpty())
			{
				_categoryAppointment = categoryAppointment;
				isCategoryAppointmentDefined = true;
			}
			else if (!isCategoryAppointmentDefined && isCategoryDefined)
			{
				_categoryAppointment = _category;
				isCategoryAppointmentDefined = true;
			}
			else
			{
				isCategoryAppointmentDefined = false;
			}
		}
		catch(Exception ex)
		{
			isCategoryAppointmentDefined = false;
			logger.error("ERROR: ", ex);
		}
		
		
		try
		{
			
			String categoryMail = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueCategoryMail);
			LogMessage(String.format("RivaGlobal.Setup categoryMail=%s",categoryMail));
			
			if(categoryMail != null && !categoryMail.isEmpty())
			{
				_categoryMail = categoryMail;
				isCategoryMailDefined = true; 
			}
			else if (!isCategoryMailDefined && isCategoryDefined)
			{
				_categoryMail = _category;  
				isCategoryMailDefined = true; 

			}
			else
			{
				isCategoryMailDefined = false; 
			}
		}
		catch(Exception ex)
		{
			isCategoryMailDefined = false;
			logger.error("ERROR: ", ex);
		}
		
		
		try
		{
			String categoryContact = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueCategoryContact);
			LogMessage(String.format("RivaGlobal.Setup categoryContact=%s",categoryContact));
			
			if(categoryContact != null && !categoryContact.isEmpty())
			{
				_categoryContact = categoryContact;
				isCategoryContactDefined = true;
			}
			else if (!isCategoryContactDefined && isCategoryDefined)
			{
				_categoryContact = _category;  
				isCategoryContactDefined = true;
			}
			else
			{
				isCategoryContactDefined = false;
			}
		}
		catch(Exception ex)
		{
			isCategoryContactDefined = false;
			LogMessage("Category Contact was not defined or has no value");
			logger.error("ERROR: ", ex);
		}
		
		try
		{
			String categoryTask = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueCategoryTask);
			LogMessage(String.format("RivaGlobal.Setup categoryTask=%s",categoryTask));
			
			if(categoryTask != null && !categoryTask.isEmpty())
			{
				_categoryTask = categoryTask;
				isCategoryTaskDefined = true;
			}
			else if (!isCategoryTaskDefined && isCategoryDefined)
			{
				_categoryTask = _category;  
				isCategoryTaskDefined = true;
			}
			else
			{
				isCategoryTaskDefined = false;
			}
		}
		catch(Exception ex)
		{
			isCategoryTaskDefined = false;

			logger.error("ERROR: ", ex);
		}

		try
		{
			String categoryIncludeAttachment = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueCategoryIncludeAttachment);
			LogMessage(String.format("RivaGlobal.Setup categoryIncludeAttachment=%s",categoryIncludeAttachment));
			
			// The attachment categories keep their defaults and their true flags when the registry
			// has no value; only a non-empty value replaces them.
			if(categoryIncludeAttachment != null && !categoryIncludeAttachment.isEmpty())
			{
				_categoryIncludeAttachment = categoryIncludeAttachment;
				isCategoryIncludeAttachmentDefined = true;
			}
		}
		catch(Exception ex)
		{
			logger.error("ERROR: ", ex);
		}

		try
		{
			String categorySkipAttachment = SetupRegistry__ReadRegistry(_OmniInstallRootRegKeyName,_OmniInstallRootRegValueCategorySkipAttachment);
			LogMessage(String.format("RivaGlobal.Setup categorySkipAttachment=%s",categorySkipAttachment));
			
			if(categorySkipAttachment != null && !categorySkipAttachment.isEmpty())
			{
				_categorySkipAttachment = categorySkipAttachment;
				isCategorySkipAttachmentDefined = true;
			}
		}
		catch(Exception ex)
		{
			logger.error("ERROR: ", ex);
		}

		// Set last, so the guard at the top stops later calls only after all settings have been
		// attempted, even if some reads failed.
		_hasInitialized = true;
	}
	
	/**
	 * Reads a string from the 32-bit registry view, first under the current-user hive and, when
	 * that gives null or an empty string, under the local-machine hive. Errors from either read
	 * are logged and leave the value as it was, so the result can be null.
	 */
	public static String SetupRegistry__ReadRegistry(String KeyName, String ValueName)
	{
		
		String registryValue = null;
		try
		{
		registryValue = WinRegistry.readString(
	                WinRegistry.HKEY_CURRENT_USER,
	                KeyName,         						//Key
	                ValueName,         								//ValueName
	                WinRegistry.KEY_WOW64_32KEY);
		}
		catch(Exception e)
		{
			logger.error("ERROR: ",e);  
		}
		
		try
		{
			if(registryValue== null || registryValue.isEmpty())
			{
				registryValue = WinRegistry.readString(
						WinRegistry.HKEY_LOCAL_MACHINE,
		                KeyName,         						//Key
		                ValueName,         								//ValueName
		                WinRegistry.KEY_WOW64_32KEY);
			}
		}
		catch(Exception e)
		{
			logger.error("ERROR: ", e);
		}
		
		if(registryValue!= null && !registryValue.isEmpty())
		{
			LogMessage(ValueName +" = " + registryValue);
		}
		
		return registryValue;
	}
	
	/**
	 * Moves the resolved document into the folder named by _folderSmartEmailConvertor; attachments
	 * and ObjectType are only logged. Returns true when putInFolder completes and false on any
	 * exception.
	 */
	public static boolean CopyDocmentToCreatNewEmail(DocumentSummary docSummary, boolean attachments, enumObjectType ObjectType)
	{
		boolean retValue = false;
		LogMessage(String.format("RivaGlobal.CopyDocmentToCreatNewEmail Attachment: %s Object Type:%s",attachments? "true": "false",ObjectType.toString() ));
		
		try {
			Session session = GetSession();
			Document nativeDoc = (Document) session.resolve(docSummary.getUrl());
		
		
			LogMessage(String.format("RivaGlobal.CopyDocmentToCreatNewEmail moving to folder: %s\n",_folderSmartEmailConvertor));
				
			nativeDoc.putInFolder(_folderSmartEmailConvertor);
			retValue = true;
		} catch (Exception e) {
			logger.error("ERROR: ",e);
		}
		return retValue;
	}
	
	/**
	 * Must run on the SWT display thread, because Display.getCurrent() returns null on other
	 * threads. A document must already be set through setSelectedDocument, since the check reads
	 * its wrapper. On failure a warning listing the missing settings is queued and the button
	 * disabled; otherwise the dialog is queued and the button enabled.
	 */
	public static void isItemSelected()
	{
		if(!CheckifRivaButtonShouldBeEnabled())
		{
			logger.info("CheckifRivaButtonShouldBeEnabled returned false. Exit");
			
	    Display.getCurrent().asyncExec(new Runnable()
		{
            public void run()
            {
            	String msg="";
    			String eol = "\n";
    			msg += "Configuration setting missing, this request could not be completed" + eol;
    		      msg += "Please contact your administrator..." + eol;
    		      msg += CheckifRequiredRegKeyDefined();
    			MessageBox msgbox = new MessageBox(window.getShell(), SWT.ICON_WARNING);
    			msgbox.setMessage(msg);
    			msgbox.open();
    			RivaButton.setEnabled(false);
        }});
	    
	    	return;
	    }
	    
		//show Riva in case configuration is good
		ShowTrackWindow(getDocumentWrapper());
		RivaButton.setEnabled(true);
	}
	
	/**
	 * Adds categoryValue to the named text-list item of the document behind docSummary and saves
	 * it, unless the value is already there. The current value comes from GetDocumentItemValue,
	 * whose null for a missing item becomes an empty string here. Returns false on every path;
	 * failures are only logged.
	 */
	public static boolean AddDocumentCategory(DocumentSummary docSummary, String fieldName, String categoryValue, enumObjectType ObjectType)
	{
		boolean retValue = false;
		Document nativeDoc;
		Item item;
		
		try {
			nativeDoc = GetDocumentByURL(docSummary.getUrl());
			StringBuilder Categories = new StringBuilder("");
					
			Categories.append(Objects.toString(GetDocumentItemValue( docSummary, fieldName), ""));
			item = nativeDoc.getFirstItem(fieldName);
			
			LogMessage(String.format("RivaGlobal.AddDocumentCategory parameter passed FieldName:%s FieldValue:%s ObjectType:%s",fieldName,categoryValue,ObjectType.toString()));
			LogMessage(String.format("RivaGlobal.AddDocumentCategory Category value before:%s",item == null ? "" : item.getValueString()));
			
			// An empty or missing field gets the value directly; otherwise it is appended only when
			// not already present, so the same category is never added twice.
			if (Categories.length() == 0)
			{
				Categories.append(categoryValue);
				// An existing item that holds no text is extended; a missing item is created by
				// replaceItemValue with categoryValue as its only value.
				if (item != null)
				{
					item.appendToTextList(categoryValue);
				}
				else
				{
					item = nativeDoc.replaceItemValue(fieldName, categoryValue);
				}
				nativeDoc.save(true);
			}
			else if (!FindTheMatchInString(Categories.toString(), categoryValue))
			{
				item.appendToTextList(categoryValue); 
				nativeDoc.save(true);
			}
			
			
			LogMessage(String.format("RivaGlobal.AddDocumentCategory Category value after:%s",item.getValueString()));
		} catch (Exception e) {
			logger.error("ERROR :", e);
		}  
		 
		return retValue;
	}
	
	/**
	 * Adds each DocumentSummary in the selection to _lstDocSummary, skipping null items, other
	 * object types and summaries the list already contains; earlier entries are kept, so the list
	 * grows across calls.
	 */
	public static void GetAllSelectedDcouments(IStructuredSelection sel)
	{
		LogMessage("RivaGlobal.GetAllSelectedDcouments");
		if (sel.size()> 0)
		{
			//Add currently selected document to list
			Iterator iterator = sel.iterator();
			while (iterator.hasNext())
			{
			   Object obj = iterator.next();
			   if(obj!=null)
			   {
				   if(obj  instanceof DocumentSummary)
		  			{
					   DocumentSummary summary = (DocumentSummary)obj;
					   if (!_lstDocSummary.contains(summary))
					   {
						   _lstDocSummary.add(summary);
					   }
		  			}   
			   }
			}
		}
	}
	
	
	public static void RefreshScreen()
	{
		try {
			// Keystrokes go to whichever window has focus when this runs, not to a chosen window.
			Robot robot = new Robot();
			// Sends F9 twice, 250 ms apart, to the focused window; each press is released 100 ms later.
			robot.keyPress(KeyEvent.VK_F9);
			robot.delay(100);
			robot.keyRelease(KeyEvent.VK_F9);
			robot.delay(250);
			robot.keyPress(KeyEvent.VK_F9);
			robot.delay(100);
			robot.keyRelease(KeyEvent.VK_F9);
		    LogMessage("RivaGlobal.RefreshScreen");
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("ERROR: ",ex);
		}
	}
	
	public static void CloseView()
	{
		try
		{
			// Sends one Escape press and release, 100 ms apart, to the focused window.
			Robot robot = new Robot();
			
			robot.keyPress(KeyEvent.VK_ESCAPE);
			robot.delay(100);
			robot.keyRelease(KeyEvent.VK_ESCAPE);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			logger.error("ERROR :", ex);
		}
	}
	
	/**
	 * Rebuilds the named item without any entry equal to categoryValue, ignoring case, and saves.
	 * A missing item is logged and left alone. Returns false on every path.
	 */
	public static boolean RemoveDocumentCategory(DocumentSummary docSummary, String fieldName, String categoryValue, enumObjectType ObjectType )
	{
		boolean retValue = false;
		

		try {
			Document nativeDoc = GetDocumentByURL(docSummary.getUrl());
			Item item = nativeDoc.getFirstItem(fieldName);
			
			if(item == null)
			{
				 LogMessage(String.format("Method:RivaGlobal.RemoveDocumentCategory could not find FieldName:%s",fieldName));
				return retValue;
			}
			LogMessage(String.format("Method:RivaGlobal.RemoveDocumentCategory parameter passed FieldName:%s FieldValue:%s ObjectType:%s",fieldName,categoryValue,ObjectType.toString()));
			LogMessage(String.format("Method:RivaGlobal.RemoveDocumentCategory Category value before :%s",item.getValueString()));
			
			// The item text is split on semicolons; for "A;B;C" with categoryValue "b", the item
			// is cleared and "A" and "C" are appended back in that order.
			String[] Categories=item. getText().split("[;]");
			
			item.setValueString("");
			if (Categories.length>0)
			{
				for (String value : Categories)
				{
					if (value.compareToIgnoreCase(categoryValue) != 0)
					{
						item.appendToTextList(value);
					}
				}
				
				nativeDoc.save(true);
			}
						
			LogMessage(String.format("Method:RivaGlobal.RemoveDocumentCategory Category value after :%s",item.getValueString()));
		}
		catch(Exception e)
		{
		  logger.error("ERROR: ",e);	
		}
		return retValue;
	}
	
	/**
	 * Joins _lstPostData as key=value pairs separated by "&", e.g.
	 * ModuleName=MEMO&HasAttachment=true&IsTracked=false; HashMap order is unspecified, so the
	 * pair order can differ between runs. An empty map gives an empty string.
	 */
	private static String GetPostDataString()
	{
		StringBuilder sb = new StringBuilder("");
       for (Map.Entry<String, String> item : _lstPostData.entrySet())
		{
			//Build the POST object 
			if (sb.length()==0)
			{
				sb.append(item.getKey() +"="+ item.getValue());
			}
			else
			{
				sb.append("&"+item.getKey() +"="+ item.getValue());
			}
				
		}
		return sb.toString();
	}
	
	/**
	 * Returns the item's text, or null when the document or item cannot be found; a missing item
	 * ends in the catch block, which logs the field name and leaves null.
	 */
	public static String GetDocumentItemValue(DocumentSummary docSummary, String fieldName)
	{
		String retValue = null;
		try {
			LogMessage(String.format("RivaGlobal.GetDocumentItemValue parameter FieldName:%s",fieldName));
			
			Document nativeDoc = GetDocumentByURL(docSummary.getUrl());
			Item item = nativeDoc.getFirstItem(fieldName);
			 
			retValue = item.getText();
			LogMessage(String.format("RivaGlobal.GetDocumentItemValue FieldName:%s Value:%s",fieldName,retValue));
		} catch (Exception e) {
			
			LogMessage(String.format("RivaGlobal.GetDocumentItemValue FieldName: %s "+" not found",fieldName));
			e.printStackTrace();
		}
		
		return retValue;
	}
	
	
	// Match value passed in Find Parameter to supplied list passed as String separated with ; or , 
	public static boolean FindTheMatchInString(String categories, String categoryToMatch)
	{
		// Splits the list on commas and semicolons and compares each entry with categoryToMatch
		// ignoring case, stopping at the first hit. Entries are not trimmed, so "A; B" does not
		// match "B". A string made only of separators, such as ",;", splits to no entries and
		// returns false. categories must not be null, since split runs before the try.
		boolean retValue = false;
		
		LogMessage(String.format("RivaGlobal.FindTheMatchInString parameter Categories:%s Find:%s",categories,categoryToMatch));
		
		String[] splitCategories = categories.split("[,;]");
		
		if (splitCategories.length==0)
		{
			return false;
		} 

		try {
			for (String item : splitCategories)
			{
				retValue = item.equalsIgnoreCase(categoryToMatch);
				if (retValue)
				{
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("ERROR: ",e);
		}
		return retValue;
	}
	
	
	/**
	 * Decides per document type which settings must be defined: memos need both Category and the
	 * folder, appointments and notices the appointment category, tasks the task category and
	 * persons the contact category; any other type, including null, enables the button. The
	 * wrapper must be set first.
	 */
	public static boolean CheckifRivaButtonShouldBeEnabled()
	{
		String log = "RivaGlobal.CheckifRivaButtonShouldBeEnabled returned value:%s";
		
		enumObjectType ObjectType = getDocumentWrapper().getObjectType();
		if (ObjectType == enumObjectType.MEMO)
		{
			LogMessage(String.format(log,"True"));
			return isCategoryDefined & isFolderSmartEmailConvertorDefined;
		}
		else if (ObjectType == enumObjectType.APPOINTMENT || ObjectType == enumObjectType.NOTICE)
		{
			LogMessage(String.format(log,"True"));
			return isCategoryAppointmentDefined;
		}
		else if (ObjectType == enumObjectType.TASK)
		{
			LogMessage(String.format(log,"True"));
			return isCategoryTaskDefined;
		}		
		else if (ObjectType == enumObjectType.PERSON)
		{
			LogMessage(String.format(log,"True"));
			return isCategoryContactDefined;
		}
			return true;
	}
	
	/**
	 * Builds the warning text for isItemSelected; it starts with a newline and lists only the
	 * general Category and folder settings, whatever the document type. With both defined, the
	 * result is a single newline.
	 */
	public static String CheckifRequiredRegKeyDefined()
	{
		String eol = "\n";
		StringBuilder sbMsg = new StringBuilder(eol);
		
		if (!isCategoryDefined)
		{
			sbMsg.append("Category not defined").append(eol);
		}
		
		if (!isFolderSmartEmailConvertorDefined)
		{
			sbMsg.append("FolderSmartEmailConvertor not defined").append(eol);
		}
		
		LogMessage(String.format("RivaGlobal.CheckifRequiredRegKeyDefined value:%s",sbMsg.toString()));
		
		return sbMsg.toString();
		
	}
	/**
	 * Creates a new RivaButtonPlugin on each call and runs its refresh, rather than acting on the
	 * RivaButton field.
	 */
	public static void RefreshRivaPluginButton()
	{
		LogMessage("RivaGlobal.RefreshRivaPluginButton");
		RivaButtonPlugin rp = new RivaButtonPlugin();
		rp.RivaButtonRefresh();
	}
	public static void ShowTrackWindow(final LotusNotesDocumentInfo lnDocInfo)
	{
		 
		// Queued on the SWT display thread so callers on any thread can use it. The body fills the
		// form data from lnDocInfo, clears lstOfProperties and resets webDialogResult, then opens
		// a 600 by 400 dialog at the URL from getTICUrlBase.
		Display.getDefault().asyncExec(new Runnable()
		{
		     public void run()
		     {
	     	final String BaseUrl = RivaGlobal.getTICUrlBase();

			//Build the POST object argument array
			_lstPostData.clear();
			_lstPostData.put("ModuleName",lnDocInfo.getObjectTypeName());
			_lstPostData.put("HasAttachment",Boolean.toString(lnDocInfo.getHasAttachments()));
			_lstPostData.put("IsTracked",Boolean.toString(lnDocInfo.getDocumentTracked()));
			String postData = GetPostDataString();
			
			lstOfProperties.clear();
			webDialogResult = false;
			
			  BrowserHelper.OpenModal(BaseUrl, postData , "Track in CRM",600,400,true);
			    // webDialogResult was reset to false just above, so the document is updated, using
			    // isAttachemtchecked, and the view refreshed only if something set it to true
			    // while OpenModal ran.
			    if (webDialogResult)
			  {
				   lnDocInfo.UpdateDocument(isAttachemtchecked);
				   RefreshScreen();
			  } 
		     }
		});
		
	}	
}
