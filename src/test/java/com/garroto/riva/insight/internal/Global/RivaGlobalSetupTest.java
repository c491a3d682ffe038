/*
 * Runs RivaGlobal.Setup against a written registry file and checks how the values combine. The
 * HKCU BaseUrl wins over the HKLM one. The general Category fills each type's category unless that
 * type has its own value, and a missing FolderSmartEmailConvertor is reported. The second test
 * uses WinRegistry alone for a null on absence and a write-then-read round trip.
 */
package com.garroto.riva.insight.internal.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garroto.riva.insight.TestSupport;

import org.junit.Test;

public class RivaGlobalSetupTest {

    @Test
    public void setupReadsTheRegistryThroughTheRegProgram() throws Exception {
        TestSupport.registry(
                "HKLM\tBaseUrl\thttp://machine.example/",
                "HKCU\tBaseUrl\thttp://user.example/",
                "HKLM\tCategory\tCRM",
                "HKCU\tCategoryTask\tCRM Task");

        RivaGlobal.Setup();

        // Both hives hold BaseUrl, and the HKCU value is the one used.
        assertEquals("http://user.example/", RivaGlobal.getUrlBase());
        assertTrue(RivaGlobal.isCategoryDefined);
        assertEquals("CRM", RivaGlobal.getCategoryMail());
        assertEquals("CRM", RivaGlobal.getCategoryAppointment());
        assertEquals("CRM", RivaGlobal.getCategoryContact());
        // Only the task has its own setting; mail, appointment and contact fall back to the HKLM
        // Category.
        assertEquals("CRM Task", RivaGlobal.getCategoryTask());
        assertFalse(RivaGlobal.isFolderSmartEmailConvertorDefined);
        assertEquals("\nFolderSmartEmailConvertor not defined\n", RivaGlobal.CheckifRequiredRegKeyDefined());
    }

    @Test
    public void winRegistryGivesNullForAnAbsentValueAndReadsWhatItWrote() throws Exception {
        TestSupport.registry();
        // registry with no lines writes an empty file, so the lookup finds nothing and returns
        // null.
        assertEquals(null, WinRegistry.readString(WinRegistry.HKEY_CURRENT_USER, TestSupport.KEY, "BaseUrl", WinRegistry.KEY_WOW64_32KEY));

        // wow64 0 adds no view switch, and the space in the data checks that it survives as a
        // single reg argument.
        WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, TestSupport.KEY, "BaseUrl", "http://a.example/x y", 0);

        assertEquals("http://a.example/x y", WinRegistry.readString(WinRegistry.HKEY_CURRENT_USER, TestSupport.KEY, "BaseUrl", 0));
        // The value was written under HKCU only, so HKLM still has none.
        assertEquals(null, WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, TestSupport.KEY, "BaseUrl", 0));
    }
}
