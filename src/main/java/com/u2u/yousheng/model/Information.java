/*
 * Carries one information item as a serializable bean of eight string fields: code, title,
 * description, creation date, reading count, praise count, type and status. Each getter and setter
 * stores and returns its value unchanged. No field is parsed or validated, so dates and counts
 * stay in whatever text form the caller supplies, and null stays null.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 热点信息
 *
 */
public class Information implements Serializable {

	/**
	 * These fields have package-private access, so other classes in the same package can read and
	 * write them directly without going through the accessors.
	 */
	String informationCode;
	String informationTitle;
	String informationDes;
	String createDate;
	/**
	 * readingQuantity and pointPraise are strings, so a caller must parse them before adding to or
	 * comparing them.
	 */
	String readingQuantity;
	String pointPraise;
	String informationType;
	String informationStatus;
    public String getInformationCode() {
        return informationCode;
    }
    public void setInformationCode(String informationCode) {
        this.informationCode = informationCode;
    }
    public String getInformationTitle() {
        return informationTitle;
    }
    public void setInformationTitle(String informationTitle) {
        this.informationTitle = informationTitle;
    }
    public String getInformationDes() {
        return informationDes;
    }
    public void setInformationDes(String informationDes) {
        this.informationDes = informationDes;
    }
    public String getCreateDate() {
        return createDate;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    public String getReadingQuantity() {
        return readingQuantity;
    }
    public void setReadingQuantity(String readingQuantity) {
        this.readingQuantity = readingQuantity;
    }
    public String getPointPraise() {
        return pointPraise;
    }
    public void setPointPraise(String pointPraise) {
        this.pointPraise = pointPraise;
    }
    public String getInformationType() {
        return informationType;
    }
    public void setInformationType(String informationType) {
        this.informationType = informationType;
    }
    public String getInformationStatus() {
        return informationStatus;
    }
    public void setInformationStatus(String informationStatus) {
        this.informationStatus = informationStatus;
    }
	
}
