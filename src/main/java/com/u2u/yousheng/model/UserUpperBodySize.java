/*
 * Holds one set of upper body measurements as a serializable bean: a Long code; collar, chest,
 * waist, hip, width, sleeve, arm and length values; and height, weight and age. Every value except
 * the code is a string passed through unchanged. A chest of "96", for example, is not parsed,
 * range-checked or unit-checked here.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 用户上身数据实体类
 *
 */
public class UserUpperBodySize implements Serializable {

    /**
     * A boxed Long, so it is null until set rather than defaulting to 0.
     */
    private Long uubsCode;

    private String collarSize;

    private String chestSize;

    private String middleWaisted;

    private String hipSize;

    private String totalWidth;

    /**
     * Sleeves are kept per side, like the lower body's pants lengths, and nothing makes the two
     * sides agree.
     */
    private String leftSleeve;

    private String rightSleeve;

    private String armCircumference;

    private String rightAround;

    private String afterLong;

    /**
     * Height, weight and age are text as well; as strings, "100" sorts before "99", so numeric
     * ordering needs parsing first.
     */
    private String height;

    private String weight;

    private String age;
    public Long getUubsCode() {
        return uubsCode;
    }

    public void setUubsCode(Long uubsCode) {
        this.uubsCode = uubsCode;
    }

    public String getCollarSize() {
        return collarSize;
    }

    public void setCollarSize(String collarSize) {
        this.collarSize = collarSize;
    }

    public String getChestSize() {
        return chestSize;
    }

    public void setChestSize(String chestSize) {
        this.chestSize = chestSize;
    }

    public String getMiddleWaisted() {
        return middleWaisted;
    }

    public void setMiddleWaisted(String middleWaisted) {
        this.middleWaisted = middleWaisted;
    }

    public String getHipSize() {
        return hipSize;
    }

    public void setHipSize(String hipSize) {
        this.hipSize = hipSize;
    }

    public String getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(String totalWidth) {
        this.totalWidth = totalWidth;
    }

    public String getLeftSleeve() {
        return leftSleeve;
    }

    public void setLeftSleeve(String leftSleeve) {
        this.leftSleeve = leftSleeve;
    }

    public String getRightSleeve() {
        return rightSleeve;
    }

    public void setRightSleeve(String rightSleeve) {
        this.rightSleeve = rightSleeve;
    }

    public String getArmCircumference() {
        return armCircumference;
    }

    public void setArmCircumference(String armCircumference) {
        this.armCircumference = armCircumference;
    }

    public String getRightAround() {
        return rightAround;
    }

    public void setRightAround(String rightAround) {
        this.rightAround = rightAround;
    }

    public String getAfterLong() {
        return afterLong;
    }

    public void setAfterLong(String afterLong) {
        this.afterLong = afterLong;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Returns the age text as set, or null if it was never assigned.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
