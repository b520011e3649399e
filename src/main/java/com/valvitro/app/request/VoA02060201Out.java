/*
 * Carries one advice record: its id, an advice date, the doctor's name, advice text and image URL,
 * axis, cylinder, sph and a result for each of left and right, plus an optic exam id. Every field
 * is a String and starts null. Plain getters and setters read and write the fields with no
 * parsing, so numeric-looking values such as an axis stay exactly as the text that was set.
 */
package com.valvitro.app.request;

public class VoA02060201Out {
    private String medicalAdviceId;
    /**
     * adviceDate is kept as text, and its format is decided by whoever fills the bean.
     */
    private String adviceDate;
    private String doctorName;
    private String doctorAdvice;
    /**
     * Only a URL string is stored here; no image data is loaded or checked.
     */
    private String doctorImgUrl;
    private String leftAxis;
    private String leftCylinder;
    private String leftSph;
    /**
     * leftResult sits beside the three left measurement fields but is set on its own. Nothing here
     * derives it from them, and the same holds for rightResult.
     */
    private String leftResult;
    private String rightAxis;
    private String rightCylinder;
    private String rightSph;
    private String rightResult;
    /**
     * opticExamId is a separate id from medicalAdviceId, and this class does not tie the two
     * together.
     */
    private String opticExamId;

    public String getMedicalAdviceId() {
        return medicalAdviceId;
    }

    public void setMedicalAdviceId(String medicalAdviceId) {
        this.medicalAdviceId = medicalAdviceId;
    }

    public String getAdviceDate() {
        return adviceDate;
    }

    public void setAdviceDate(String adviceDate) {
        this.adviceDate = adviceDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    public String getDoctorImgUrl() {
        return doctorImgUrl;
    }

    public void setDoctorImgUrl(String doctorImgUrl) {
        this.doctorImgUrl = doctorImgUrl;
    }

    public String getLeftAxis() {
        return leftAxis;
    }

    public void setLeftAxis(String leftAxis) {
        this.leftAxis = leftAxis;
    }

    public String getLeftCylinder() {
        return leftCylinder;
    }

    public void setLeftCylinder(String leftCylinder) {
        this.leftCylinder = leftCylinder;
    }

    public String getLeftSph() {
        return leftSph;
    }

    public void setLeftSph(String leftSph) {
        this.leftSph = leftSph;
    }

    public String getLeftResult() {
        return leftResult;
    }

    public void setLeftResult(String leftResult) {
        this.leftResult = leftResult;
    }

    public String getRightAxis() {
        return rightAxis;
    }

    public void setRightAxis(String rightAxis) {
        this.rightAxis = rightAxis;
    }

    public String getRightCylinder() {
        return rightCylinder;
    }

    public void setRightCylinder(String rightCylinder) {
        this.rightCylinder = rightCylinder;
    }

    public String getRightSph() {
        return rightSph;
    }

    public void setRightSph(String rightSph) {
        this.rightSph = rightSph;
    }

    public String getRightResult() {
        return rightResult;
    }

    public void setRightResult(String rightResult) {
        this.rightResult = rightResult;
    }

    public String getOpticExamId() {
        return opticExamId;
    }

    public void setOpticExamId(String opticExamId) {
        this.opticExamId = opticExamId;
    }
}
