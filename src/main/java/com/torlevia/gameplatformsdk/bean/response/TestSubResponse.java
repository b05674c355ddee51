/*
 * Pairs a sub-account name with a selected flag, which starts false unless the two-argument
 * constructor sets it; setChecked can change it later.
 */
package com.torlevia.gameplatformsdk.bean.response;

public class TestSubResponse {
    /**
     * 子账号的名字
     */
    private String subName;
    /**
     * 默认选中
     */
    private boolean isChecked;

    /**
     * Same as calling the two-argument constructor with false.
     */
    public TestSubResponse(String subName) {
        this.subName = subName;
        this.isChecked = false;
    }

    public TestSubResponse(String subName, boolean isChecked) {
        this.subName = subName;
        this.isChecked = isChecked;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
