/*
 * Data holder for one policy record: an int id plus seven string fields, among them the privacy
 * text, channel details, a page URL and a creation date. Every string field starts as an empty
 * string, so the getters return non-null values unless a setter is given null. The object itself
 * does no validation or conversion, and PolicyInfoModel carries it as the obj part of a response.
 */
package bdi.kwif.zxolan.entity;

public final class PolicyInfoObjModel {

    private int id;
    private String privUid = "";
    private String privContent = "";//隐私
    private String channelId = "";
    private String channelName = "";
    private String channelType = "";
    private String pageUrl = "";
    /**
     * Kept as a raw string, with no date parsing or format check.
     */
    private String createDate = "";

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getPrivUid() {
        return this.privUid;
    }

    public final void setPrivUid(String privUid) {
        this.privUid = privUid;
    }

    public final String getPrivContent() {
        return this.privContent;
    }

    public final void setPrivContent(String privContent) {
        this.privContent = privContent;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final String getChannelName() {
        return this.channelName;
    }

    public final void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public final String getChannelType() {
        return this.channelType;
    }

    public final void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public final String getPageUrl() {
        return this.pageUrl;
    }

    public final void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public final String getCreateDate() {
        return this.createDate;
    }

    public final void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public String toString() {
        // Prints only pageUrl, so logging this object or a PolicyInfoModel leaves out the privacy
        // text and channel fields.
        return "PolicyInfoObjModel(pageUrl='" + this.pageUrl + "')";
    }
}
