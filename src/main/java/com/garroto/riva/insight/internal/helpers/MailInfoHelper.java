/*
 * Reads one named field from a mail-information vector by fixed position, with SERVER at index 0
 * through OUTOFOFFICE at index 8.
 */
package com.garroto.riva.insight.internal.helpers;

import java.util.Vector;

public final class MailInfoHelper {
	
	public enum MailInfoField
	{
		SERVER, 
		BUILDNUMBER,
		DOMINOVERSION,
		MAILFILE,
		SHORTNAME,
		MAILDOMAIN,
		USERNAME,
		INTERNETMAILADDRESS,
		OUTOFOFFICE
		
		
	}

	/**
	 * A null type throws NullPointerException from the switch, and a vector that is too short
	 * throws IndexOutOfBoundsException for fields past its end.
	 */
	public static String getInfo(Vector<String> mailInfo, MailInfoField type)
	{
		switch (type)
		{
		case SERVER:
			return mailInfo.get(0);
		case BUILDNUMBER:
			return mailInfo.get(1);
		case DOMINOVERSION:
			return mailInfo.get(2);
		case MAILFILE:
			return mailInfo.get(3);
		case SHORTNAME:
			return mailInfo.get(4);
		case MAILDOMAIN:
			return mailInfo.get(5);
		case USERNAME:
			return mailInfo.get(6);
		case INTERNETMAILADDRESS:
			return mailInfo.get(7);
		case OUTOFOFFICE:
			return mailInfo.get(8);
		}
		
		return null;
		
	}
}
