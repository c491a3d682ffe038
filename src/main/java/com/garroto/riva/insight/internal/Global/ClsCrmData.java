/*
 * Holds one named field with an untyped value and a data-type label as a mutable record behind
 * ICrmData; SetValue in the script bridge builds these for RivaGlobal.lstOfProperties.
 */
package com.garroto.riva.insight.internal.Global;

public class ClsCrmData implements ICrmData {
	private String _fieldName;
	private Object _fieldValue;
	private String _fieldDataType;

	/**
	 * All three fields start as empty strings, so getters return "" rather than null until set.
	 */
	public ClsCrmData(){
		_fieldName = "";
		_fieldValue = "";
		_fieldDataType = "";
	}
	@Override
	public String getFieldName() {
		return _fieldName;
	}

	@Override
	public void setFieldName(String value) {
		_fieldName = value;

	}

	@Override
	public Object getFieldValue() {
		return _fieldValue;

	}

	@Override
	public void setFieldValue(Object value) {
		_fieldValue = value;
	}

	@Override
	public String getFieldDataType() {
		return _fieldDataType;

	}

	@Override
	public void setFieldDataType(String value) {
		_fieldDataType = value;

	}


}
