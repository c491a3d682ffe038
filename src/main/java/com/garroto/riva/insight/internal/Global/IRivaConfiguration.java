/*
 * Declares read-write properties for one configuration entry: Name, PolicyGuid and Module text,
 * enabled switches for the entry, create-new and assign-to with their folder paths, plus folder
 * path, modules, a version string and category settings. Each property has a matching getter and
 * setter.
 */
package com.garroto.riva.insight.internal.Global;

public interface IRivaConfiguration {
	String getName();
	void setName(String value);
	
	String getPolicyGuid();
	void setPolicyGuid(String value);
	
	String getModule();
	void setModule(String value);
	
	boolean getEnabled();
	void setEnabled(boolean value);
	
	boolean getCreateNewEnabled();
	void setCreateNewEnabled(boolean value);
	
	String getCreateNewFolderPath();
	void setCreateNewFolderPath(String value);
	
	boolean getAssignToEnabled();
	void setAssignToEnabled(boolean value);
	
	String getAssignToFolderPath();
	void setAssignToFolderPath(String value);
	
	String getFolderPath();
	void setFolderPath(String value);
	
	String getModules();
	void setModules(String value);
	
	String getRivaVersion();
	void setRivaVersion(String value);
	
	String getSyncCategory();
	void setSyncCategory(String value);
	
	String getRequireCategory();
	void setRequireCategory(String value);

}
