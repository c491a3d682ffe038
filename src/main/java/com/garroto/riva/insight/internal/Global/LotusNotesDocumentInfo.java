/*
 * Wraps one Domino document, either resolved from a DocumentSummary URL through a Session or
 * passed in directly. On construction it reads the attachment flag, the Categories text, the
 * object type and whether the document already carries its tracking category. Callers then change
 * the category string in memory, either with AddDocumentCategory and RemoveDocumentCategory or
 * through UpdateDocument, which adds type-specific categories and calls save. save writes the
 * categories and any properties queued in RivaGlobal.lstOfProperties back to the document, saves
 * it, and files memos into a folder. Most failures are logged rather than thrown, so a failed read
 * leaves the field defaults in place.
 */
package com.garroto.riva.insight.internal.Global;

import com.ibm.csi.types.DocumentSummary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class LotusNotesDocumentInfo {

    /**
     * Set once by a constructor; every other member reads or writes through it.
     */
    private Document _nativeDoc = null;
    /**
     * Comma-joined category list held in memory; it is written back to the document only when save
     * runs.
     */
    private String _categories = "";
    private boolean _hasAttachments = false;
    private boolean _isDocTracked = false;
    /**
     * Cached result of getObjectType; it stays null when the form is missing or not recognized.
     */
    private RivaGlobal.enumObjectType _ObjectType = null;
    /**
     * Still empty when initializeProperties logs it on entry, and stays empty when the type is
     * null.
     */
    private String _ObjectTypeName = "";
    /**
     * Item name that save fills with a UTC timestamp whenever queued CRM properties are written.
     */
    public static final String rivaFirstTrackedOn = "RivaFirstTrackedOn";


    /**
     * Constructor.  Takes a Domino Object.
     *
     * @param docSummary The plain Domino DocumentSummary object.
     */
    public LotusNotesDocumentInfo(DocumentSummary docSummary, Session session) {
        try {
            String url = docSummary.getUrl();
            // resolve turns the summary URL into the Domino object, which is cast to Document; if
            // resolve throws, initializeProperties is skipped and every field keeps its default.
            _nativeDoc = (Document) session.resolve(url);

            initializeProperties();
        } catch (NotesException e) {
            RivaGlobal.logger.error("LotusNotesDocumentInfo.ctor: ", e);
        }

    }


    public LotusNotesDocumentInfo(Document nativeDoc) {
        // Rejected up front because initializeProperties dereferences the document straight away.
        if (nativeDoc == null) {
            throw new IllegalArgumentException("nativeDoc");
        }

        this._nativeDoc = nativeDoc;
        initializeProperties();
    }


    public boolean getDocumentTracked() {
        return _isDocTracked;
    }

    public boolean getHasAttachments() {
        return _hasAttachments;
    }

    public String getCategories() {
        return this._categories;
    }


    /**
     * Only a non-null type is cached, so a document with no recognized form repeats the item
     * lookup on each call.
     */
    public RivaGlobal.enumObjectType getObjectType() {


        if (_ObjectType != null)
            return _ObjectType;


        String formName = null;
        try {
            // MailSavedForm is preferred, and Form is consulted only when the document has no
            // MailSavedForm item.
            Item i = _nativeDoc.getFirstItem(LotusNotesFieldName.getFieldNameMailForm());
            if (i == null) {
                i = _nativeDoc.getFirstItem(LotusNotesFieldName.getFieldNameForm());
            }
            if (i != null) {
                formName = i.getText();
            }
        } catch (Exception ex) {
            RivaGlobal.logger.error("LotusNotesDocumentInfo.GetLotusNotesObjectType() ", ex);
            // An exception while reading the items returns null without caching it.
            return null;
        }

        if (formName == null) {
            RivaGlobal.LogMessage("LotusNotesDocumentInfo.GetLotusNotesObjectType returned Object Type=null");
            return null;
        }

        _ObjectType = null;
        // Comparison ignores case against each enum constant's toString; a form matching NOTICE is
        // classed as APPOINTMENT, and any unmatched form name leaves the type null.
        if (formName.compareToIgnoreCase(RivaGlobal.enumObjectType.APPOINTMENT.toString()) == 0
                || formName.compareToIgnoreCase(RivaGlobal.enumObjectType.NOTICE.toString()) == 0) {
            _ObjectType = RivaGlobal.enumObjectType.APPOINTMENT;
        }
        if (formName.compareToIgnoreCase(RivaGlobal.enumObjectType.MEMO.toString()) == 0)
            _ObjectType = RivaGlobal.enumObjectType.MEMO;
        if (formName.compareToIgnoreCase(RivaGlobal.enumObjectType.PERSON.toString()) == 0)
            _ObjectType = RivaGlobal.enumObjectType.PERSON;
        if (formName.compareToIgnoreCase(RivaGlobal.enumObjectType.TASK.toString()) == 0)
            _ObjectType = RivaGlobal.enumObjectType.TASK;

        // Logs the raw form name, not the resolved enum value.
        RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.GetLotusNotesObjectType returned Object Type=%s", formName));
        return _ObjectType;
    }

    public String getObjectTypeName() {
        return this._ObjectTypeName;
    }

    /**
     * The order matters: DocumentAlreadyTracked reads both _ObjectType and _categories, so both
     * must be filled before it runs.
     */
    private void initializeProperties() {
        try {
            RivaGlobal.LogMessage("LotusNotesDocumentInfo.getDocumentInformation Processing... " + _ObjectTypeName);
            this._hasAttachments = _nativeDoc.hasEmbedded();
            this._categories = _nativeDoc.getItemValueString(LotusNotesFieldName.getFieldNameCategories());
            this._ObjectType = getObjectType();
            // A null type keeps the empty type name, and the document is not tracked.
            this._ObjectTypeName = _ObjectType == null ? "" : _ObjectType.toString();
            this._isDocTracked = DocumentAlreadyTracked();

            RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.getDocumentInformation HasAttachment=%s Categories=%s Object Type=%s Document Tracked=%s",
                    this._hasAttachments ? "True" : "False", this._categories, _ObjectType, this._isDocTracked ? "True" : "False"));

        } catch (NotesException ex) {
            RivaGlobal.logger.error("ERROR: ", ex);
        }
    }


    /**
     * Returns null when the item read fails, because the inner catch only logs and leaves retValue
     * unset.
     */
    public Object getDocumentProperty(String fieldName) {
        Object retValue = null;
        try {
            try {
                retValue = _nativeDoc.getItemValueCustomData(fieldName);
            } catch (Exception ex) {
                RivaGlobal.LogMessage("LotusNotesDocumentInfo.getDocumentProperty() " + ex.getMessage());
            }
            RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.getDocumentProperty %s=%s", fieldName, retValue));

        } catch (Exception ex) {
            String msg = "LotusNotesDocumentInfo.getDocumentProperty() " + ex.getMessage();
            RivaGlobal.LogMessage(msg);
            RivaGlobal.logger.error("ERRO : ", ex);
        }
        return retValue;
    }

    /**
     * Writes the in-memory categories to the Categories item, applies and clears the queued global
     * properties, and force-saves the document. For memos it then files the document in the
     * configured folder and refreshes the screen; NotesExceptions are logged, not rethrown.
     */
    public void save() {

        try {
            String fieldNameCategories = LotusNotesFieldName.getFieldNameCategories();

            RivaGlobal.LogMessage("LotusNotesDocumentInfo.save() entering");
            // This first memo branch only logs the folder; the move itself happens after the
            // document is saved.
            if (_ObjectType == RivaGlobal.enumObjectType.MEMO) {
                String folderPath = RivaGlobal.getFolderSmartEmailConvertor();
                RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.save() FolderSmartEmailConvertor = %s", folderPath));
            }
            //Lets try to overwrite Category
            Item item = _nativeDoc.getFirstItem(fieldNameCategories);
            // An existing item is overwritten; a document without one gets the item created.
            if (item != null) {
                String categoriesColumnValue = item.getValueString();
                RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.save() categoriesColumnValue = %s", categoriesColumnValue));
                item.setValueString(_categories);
            } else {
                _nativeDoc.replaceItemValue(fieldNameCategories, _categories);
            }
            // The timestamp is formatted in UTC with a literal Z suffix, independent of the local
            // time zone.
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpleDateFormat.setTimeZone(timeZone);
            String strDateTime = simpleDateFormat.format(calendar.getTime());

            // The property list is shared global state. Each entry is written on its own, so one
            // failing item is logged and skipped without stopping the rest. Clearing the list
            // afterwards means the entries are applied to only one document. RivaFirstTrackedOn is
            // stamped only when the list had entries.
            if ((RivaGlobal.lstOfProperties != null) && (!RivaGlobal.lstOfProperties.isEmpty())) {
                for (ClsCrmData itemProperty : RivaGlobal.lstOfProperties) {
                    try {
                        _nativeDoc.replaceItemValue(itemProperty.getFieldName(), itemProperty.getFieldValue());
                    } catch (Exception ex) {
                        RivaGlobal.LogMessage("LotusNotesDocumentInfo.save() " + ex.getLocalizedMessage());
                    }
                }
                RivaGlobal.lstOfProperties.clear();
                try {
                    _nativeDoc.replaceItemValue(rivaFirstTrackedOn, strDateTime);
                    RivaGlobal.LogMessage("LotusNotesDocumentInfo.save() property " + rivaFirstTrackedOn + " set with UTC datetime to track TIC: " + strDateTime);
                } catch (Exception ex) {
                    RivaGlobal.LogMessage("LotusNotesDocumentInfo.save() " + ex.getLocalizedMessage());
                }
            }

            RivaGlobal.LogMessage("LotusNotesDocumentInfo.save() calling nativeDoc.save()");
            // The force flag makes Domino save the document even if it was changed elsewhere since
            // it was opened.
            _nativeDoc.save(true);
            RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.save() %s saved", _ObjectTypeName));
            if (_ObjectType == RivaGlobal.enumObjectType.MEMO) {
                String folderPath = RivaGlobal.getFolderSmartEmailConvertor();
                RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.save() about to move mail to folder %s", folderPath));
                // The true argument lets Domino create the folder if it does not exist yet.
                _nativeDoc.putInFolder(folderPath, true);
                RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.save() mail moved to folder %s", folderPath));
            }

            RivaGlobal.RefreshScreen();

        } catch (NotesException ex) {
            RivaGlobal.LogMessage("LotusNotesDocumentInfo.save() " + ex.getMessage());
            RivaGlobal.logger.error("ERROR: ", ex);
        }
    }


    /**
     * Appends with no duplicate check. For example, starting from "" adding "A" gives "A", and
     * then adding "B" gives "A,B".
     */
    public void AddDocumentCategory(String category) {
        if ((_categories == null) || (_categories.isEmpty())) {
            _categories = category;
        } else {
            _categories = _categories + "," + category;
        }
        RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.AddDocumentCategory() added category=%s", category));

    }

    /**
     * Entries are rejoined with semicolons, not commas; for example, "A,B,c" with "C" removed
     * becomes "A;B".
     */
    public void RemoveDocumentCategory(String category) {
        // Splits on semicolons and commas, as AddDocumentCategory joins with commas. Matching
        // ignores case. If every entry is removed, the categories become empty.
        String[] categories = _categories.split("[,;]");
        StringBuilder revd = new StringBuilder();
        if (categories.length > 0) {
            for (String val : categories) {
                if (val.compareToIgnoreCase(category) == 0) continue;
                revd.append(val + ";");
            }
            if (revd.length() > 0)
                this._categories = revd.toString().substring(0, revd.length() - 1);
            else
                this._categories = "";
        }

    }

    /**
     * Returns false when the type or the categories are missing, or on any exception. For each
     * type, when the global category differs from the type's own category (ignoring case), the
     * type's category is searched for; otherwise the global one is.
     */
    private boolean DocumentAlreadyTracked() {
        try {
            if (this._ObjectType == null) {
                return false;
            }
            if ((this._categories == null) || (this._categories.isEmpty())) {
                return false;
            }

            boolean isTracked = false;

            if ((this._ObjectType == RivaGlobal.enumObjectType.APPOINTMENT) || (this._ObjectType == RivaGlobal.enumObjectType.NOTICE)) {
                if (!RivaGlobal._category.equalsIgnoreCase(RivaGlobal._categoryAppointment)) {
                    isTracked = RivaGlobal.FindTheMatchInString(this._categories, RivaGlobal._categoryAppointment);
                } else {
                    isTracked = RivaGlobal.FindTheMatchInString(this._categories, RivaGlobal._category);
                }
            }

            if (this._ObjectType == RivaGlobal.enumObjectType.MEMO) {
                if (!RivaGlobal._category.equalsIgnoreCase(RivaGlobal._categoryMail)) {
                    isTracked = RivaGlobal.FindTheMatchInString(_categories, RivaGlobal._categoryMail);
                } else {
                    isTracked = RivaGlobal.FindTheMatchInString(_categories, RivaGlobal._category);
                }
            }
            if (this._ObjectType == RivaGlobal.enumObjectType.PERSON) {
                if (!RivaGlobal._category.equalsIgnoreCase(RivaGlobal._categoryContact)) {
                    isTracked = RivaGlobal.FindTheMatchInString(_categories, RivaGlobal._categoryContact);
                } else {
                    isTracked = RivaGlobal.FindTheMatchInString(_categories, RivaGlobal._category);
                }
            }
            if (_ObjectType == RivaGlobal.enumObjectType.TASK) {
                if (!RivaGlobal._category.equalsIgnoreCase(RivaGlobal._categoryTask)) {
                    isTracked = RivaGlobal.FindTheMatchInString(this._categories, RivaGlobal._categoryTask);
                } else {
                    isTracked = RivaGlobal.FindTheMatchInString(this._categories, RivaGlobal._category);
                }
            }

            RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.DocumentAlreadyTracked() has the document tracked =%s", isTracked ? "True" : "False"));
            return isTracked;
        } catch (Exception e) {
            RivaGlobal.logger.error("DocumentAlreadyTracked: ", e);
            return false;
        }
    }

    /**
     * Exactly one branch can run because the type is fixed. That branch adds the tracking category
     * and then saves; an unrecognized type does nothing. Repeated calls append the same categories
     * again.
     */
    public void UpdateDocument(boolean chkAttached) {
        try {
            RivaGlobal.logger.info("LotusNotesDocumentoInfo.UpdateDocument");
            if (this._ObjectType == RivaGlobal.enumObjectType.MEMO) {
                // The chosen category is the global one only when it equals the mail category
                // ignoring case, so the text added differs at most in letter case.
                if (RivaGlobal.getCategoryMail().equalsIgnoreCase(RivaGlobal.getCategory())) {
                    AddDocumentCategory(RivaGlobal.getCategory());
                } else {
                    AddDocumentCategory(RivaGlobal.getCategoryMail());
                }

                // An attachment category is added only when the document has embedded objects;
                // chkAttached decides between the include and skip categories.
                if ((chkAttached) && (_hasAttachments)) {
                    AddDocumentCategory(RivaGlobal.getCategoryIncludeAttachment());
                } else if ((!chkAttached) && (_hasAttachments)) {
                    AddDocumentCategory(RivaGlobal.getCategorySkipAttachment());
                }
                RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.UpdateDocument() Updating %s with %s ", this._ObjectTypeName, this._categories));
                save();
            }
            if ((this._ObjectType == RivaGlobal.enumObjectType.APPOINTMENT) || (this._ObjectType == RivaGlobal.enumObjectType.NOTICE)) {
                if (RivaGlobal.getCategoryAppointment().equalsIgnoreCase(RivaGlobal.getCategory())) {
                    AddDocumentCategory(RivaGlobal.getCategory());
                } else {
                    AddDocumentCategory(RivaGlobal.getCategoryAppointment());
                }
                if ((chkAttached) && (_hasAttachments)) {
                    AddDocumentCategory(RivaGlobal.getCategoryIncludeAttachment());
                } else if ((!chkAttached) && (_hasAttachments)) {
                    AddDocumentCategory(RivaGlobal.getCategorySkipAttachment());
                }
                RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.UpdateDocument() Updating %s with %s", this._ObjectTypeName, this._categories));
                save();
            }
            // Contacts and tasks get no attachment category, unlike memos and appointments.
            if (_ObjectType == RivaGlobal.enumObjectType.PERSON) {
                if (RivaGlobal.getCategoryContact().equalsIgnoreCase(RivaGlobal.getCategory())) {
                    AddDocumentCategory(RivaGlobal.getCategory());
                } else {
                    AddDocumentCategory(RivaGlobal.getCategoryContact());
                }
                RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.UpdateDocument() Updating %s with %s", this._ObjectTypeName, this._categories));
                save();
            }
            if (_ObjectType == RivaGlobal.enumObjectType.TASK) {
                if (RivaGlobal.getCategoryTask().equalsIgnoreCase(RivaGlobal.getCategory())) {
                    AddDocumentCategory(RivaGlobal.getCategory());
                } else {
                    AddDocumentCategory(RivaGlobal.getCategoryTask());
                }
                RivaGlobal.LogMessage(String.format("LotusNotesDocumentInfo.UpdateDocument() Updating %s with %s", this._ObjectTypeName, this._categories));
                save();
            }
        } catch (Exception ex) {
            RivaGlobal.logger.error("ERROR: ", ex);
        }
    }

}
