/*
 * Declares a field record: name, untyped value and data-type label, each readable and writable.
 */
package com.garroto.riva.insight.internal.Global;

public interface ICrmData {
	String getFieldName();
	void setFieldName(String value);
	
	Object getFieldValue();
	void setFieldValue(Object value);
	
	String getFieldDataType();
	void setFieldDataType(String value);

}
