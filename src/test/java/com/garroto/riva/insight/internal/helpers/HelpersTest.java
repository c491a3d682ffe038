/*
 * Unit tests check three things: MailInfoHelper reads each mail-info field from the vector slot
 * that matches the field's position, a one-element vector makes it throw an array index exception,
 * and enumObjectTypeHelper maps object types to service module names, with notices sharing the
 * Appointment module.
 */
package com.garroto.riva.insight.internal.helpers;

import static org.junit.Assert.assertEquals;

import com.garroto.riva.insight.internal.Global.RivaGlobal.enumObjectType;
import com.garroto.riva.insight.internal.helpers.MailInfoHelper.MailInfoField;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class HelpersTest {

    @Test
    public void mailInfoFieldsAreReadByPosition() {
        Vector<String> info = new Vector<String>(Arrays.asList("server", "build", "version", "mail.nsf", "alee",
                "Acme", "Ann Lee", "ann.lee@acme.example", "out"));
        MailInfoField[] fields = MailInfoField.values();
        for (int i = 0; i < fields.length; i++) {
            // Field i must come from info.get(i), so the constants' order must match the nine
            // slots, and adding a tenth constant would make info.get throw.
            assertEquals(info.get(i), MailInfoHelper.getInfo(info, fields[i]));
        }
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void aShortMailInfoThrows() {
        // A one-element vector has no slot for the internet address, so the helper is expected to
        // throw.
        MailInfoHelper.getInfo(new Vector<String>(Arrays.asList("server")), MailInfoField.INTERNETMAILADDRESS);
    }

    @Test
    public void objectTypesMapToTheServiceModules() {
        assertEquals("Appointment", enumObjectTypeHelper.getInsightModuleType(enumObjectType.APPOINTMENT));
        assertEquals("Appointment", enumObjectTypeHelper.getInsightModuleType(enumObjectType.NOTICE));
        assertEquals("Task", enumObjectTypeHelper.getInsightModuleType(enumObjectType.TASK));
        assertEquals("Contact", enumObjectTypeHelper.getInsightModuleType(enumObjectType.PERSON));
        assertEquals("Email", enumObjectTypeHelper.getInsightModuleType(enumObjectType.MEMO));
    }
}
