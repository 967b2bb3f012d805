/*
 * Records a user's body posture as a serializable bean. It holds a Long code, posture values for
 * the shoulders, back, belly, arm and hip, two front waist values, and a separate set of name
 * fields for six of those postures. Value fields and name fields are set independently, so nothing
 * keeps a posture and its name in step; a caller that changes one must change the other too.
 * Accessors store and return values unchanged.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 用户体型实体类
 *
 */
public class UserBodyPosture implements Serializable {


    /**
     * A Long object rather than a primitive, so it is null until set, which lets an unassigned
     * record be told apart from code 0.
     */
    private Long bpCode;

    private String leftShoulderPosture;

    private String rightShoulderPosture;

    private String backPosture;

    private String bellyPosture;

    private String armPosture;

    private String hipPosture;

    /**
     * Neither front waist field has a matching name field, unlike the six postures above.
     */
    private String frontWaistHigh;

    private String frontWaistLow;


	/**
	 * The name accessors come before their fields are declared, which Java allows because field
	 * order does not affect method access.
	 */
	public String getLeftShoulderPostureName() {
		return leftShoulderPostureName;
	}

	public void setLeftShoulderPostureName(String leftShoulderPostureName) {
		this.leftShoulderPostureName = leftShoulderPostureName;
	}

	public String getRightShoulderPostureName() {
		return rightShoulderPostureName;
	}

	public void setRightShoulderPostureName(String rightShoulderPostureName) {
		this.rightShoulderPostureName = rightShoulderPostureName;
	}

	public String getBackPostureName() {
		return backPostureName;
	}

	public void setBackPostureName(String backPostureName) {
		this.backPostureName = backPostureName;
	}

	public String getBellyPostureName() {
		return bellyPostureName;
	}

	public void setBellyPostureName(String bellyPostureName) {
		this.bellyPostureName = bellyPostureName;
	}

	public String getArmPostureName() {
		return armPostureName;
	}

	public void setArmPostureName(String armPostureName) {
		this.armPostureName = armPostureName;
	}

	public String getHipPostureName() {
		return hipPostureName;
	}

	public void setHipPostureName(String hipPostureName) {
		this.hipPostureName = hipPostureName;
	}

	/**
	 * Paired by name with leftShoulderPosture, but both are independent strings; for example,
	 * setting leftShoulderPosture alone leaves this name null.
	 */
	private String leftShoulderPostureName;

	private String rightShoulderPostureName;

	private String backPostureName;

	private String bellyPostureName;

	private String armPostureName;

	private String hipPostureName;

	public Long getBpCode() {
        return bpCode;
    }

    public void setBpCode(Long bpCode) {
        this.bpCode = bpCode;
    }

    public String getLeftShoulderPosture() {
        return leftShoulderPosture;
    }

    public void setLeftShoulderPosture(String leftShoulderPosture) {
        this.leftShoulderPosture = leftShoulderPosture;
    }

    public String getRightShoulderPosture() {
        return rightShoulderPosture;
    }

    public void setRightShoulderPosture(String rightShoulderPosture) {
        this.rightShoulderPosture = rightShoulderPosture;
    }

    public String getBackPosture() {
        return backPosture;
    }

    public void setBackPosture(String backPosture) {
        this.backPosture = backPosture;
    }

    public String getBellyPosture() {
        return bellyPosture;
    }

    public void setBellyPosture(String bellyPosture) {
        this.bellyPosture = bellyPosture;
    }

    public String getArmPosture() {
        return armPosture;
    }

    public void setArmPosture(String armPosture) {
        this.armPosture = armPosture;
    }

    public String getHipPosture() {
        return hipPosture;
    }

    public void setHipPosture(String hipPosture) {
        this.hipPosture = hipPosture;
    }

    public String getFrontWaistHigh() {
        return frontWaistHigh;
    }

    public void setFrontWaistHigh(String frontWaistHigh) {
        this.frontWaistHigh = frontWaistHigh;
    }

    public String getFrontWaistLow() {
        return frontWaistLow;
    }

    public void setFrontWaistLow(String frontWaistLow) {
        this.frontWaistLow = frontWaistLow;
    }
}
