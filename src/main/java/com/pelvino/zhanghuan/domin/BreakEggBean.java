package com.pelvino.zhanghuan.domin;

/**
 * A prize won by breaking an egg, a box or a balloon, or by a lucky gift. giftType "GOLD" means the prize is
 * priced in gold, otherwise in diamonds. Java so that Kotlin can call the getters by name.
 */
public class BreakEggBean {
    private String giftIcon = "";
    private String giftDiamondNum = "";
    private String giftNum = "";
    private String giftType = "";

    public String getGiftIcon() {
        return giftIcon;
    }

    public String getGiftDiamondNum() {
        return giftDiamondNum;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getGiftType() {
        return giftType;
    }
}
