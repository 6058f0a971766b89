package com.pelvino.zhanghuan.module.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One room message as the chat list and the seat animations use it, flattened from a websocket frame by
 * ChatMsgJsonUtil. msgType is the frame's type (MSG_COMMENT, MSG_GIFT, ...); type picks the chat-list row layout.
 */
public class ChatMsg implements MultiItemEntity {
    public String msgType;
    public int type;
    public String userId;
    public String userName;
    public String userNamePic;
    public String userLevel;
    public String userSex;
    public String userRoleName;
    public String userLevelBg;
    public String userLevelIcon;
    public String levelName;
    public String content;
    public String giftName;
    public String activityName;
    public String giftNum;
    public String giftEffect;
    public String giftIcon;
    public String userFromName;
    public String userToName;
    public String emojiGifUrl;
    public boolean gifFlag;
    public String diceResultImg;
    public List<String> DragonBallImgListList;
    public String DragonBallPng;
    public String resultList;
    public String peopleTotal;
    public String usercpVal;
    public int usercpValPosition;
    public String roomBgUrl;
    public boolean manager_flag;

    public ChatMsg() {
    }

    @Override
    public int getItemType() {
        return type;
    }
}
