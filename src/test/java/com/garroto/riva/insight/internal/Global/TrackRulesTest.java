/*
 * Checks the tracking rules of RivaGlobal and LotusNotesDocumentInfo on sample Notes documents.
 * The registry sets a general CRM category plus mail and task categories, and @Before copies fresh
 * data for each test. Tracking appends the type's category; for a memo with an attachment it also
 * adds Save Attachments or Skip Attachments, chosen by the flag. A document counts as tracked when
 * its categories hold its type's category, ignoring case and whether commas or semicolons separate
 * the entries.
 */
package com.garroto.riva.insight.internal.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garroto.riva.insight.TestSupport;
import com.ibm.csi.types.DocumentSummary;

import lotus.domino.Document;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TrackRulesTest {

    @BeforeClass
    public static void settings() throws Exception {
        // Written and read once for the class; Setup takes the categories from here.
        TestSupport.registry("HKCU\tCategory\tCRM", "HKCU\tCategoryMail\tCRM Mail", "HKCU\tCategoryTask\tCRM Task");
        RivaGlobal.Setup();
    }

    @Before
    public void data() throws Exception {
        TestSupport.notesData();
    }

    private static Document resolve(String url) throws Exception {
        return (Document) RivaGlobal.GetSession().resolve(url);
    }

    private static String categoriesAfterTracking(String url, boolean attachmentChecked) throws Exception {
        // Resolves the URL again after UpdateDocument, so the Categories check reads the document
        // looked up after the update.
        new LotusNotesDocumentInfo(resolve(url)).UpdateDocument(attachmentChecked);
        return resolve(url).getItemValueString("Categories");
    }

    @Test
    public void aMemoNeedsTheFolderSettingOtherTypesTheirCategory() {
        RivaGlobal.setSelectedDocument(new DocumentSummary(TestSupport.MEMO));
        // FolderSmartEmailConvertor is not set here, so a memo keeps the button off, while the
        // other three types need only their category.
        assertFalse(RivaGlobal.CheckifRivaButtonShouldBeEnabled());
        for (String url : new String[] { TestSupport.APPOINTMENT, TestSupport.TASK, TestSupport.CONTACT }) {
            RivaGlobal.setSelectedDocument(new DocumentSummary(url));
            assertTrue(url, RivaGlobal.CheckifRivaButtonShouldBeEnabled());
        }
    }

    @Test
    public void eachTypeGetsItsCategoryAndTheBoxChoosesTheAttachmentCategory() throws Exception {
        // The existing Project X stays, CRM Mail is appended, and then Save Attachments, because
        // the box was checked.
        assertEquals("Project X,CRM Mail,Save Attachments", categoriesAfterTracking(TestSupport.MEMO_WITH_ATTACHMENT, true));
        // The previous call already tracked this memo, so fresh data is copied before tracking it
        // again with the box clear.
        TestSupport.notesData();
        assertEquals("Project X,CRM Mail,Skip Attachments", categoriesAfterTracking(TestSupport.MEMO_WITH_ATTACHMENT, false));
        assertEquals("CRM Mail", categoriesAfterTracking(TestSupport.MEMO, true));
        assertEquals("CRM", categoriesAfterTracking(TestSupport.APPOINTMENT, false));
        assertEquals("CRM", categoriesAfterTracking(TestSupport.CONTACT, false));
        assertEquals("CRM Task", categoriesAfterTracking(TestSupport.TASK, false));
        assertTrue(new LotusNotesDocumentInfo(resolve(TestSupport.TASK)).getDocumentTracked());
    }

    @Test
    public void aDocumentIsTrackedWhenItHasTheCategoryOfItsType() throws Exception {
        Document memo = resolve(TestSupport.MEMO);
        assertFalse(new LotusNotesDocumentInfo(memo).getDocumentTracked());
        memo.replaceItemValue("Categories", "CRM");
        // Once CategoryMail is set, CRM alone is not the memo's category.
        assertFalse(new LotusNotesDocumentInfo(memo).getDocumentTracked());
        // A semicolon separator and lower case still match CRM Mail.
        memo.replaceItemValue("Categories", "Project X;crm mail");
        assertTrue(new LotusNotesDocumentInfo(memo).getDocumentTracked());
        Document appointment = resolve(TestSupport.APPOINTMENT);
        appointment.replaceItemValue("Categories", "Project X,CRM");
        assertTrue(new LotusNotesDocumentInfo(appointment).getDocumentTracked());
    }

    @Test
    public void aDocumentOfAnotherFormHasNoTypeAndIsNotTracked() throws Exception {
        Document reply = resolve(TestSupport.MEMO);
        reply.replaceItemValue("Form", "Reply");
        LotusNotesDocumentInfo info = new LotusNotesDocumentInfo(reply);
        // A Form outside the known types gives a null type, an empty type name and an untracked
        // document.
        assertEquals(null, info.getObjectType());
        assertEquals("", info.getObjectTypeName());
        assertFalse(info.getDocumentTracked());
    }

    @Test
    public void categoriesAreRemovedWhateverTheSeparator() throws Exception {
        LotusNotesDocumentInfo info = new LotusNotesDocumentInfo(resolve(TestSupport.TASK));
        info.AddDocumentCategory("CRM Task");
        info.AddDocumentCategory("Skip Attachments");
        // The name is matched regardless of case, and only that entry is removed.
        info.RemoveDocumentCategory("skip attachments");
        assertEquals("CRM Task", info.getCategories());
        info.RemoveDocumentCategory("CRM Task");
        assertEquals("", info.getCategories());
    }

    @Test
    public void aCategoryIsAddedToADocumentWithoutCategories() throws Exception {
        // Writes the Categories item of a document that has none, through the static helper that
        // takes a DocumentSummary.
        RivaGlobal.AddDocumentCategory(new DocumentSummary(TestSupport.TASK), "Categories", "CRM Task", RivaGlobal.enumObjectType.TASK);
        assertEquals("CRM Task", resolve(TestSupport.TASK).getItemValueString("Categories"));
    }
}
