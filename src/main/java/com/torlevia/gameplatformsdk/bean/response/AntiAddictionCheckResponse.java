/*
 * Holds an anti-addiction check result from the server: verified and adult flags, accumulated play
 * time, a play expiry value, monthly and single payment limits, and a tip text. create reads each
 * value from a JSON object and passes them to the all-fields constructor, whose parameter order
 * must match. The setters let callers overwrite fields afterwards.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class AntiAddictionCheckResponse {

    private boolean hasAuthed;
    private boolean hasAdult;
    /**
     * This is a long while the other numeric fields are int, and create reads it with optLong, so
     * large values are not narrowed.
     */
    private long totalPlayTime;
    private int playExpireTime;
    /**
     * The monthly total, monthly remaining and single-limit amounts are independent ints; this
     * class enforces no relation between them.
     */
    private int totalAmountMonthly;
    private int surplusAmountMonthly;
    private int singleLimitAmount;
    private String tipContent;

    public boolean isHasAuthed() {
        return hasAuthed;
    }

    public void setHasAuthed(boolean hasAuthed) {
        this.hasAuthed = hasAuthed;
    }

    public boolean isHasAdult() {
        return hasAdult;
    }

    public void setHasAdult(boolean hasAdult) {
        this.hasAdult = hasAdult;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setTotalPlayTime(long totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    public int getPlayExpireTime() {
        return playExpireTime;
    }

    public void setPlayExpireTime(int playExpireTime) {
        this.playExpireTime = playExpireTime;
    }

    public int getTotalAmountMonthly() {
        return totalAmountMonthly;
    }

    public void setTotalAmountMonthly(int totalAmountMonthly) {
        this.totalAmountMonthly = totalAmountMonthly;
    }

    public int getSurplusAmountMonthly() {
        return surplusAmountMonthly;
    }

    public void setSurplusAmountMonthly(int surplusAmountMonthly) {
        this.surplusAmountMonthly = surplusAmountMonthly;
    }

    public int getSingleLimitAmount() {
        return singleLimitAmount;
    }

    public void setSingleLimitAmount(int singleLimitAmount) {
        this.singleLimitAmount = singleLimitAmount;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    /**
     * Parameters are assigned by position, and several of them share the types boolean or int.
     * Swapping two of them still compiles but stores values in the wrong fields.
     */
    public AntiAddictionCheckResponse(boolean hasAuthed, boolean hasAdult, long totalPlayTime, int playExpireTime,
                                      int totalAmountMonthly, int surplusAmountMonthly, int singleLimitAmount, String tipContent) {
        this.hasAuthed = hasAuthed;
        this.hasAdult = hasAdult;
        this.totalPlayTime = totalPlayTime;
        this.playExpireTime = playExpireTime;
        this.totalAmountMonthly = totalAmountMonthly;
        this.surplusAmountMonthly = surplusAmountMonthly;
        this.singleLimitAmount = singleLimitAmount;
        this.tipContent = tipContent;
    }

    /**
     * Every key is optional: a missing boolean reads as false, a missing number as 0 and a missing
     * tipContent as an empty string. So {} yields an unverified, non-adult response with every
     * amount at 0. A null object throws.
     */
    public static AntiAddictionCheckResponse create(JSONObject object) {
        boolean hasAuthed = object.optBoolean("hasAuthed");
        boolean hasAdult = object.optBoolean("hasAdult");
        long totalPlayTime = object.optLong("totalPlayTime");
        int playExpireTime = object.optInt("playExpireTime");
        int totalAmountMonthly = object.optInt("totalAmountMonthly");
        int surplusAmountMonthly = object.optInt("surplusAmountMonthly");
        int singleLimitAmount = object.optInt("singleLimitAmount");
        String tipContent = object.optString("tipContent");
        return new AntiAddictionCheckResponse(hasAuthed, hasAdult, totalPlayTime,
                playExpireTime, totalAmountMonthly, surplusAmountMonthly, singleLimitAmount, tipContent);
    }
}
