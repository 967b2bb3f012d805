/*
 * Holds one set of lower body measurements as a serializable bean: a Long code plus waist, arm,
 * leg, pants length, coat and foot mouth values. All measurements are strings copied in and out
 * unchanged. Units, ranges and empty values are not checked here, and any arithmetic on them needs
 * parsing first.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 用户下身数据实体类
 *
 */
public class UserLowerBodySize implements Serializable {

    /**
     * A Long that stays null until assigned, so an unassigned record differs from one with code 0.
     */
    private Long ulbsCode;

    private String waistSize;

    /**
     * UserUpperBodySize has a field with this same name; the two are separate values on separate
     * objects, and nothing here syncs them.
     */
    private String armCircumference;

    private String throughFile;

    private String legRootCircumference;

    /**
     * Left and right lengths are stored apart, for example "100" and "101", and nothing compares
     * them or copies one to the other.
     */
    private String leftPantsLength;

    private String rightPantsLength;

    private String afterLongCoat;

    private String normalSectionCoat;

    private String footMouth;

    public Long getUlbsCode() {
        return ulbsCode;
    }

    public void setUlbsCode(Long ulbsCode) {
        this.ulbsCode = ulbsCode;
    }

    public String getWaistSize() {
        return waistSize;
    }

    public void setWaistSize(String waistSize) {
        this.waistSize = waistSize;
    }

    public String getArmCircumference() {
        return armCircumference;
    }

    public void setArmCircumference(String armCircumference) {
        this.armCircumference = armCircumference;
    }

    public String getThroughFile() {
        return throughFile;
    }

    public void setThroughFile(String throughFile) {
        this.throughFile = throughFile;
    }

    public String getLegRootCircumference() {
        return legRootCircumference;
    }

    public void setLegRootCircumference(String legRootCircumference) {
        this.legRootCircumference = legRootCircumference;
    }

    public String getLeftPantsLength() {
        return leftPantsLength;
    }

    public void setLeftPantsLength(String leftPantsLength) {
        this.leftPantsLength = leftPantsLength;
    }

    public String getRightPantsLength() {
        return rightPantsLength;
    }

    public void setRightPantsLength(String rightPantsLength) {
        this.rightPantsLength = rightPantsLength;
    }

    public String getAfterLongCoat() {
        return afterLongCoat;
    }

    public void setAfterLongCoat(String afterLongCoat) {
        this.afterLongCoat = afterLongCoat;
    }

    public String getNormalSectionCoat() {
        return normalSectionCoat;
    }

    public void setNormalSectionCoat(String normalSectionCoat) {
        this.normalSectionCoat = normalSectionCoat;
    }

    public String getFootMouth() {
        return footMouth;
    }

    public void setFootMouth(String footMouth) {
        this.footMouth = footMouth;
    }
}
