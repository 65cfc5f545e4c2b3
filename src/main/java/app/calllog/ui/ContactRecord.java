/*
 * Mutable contact row data; strings start null and callCount at -1.
 */
package app.calllog.ui;

public class ContactRecord {

    public String number = null;
    public String yomi = null;
    public String name = null;
    public String note = null;
    public Integer callCount = -1;
    public String tag = null;

}
