/*
 * Request bean for a paged query holding a business type, an optic exam id, a resource-type code,
 * a page number and a row count. It can be built empty and filled through setters, or filled at
 * once through the five-argument constructor.
 */
package com.valvitro.app.request;

public class VoA02060301In {
    private String busiType;
    private String opticExamId;
    /**
     * The three int fields default to 0 under the no-argument constructor, so an unset page number
     * or row count reads as 0, not null.
     */
    private int opticExamResourceType;
    private int pageNum;
    private int rowNum;

    public VoA02060301In() {
    }

    /**
     * Arguments follow field order. pageNum and rowNum are both int, so passing them in swapped
     * order still compiles.
     */
    public VoA02060301In(String busiType, String opticExamId, int opticExamResourceType, int pageNum, int rowNum) {
        this.busiType = busiType;
        this.opticExamId = opticExamId;
        this.opticExamResourceType = opticExamResourceType;
        this.pageNum = pageNum;
        this.rowNum = rowNum;
    }

    public String getBusiType() {
        return busiType;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    public String getOpticExamId() {
        return opticExamId;
    }

    public void setOpticExamId(String opticExamId) {
        this.opticExamId = opticExamId;
    }

    public int getOpticExamResourceType() {
        return opticExamResourceType;
    }

    public void setOpticExamResourceType(int opticExamResourceType) {
        this.opticExamResourceType = opticExamResourceType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }
}
