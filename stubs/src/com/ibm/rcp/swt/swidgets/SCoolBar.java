/*
 * Stand-in for the Notes client's cool bar; the plug-in only names the type.
 */
package com.ibm.rcp.swt.swidgets;

public class SCoolBar {
}
