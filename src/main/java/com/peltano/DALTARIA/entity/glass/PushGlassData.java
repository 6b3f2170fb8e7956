/*
 * Holds one scheme record as a mutable bean: each field has a plain getter and setter that store
 * and return the value unchanged, with no validation or defaults. Localized name and description
 * variants sit beside the unsuffixed pair. No getter falls back from one language to another, so
 * an unset variant reads as null rather than as the unsuffixed text.
 */
package com.peltano.DALTARIA.entity.glass;

public class PushGlassData {

    private String schemeDesc;

    /**
     * An int, so a record that never had this set reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int dayStart;

    private int schemeNum;

    /**
     * Kept as raw text; nothing here parses or checks its contents.
     */
    private String data;

    private String schemeNameEn;

    /**
     * Stored as a String with no format enforced, so any text the caller supplies is kept as is.
     */
    private String createTime;

    private String schemeDescEn;

    private String schemeName;

    /**
     * Defaults to 0 when unset; no range is checked, so negative values are stored too.
     */
    private int schemePlaytime;

    private String schemeId;

    /**
     * Nothing ties this to dayStart, so a record with dayEnd below dayStart is accepted.
     */
    private int dayEnd;
    /*
     日文字段
    */
    private String schemeDescJp;
    private String schemeNameJp;
    /*
   法文字段
  */
    private String schemeDescFr;
    private String schemeNameFr;

    public String getSchemeDesc() {
        return schemeDesc;
    }

    /**
     * Null is stored as given, and getSchemeDesc then returns null.
     */
    public void setSchemeDesc(String schemeDesc) {
        this.schemeDesc = schemeDesc;
    }

    public int getDayStart() {
        return dayStart;
    }

    public void setDayStart(int dayStart) {
        this.dayStart = dayStart;
    }

    public int getSchemeNum() {
        return schemeNum;
    }

    public void setSchemeNum(int schemeNum) {
        this.schemeNum = schemeNum;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSchemeNameEn() {
        return schemeNameEn;
    }

    public void setSchemeNameEn(String schemeNameEn) {
        this.schemeNameEn = schemeNameEn;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSchemeDescEn() {
        return schemeDescEn;
    }

    public void setSchemeDescEn(String schemeDescEn) {
        this.schemeDescEn = schemeDescEn;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public int getSchemePlaytime() {
        return schemePlaytime;
    }

    public void setSchemePlaytime(int schemePlaytime) {
        this.schemePlaytime = schemePlaytime;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public int getDayEnd() {
        return dayEnd;
    }

    public void setDayEnd(int dayEnd) {
        this.dayEnd = dayEnd;
    }

    public String getSchemeDescJp() {
        return schemeDescJp;
    }

    public void setSchemeDescJp(String schemeDescJp) {
        this.schemeDescJp = schemeDescJp;
    }

    public String getSchemeNameJp() {
        return schemeNameJp;
    }

    public void setSchemeNameJp(String schemeNameJp) {
        this.schemeNameJp = schemeNameJp;
    }

    public String getSchemeDescFr() {
        return schemeDescFr;
    }

    public void setSchemeDescFr(String schemeDescFr) {
        this.schemeDescFr = schemeDescFr;
    }

    public String getSchemeNameFr() {
        return schemeNameFr;
    }

    public void setSchemeNameFr(String schemeNameFr) {
        this.schemeNameFr = schemeNameFr;
    }
}
