/*
 * Maps a global object type to a module name string: MEMO becomes "Email", NOTICE shares
 * "Appointment" with APPOINTMENT, and unlisted types give an empty string.
 */
package com.garroto.riva.insight.internal.helpers;

import com.garroto.riva.insight.internal.Global.RivaGlobal;

public final class enumObjectTypeHelper {
	
	
	public static String getInsightModuleType(RivaGlobal.enumObjectType type)
	{
		switch (type)
		{
			case APPOINTMENT:
				return "Appointment";
			case TASK:
				return "Task";
			case PERSON:
				return "Contact";
			case MEMO:
				return "Email";
			case NOTICE:
				return "Appointment";
			default:
				return "";
		}
	}
}
