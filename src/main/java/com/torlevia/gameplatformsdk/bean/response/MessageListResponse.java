/*
 * Represents one platform message of the message/getList answer: who sent it, title, content,
 * whether it has been read, and when it was sent (epoch millis).
 */
package com.torlevia.gameplatformsdk.bean.response;

/**
 * Plain fields filled through setters; sendUserId, serviceId and nickname have setters only, so
 * nothing in this class reads them back.
 */
public class MessageListResponse {
    private String id;
    private String sendUserId;
    private String serviceId;
    private String nickname;
    private String title;
    private String content;
    /**
     * False until setHasRead(true); UserMessageAdapter shows the unread dot while it is false, so
     * an unset value counts as unread.
     */
    private boolean hasRead;//是否已读
    /**
     * A long, so an unset time is 0; UserMessageAdapter passes it to AppUtils.timeFormatter3 for
     * display.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    /**
     * Changes only this object; a list row reflects it once the adapter's notifyDataSetChanged
     * redraws the row.
     */
    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
