/*
 * Holds one call-log entry. Every field starts null and the type number starts at -1. setAll fills
 * all six fields at once, in the order name, date, type label, type number, phone number, log id.
 */
package com.software.backcasey.simplephonebook;

class CallLogListItem {
    private String CPname = null;
    private String date = null;
    private String typestr = null;
    private String phonenum = null;
    private Integer typenum = -1;
    private String log_id = null;

    public CallLogListItem() {
    }

    public String getType() {
        return typestr;
    }

    public Integer getTypeNum() {
        return typenum;
    }

    public String getName() {
        return CPname;
    }

    public String getDate() {
        return date;
    }

    public String getNumber() {
        return phonenum;
    }

    public String getLogID() {
        return log_id;
    }

    public void setAll(String n, String d, String t, Integer tn, String pn, String li) {
        CPname = n;
        date = d;
        typestr = t;
        typenum = tn;
        phonenum = pn;
        log_id = li;
    }
}
