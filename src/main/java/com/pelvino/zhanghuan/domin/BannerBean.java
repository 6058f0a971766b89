package com.pelvino.zhanghuan.domin;

/**
 * An image of a banner, an activity entry or an emoticon tab: fileId is the image url, hrefUrl the page it opens
 * (may be empty), imageId the key of the emoticons under a tab. Java so that Kotlin can call the getters by name.
 */
public class BannerBean {
    private String imageId = "";
    private String imageName = "";
    private String fileId = "";
    private String hrefUrl = "";

    public String getImageId() {
        return imageId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getFileId() {
        return fileId;
    }

    public String getHrefUrl() {
        return hrefUrl;
    }
}
