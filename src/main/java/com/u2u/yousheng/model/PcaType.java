/*
 * Describes one pca type by code, name, image and an int sort value, with plain accessors; unlike
 * most model beans here, it does not implement Serializable.
 */
package com.u2u.yousheng.model;

public class PcaType {
	private String pcaCode;
	private String pcaName;
	private String pcaImage;

    /**
     * A primitive sort key that defaults to 0, so entries never given one all share the same sort
     * value.
     */
    private int pcaSort;//排序

    public String getPcaCode() {
		return pcaCode;
	}
	public void setPcaCode(String pcaCode) {
		this.pcaCode = pcaCode;
	}
	public String getPcaName() {
		return pcaName;
	}
	public void setPcaName(String pcaName) {
		this.pcaName = pcaName;
	}
	public String getPcaImage() {
		return pcaImage;
	}
	public void setPcaImage(String pcaImage) {
		this.pcaImage = pcaImage;
	}

    public int getPcaSort() {
        return pcaSort;
    }

    public void setPcaSort(int pcaSort) {
        this.pcaSort = pcaSort;
    }
}
