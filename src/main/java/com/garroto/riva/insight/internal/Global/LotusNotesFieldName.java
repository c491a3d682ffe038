/*
 * Holds the Domino item names read by LotusNotesDocumentInfo and a status text, exposed through
 * static getters.
 */
package com.garroto.riva.insight.internal.Global;

public class LotusNotesFieldName {
    /**
     * The fields are package-private and not final, so any code in this package can change them.
     */
    static  String _MailForm= "MailSavedForm";
    static  String _Form= "Form";
    static  String _Categories= "Categories";
    static  String _Type= "Type";
    static String _processincComplete="Processing Complete!";

    public static String getFieldNameCategories()
    {
        return _Categories;
    }
    public static String getFieldNameMailForm()
    {
        return _MailForm;
    }
    public static String getFieldNameForm()
    {
        return _Form;
    }
    public static String getFieldNameType()
    {
        return _Type;
    }
    public static String getprocessingComplete()
    {
        return _processincComplete;
    }
}
