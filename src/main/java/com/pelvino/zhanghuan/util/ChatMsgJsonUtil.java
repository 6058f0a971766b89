/*
 * Turns server chat-room JSON messages into ChatMsg objects. JsonMsgType reads the envelope first:
 * it returns the "type" field only when "code" is "0", an empty string for any other code, and
 * null when the text is not valid JSON. Json2ChatMsg switches on that type, parses the same text
 * again with Gson into the bean for that message kind, and copies the needed fields plus msgType
 * and, for most shown kinds, a numeric type code. Unknown types, failed envelopes and any
 * exception during parsing all yield null, so callers must check the result for null.
 */
package com.pelvino.zhanghuan.util;

import com.pelvino.zhanghuan.domin.CommonMsgBean;
import com.pelvino.zhanghuan.domin.MsgEggAllBean;
import com.pelvino.zhanghuan.domin.MsgEggBean;
import com.pelvino.zhanghuan.domin.MsgEmojiBean;
import com.pelvino.zhanghuan.domin.MsgEnterRoomBean;
import com.pelvino.zhanghuan.domin.MsgForbidMicrophone;
import com.pelvino.zhanghuan.domin.MsgGiftBean;
import com.pelvino.zhanghuan.domin.MsgLightBean;
import com.pelvino.zhanghuan.domin.MsgManagerFlagBean;
import com.pelvino.zhanghuan.domin.MsgNineBallFirstBean;
import com.pelvino.zhanghuan.domin.MsgNineBallSecondBean;
import com.pelvino.zhanghuan.domin.MsgPeopleNumBean;
import com.pelvino.zhanghuan.domin.MsgShutMicrophoneBean;
import com.pelvino.zhanghuan.domin.MsgShutUpNewBean;
import com.pelvino.zhanghuan.domin.MsgSifterBean;
import com.pelvino.zhanghuan.domin.MsgUpdateBackImgBean;
import com.pelvino.zhanghuan.domin.MsgUserCpBean;
import com.pelvino.zhanghuan.domin.NoticMsgBean;
import com.pelvino.zhanghuan.module.chat.ChatMsg;
import com.google.gson.Gson;
import com.hankkin.library.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgJsonUtil {
    /**
     * 将服务器端得到的Json数据转换成ChatMsg消息对象
     */
    public static ChatMsg Json2ChatMsg(String json) {
        // Starts empty. Each case fills only the fields its message kind uses, so all other fields
        // keep ChatMsg's defaults.
        ChatMsg chatMsg = new ChatMsg();
        try {
            // A null type (invalid JSON) makes the string switch throw NullPointerException, which
            // the catch below turns into a null result. An empty type (nonzero code) falls to
            // default and also returns null.
            String jsonType = JsonMsgType(json);
            switch (jsonType) {
                //房间人数
                case "MSG_PEOPLE_NUM":
                    MsgPeopleNumBean peopleNumBean = new Gson().fromJson(json, MsgPeopleNumBean.class);
                    chatMsg.peopleTotal = peopleNumBean.getData().getTotal();
                    chatMsg.msgType = "MSG_PEOPLE_NUM";
                    break;
                //弹幕评论
                case "MSG_COMMENT":
                    CommonMsgBean commonMsgBean = new Gson().fromJson(json, CommonMsgBean.class);
                    // The numeric type separates message kinds for the caller: 0 here for
                    // comments. The other cases use 10 for notice, -1 for site-wide egg win, 2 for
                    // egg win, 1 for room entry, 3 for gift, 9 for light, 4 for dice, and 5 to 8
                    // for the two ball games.
                    chatMsg.type = 0;
                    chatMsg.userName = commonMsgBean.getData().getSendUser().getUsername();
                    chatMsg.userId = commonMsgBean.getData().getSendUser().getUserId();
                    chatMsg.userNamePic = commonMsgBean.getData().getSendUser().getIconUrl();
                    // Level is stored as display text, so level 12 becomes "Lv.12".
                    chatMsg.userLevel = "Lv." + commonMsgBean.getData().getSendUser().getLevel();
                    chatMsg.userSex = commonMsgBean.getData().getSendUser().getSex();
                    chatMsg.userRoleName = commonMsgBean.getData().getSendUser().getRoleName();
                    chatMsg.userLevelBg = commonMsgBean.getData().getSendUser().getLevelRight();
                    chatMsg.userLevelIcon = commonMsgBean.getData().getSendUser().getLevelImg();
                    chatMsg.levelName = commonMsgBean.getData().getSendUser().getLevelName();
                    chatMsg.content = commonMsgBean.getData().getMessage();
                    chatMsg.msgType = "MSG_COMMENT";
                    break;
                //系统公告
                case "MSG_NOTICE":
                    NoticMsgBean noticMsgBean = new Gson().fromJson(json, NoticMsgBean.class);
                    chatMsg.type = 10;
                    chatMsg.content = noticMsgBean.getData().getNotice();
                    chatMsg.msgType = "MSG_NOTICE";
                    break;
                //彩蛋中奖全站公告
                case "MSG_EGG_ALL":
                    MsgEggAllBean msgEggAllBean = new Gson().fromJson(json, MsgEggAllBean.class);
                    chatMsg.type = -1;
                    chatMsg.userName = msgEggAllBean.getData().getSendUser().getUsername();
                    chatMsg.userId = msgEggAllBean.getData().getSendUser().getUserId();
                    chatMsg.userNamePic = msgEggAllBean.getData().getSendUser().getIconUrl();
                    chatMsg.userLevel = "Lv." + msgEggAllBean.getData().getSendUser().getLevel();
                    chatMsg.userSex = msgEggAllBean.getData().getSendUser().getSex();
                    // The gift name carries its diamond price in full-width brackets, so a gift
                    // "Rose" worth 520 becomes "Rose（520钻）".
                    chatMsg.giftName = msgEggAllBean.getData().getGiftName() + "（" + msgEggAllBean.getData().getGiftDiamondNum() + "钻）";
                    chatMsg.userRoleName = msgEggAllBean.getData().getSendUser().getRoleName();
                    // Builds the whole announcement sentence from sender, room name, activity name
                    // and the bracketed gift text. MSG_EGG instead leaves content unset and stores
                    // activityName and giftNum separately for the caller to combine.
                    chatMsg.content = msgEggAllBean.getData().getSendUser().getUsername() + "在" + msgEggAllBean.getData().getRoomName() + "通过" + msgEggAllBean.getData().getActivityName() + "获得" + msgEggAllBean.getData().getGiftName() + "（" + msgEggAllBean.getData().getGiftDiamondNum() + "钻）";
                    chatMsg.msgType = "MSG_EGG_ALL";
                    break;

                //彩蛋中奖
                case "MSG_EGG":
                    MsgEggBean msgEggBean = new Gson().fromJson(json, MsgEggBean.class);
                    chatMsg.userName = msgEggBean.getData().getSendUser().getUsername();
                    chatMsg.userId = msgEggBean.getData().getSendUser().getUserId();
                    chatMsg.userNamePic = msgEggBean.getData().getSendUser().getIconUrl();
                    chatMsg.userLevel = "Lv." + msgEggBean.getData().getSendUser().getLevel();
                    chatMsg.userSex = msgEggBean.getData().getSendUser().getSex();
                    chatMsg.userRoleName = msgEggBean.getData().getSendUser().getRoleName();
                    chatMsg.activityName = msgEggBean.getData().getActivityName();
                    chatMsg.giftNum = msgEggBean.getData().getGiftNum();
                    chatMsg.giftName = msgEggBean.getData().getGiftName() + "（" + msgEggBean.getData().getGiftDiamondNum() + "钻）";
                    chatMsg.type = 2;
                    chatMsg.msgType = "MSG_EGG";
                    break;

                //用户进入房间
                case "MSG_ENTER_ROOM":
                    MsgEnterRoomBean msgEnterRoomBean = new Gson().fromJson(json, MsgEnterRoomBean.class);
                    chatMsg.userName = msgEnterRoomBean.getData().getSendUser().getUsername();
                    chatMsg.userId = msgEnterRoomBean.getData().getSendUser().getUserId();
                    chatMsg.userNamePic = msgEnterRoomBean.getData().getSendUser().getIconUrl();
                    chatMsg.userLevel = "Lv." + msgEnterRoomBean.getData().getSendUser().getLevel();
                    chatMsg.userSex = msgEnterRoomBean.getData().getSendUser().getSex();
                    chatMsg.userRoleName = msgEnterRoomBean.getData().getSendUser().getRoleName();
                    // Content is fixed text rather than taken from the message.
                    chatMsg.content = "进入房间";
                    chatMsg.type = 1;
                    chatMsg.msgType = "MSG_ENTER_ROOM";
                    break;

                //送礼物
                case "MSG_GIFT":
                    MsgGiftBean msgGiftBean = new Gson().fromJson(json, MsgGiftBean.class);
                    chatMsg.userName = msgGiftBean.getData().getSendUser().getUsername();
                    chatMsg.userId = msgGiftBean.getData().getSendUser().getUserId();
                    chatMsg.userNamePic = msgGiftBean.getData().getSendUser().getIconUrl();
                    chatMsg.userLevel = "Lv." + msgGiftBean.getData().getSendUser().getLevel();
                    chatMsg.userSex = msgGiftBean.getData().getSendUser().getSex();
                    chatMsg.userRoleName = msgGiftBean.getData().getSendUser().getRoleName();
                    chatMsg.giftEffect = msgGiftBean.getData().getGiftEffect();
                    // The sender's name is copied into both userName and userFromName.
                    chatMsg.userFromName = msgGiftBean.getData().getSendUser().getUsername();
                    StringBuilder usersName = new StringBuilder();
                    // More than one receiver collapses to the single label "全麦"; one receiver uses
                    // that user's name. Each branch appends a trailing comma, which the substring
                    // below strips: ["Amy"] gives "Amy," and then "Amy". With an empty receiver
                    // list the builder stays empty, substring(0, -1) throws, and the catch makes
                    // the whole result null.
                    if (msgGiftBean.getData().getReceiveUsers().size() > 1) {
                        usersName.append("全麦");
                        usersName.append(",");
                    } else {
                        for (int i = 0; i < msgGiftBean.getData().getReceiveUsers().size(); i++) {
                            usersName.append(msgGiftBean.getData().getReceiveUsers().get(i).getUsername());
                            usersName.append(",");
                        }
                    }
                    chatMsg.userToName = usersName.substring(0, usersName.length() - 1);
                    chatMsg.giftIcon = msgGiftBean.getData().getGiftIcon();
                    // giftNum is a String field, so the number is turned into text by
                    // concatenation.
                    chatMsg.giftNum = "" + msgGiftBean.getData().getGiftNum();
                    chatMsg.type = 3;
                    chatMsg.msgType = "MSG_GIFT";
                    break;

                //火力值
                case "MSG_USERCP":
                    MsgUserCpBean msgUserCpBean = new Gson().fromJson(json, MsgUserCpBean.class);
                    // Carries only a value and the seat position it belongs to; no sender or
                    // numeric type is set.
                    chatMsg.usercpVal = msgUserCpBean.getData().getUsercpVal();
                    chatMsg.usercpValPosition = msgUserCpBean.getData().getPosition();
                    chatMsg.msgType = "MSG_USERCP";
                    break;
                //管理员禁言用户，服务器给客户端发送的消息
                case "MSG_SHUT_MICROPHONE":
                    // From the payload, only microUser.reqUserId is kept.
                    chatMsg.msgType = "MSG_SHUT_MICROPHONE";
                    MsgShutMicrophoneBean shutMicrophoneBean = new Gson().fromJson(json, MsgShutMicrophoneBean.class);
                    chatMsg.userId = shutMicrophoneBean.getData().getMicroUser().getReqUserId();
                    break;
                //用户上麦，服务器给客户端发送的消息
                case "MSG_MICROPHONE":
                    chatMsg.msgType = "MSG_MICROPHONE";
                    // Reads the same microUser.reqUserId field as the shut-microphone case, so it
                    // reuses MsgShutMicrophoneBean.
                    chatMsg.userId = new Gson().fromJson(json, MsgShutMicrophoneBean.class).getData().getMicroUser().getReqUserId();
                    break;
                //锁麦
                case "MSG_LOCK_MICROPHONE":
                    // Lock, unlock and close-room messages set only msgType, so no bean is parsed
                    // for them.
                    chatMsg.msgType = "MSG_LOCK_MICROPHONE";
                    break;
                //解麦
                case "MSG_UN_LOCK_MICROPHONE":
                    chatMsg.msgType = "MSG_UN_LOCK_MICROPHONE";
                    break;
                //表情
                case "MSG_EMOJI":
                    chatMsg.msgType = "MSG_EMOJI";
                    MsgEmojiBean emojiBean = new Gson().fromJson(json, MsgEmojiBean.class);
                    chatMsg.userName = emojiBean.getData().getSendUser().getUsername();
                    chatMsg.userId = emojiBean.getData().getSendUser().getUserId();
                    chatMsg.emojiGifUrl = emojiBean.getData().getEmojiGif();
                    // gifFlag comes from the payload here, while the light, dice and ball cases
                    // force it to true.
                    chatMsg.gifFlag = emojiBean.getData().getGifFlag();
                    break;
                //点亮
                case "MSG_LIGHT":
                    chatMsg.msgType = "MSG_LIGHT";
                    MsgLightBean lightBean = new Gson().fromJson(json, MsgLightBean.class);
                    chatMsg.userName = lightBean.getData().getSendUser().getUsername();
                    chatMsg.userId = lightBean.getData().getSendUser().getUserId();
                    // Only the first leftGif entry is used. An empty list throws, and the catch
                    // then makes the whole result null.
                    chatMsg.emojiGifUrl = lightBean.getData().getLeftGif().get(0).getFileId();
                    chatMsg.type = 9;
                    chatMsg.gifFlag = true;
                    break;
                //骰子
                case "MSG_SIFTER":
                    chatMsg.msgType = "MSG_SIFTER";
                    MsgSifterBean msgSifterBean = new Gson().fromJson(json, MsgSifterBean.class);
                    chatMsg.userName = msgSifterBean.getData().getSendUser().getUsername();
                    chatMsg.userId = msgSifterBean.getData().getSendUser().getUserId();
                    chatMsg.emojiGifUrl = msgSifterBean.getData().getGifImg();
                    // The animated gif goes into emojiGifUrl, and the dice result image is kept
                    // separately.
                    chatMsg.diceResultImg = msgSifterBean.getData().getResultImg();
                    chatMsg.type = 4;
                    chatMsg.gifFlag = true;
                    break;
                //第一次点击九宫格
                case "MSG_NINE_BALL_FIRST":
                    chatMsg.msgType = "MSG_NINE_BALL_FIRST";
                    // The nine-ball and dragon-ball messages share one bean per stage and differ
                    // only in msgType and type code (5, 6, 7, 8).
                    MsgNineBallFirstBean msgNineBallFirstBean = new Gson().fromJson(json, MsgNineBallFirstBean.class);
                    chatMsg.userName = msgNineBallFirstBean.getData().getSendUser().getUsername();
                    chatMsg.userId = msgNineBallFirstBean.getData().getSendUser().getUserId();
                    chatMsg.emojiGifUrl = msgNineBallFirstBean.getData().getBallGif();
                    chatMsg.DragonBallImgListList = msgNineBallFirstBean.getData().getImgList();
                    chatMsg.DragonBallPng = msgNineBallFirstBean.getData().getBallPng();
                    // resultList keeps the list's toString text rather than the list itself, so
                    // whatever reads it must parse that text form.
                    chatMsg.resultList = msgNineBallFirstBean.getData().getResultList().toString();
                    chatMsg.type = 5;
                    chatMsg.gifFlag = true;
                    break;
                //第二次点
                case "MSG_NINE_BALL_SECOND":
                    chatMsg.msgType = "MSG_NINE_BALL_SECOND";
                    MsgNineBallSecondBean msgNineBallSecondBean = new Gson().fromJson(json, MsgNineBallSecondBean.class);
                    chatMsg.userName = msgNineBallSecondBean.getData().getSendUser().getUsername();
                    chatMsg.userId = msgNineBallSecondBean.getData().getSendUser().getUserId();
                    chatMsg.emojiGifUrl = msgNineBallSecondBean.getData().getBallGif();
                    chatMsg.DragonBallImgListList = msgNineBallSecondBean.getData().getImgList();
                    chatMsg.DragonBallPng = msgNineBallSecondBean.getData().getBallPng();
                    chatMsg.resultList = msgNineBallSecondBean.getData().getResultList().toString();
                    chatMsg.type = 6;
                    chatMsg.gifFlag = true;
                    break;
                //第一次点击七龙珠
                case "MSG_DRAGON_BALL_FIRST":
                    chatMsg.msgType = "MSG_DRAGON_BALL_FIRST";
                    MsgNineBallFirstBean msgDragonBallFirstBean = new Gson().fromJson(json, MsgNineBallFirstBean.class);
                    chatMsg.userName = msgDragonBallFirstBean.getData().getSendUser().getUsername();
                    chatMsg.userId = msgDragonBallFirstBean.getData().getSendUser().getUserId();
                    chatMsg.emojiGifUrl = msgDragonBallFirstBean.getData().getBallGif();
                    chatMsg.DragonBallImgListList = msgDragonBallFirstBean.getData().getImgList();
                    chatMsg.DragonBallPng = msgDragonBallFirstBean.getData().getBallPng();
                    chatMsg.resultList = msgDragonBallFirstBean.getData().getResultList().toString();
                    chatMsg.type = 7;
                    chatMsg.gifFlag = true;
                    break;
                //第二次点
                case "MSG_DRAGON_BALL_SECOND":
                    chatMsg.msgType = "MSG_DRAGON_BALL_SECOND";
                    MsgNineBallSecondBean msgDragonBallSecondBean = new Gson().fromJson(json, MsgNineBallSecondBean.class);
                    chatMsg.userName = msgDragonBallSecondBean.getData().getSendUser().getUsername();
                    chatMsg.userId = msgDragonBallSecondBean.getData().getSendUser().getUserId();
                    chatMsg.emojiGifUrl = msgDragonBallSecondBean.getData().getBallGif();
                    chatMsg.DragonBallImgListList = msgDragonBallSecondBean.getData().getImgList();
                    chatMsg.DragonBallPng = msgDragonBallSecondBean.getData().getBallPng();
                    chatMsg.resultList = msgDragonBallSecondBean.getData().getResultList().toString();
                    chatMsg.type = 8;
                    chatMsg.gifFlag = true;
                    break;
                //禁麦
                case "MSG_FORBID_MICROPHONE_NEW":
                    chatMsg.msgType = "MSG_FORBID_MICROPHONE_NEW";
                    // Forbid and lift-forbid share MsgForbidMicrophone and set only userId;
                    // msgType alone tells them apart.
                    MsgForbidMicrophone forbidMicrophone = new Gson().fromJson(json, MsgForbidMicrophone.class);
                    chatMsg.userId = forbidMicrophone.getData().getMicroUser().getReqUserId();
                    break;
                //解除禁麦
                case "MSG_BAN_FORBID_MICROPHONE_NEW":
                    chatMsg.msgType = "MSG_BAN_FORBID_MICROPHONE_NEW";
                    MsgForbidMicrophone banForbidMicrophone = new Gson().fromJson(json, MsgForbidMicrophone.class);
                    chatMsg.userId = banForbidMicrophone.getData().getMicroUser().getReqUserId();
                    break;
                //禁止发言
                case "MSG_SHUT_UP_NEW":
                    chatMsg.msgType = "MSG_SHUT_UP_NEW";
                    // Shut-up, lift shut-up and kick all read userId from MsgShutUpNewBean, so
                    // msgType is what distinguishes them.
                    MsgShutUpNewBean shutUpNewBean = new Gson().fromJson(json, MsgShutUpNewBean.class);
                    chatMsg.userId = shutUpNewBean.getData().getUserId();
                    break;
                //解除禁止发言
                case "MSG_BAN_SHUT_UP_NEW":
                    chatMsg.msgType = "MSG_BAN_SHUT_UP_NEW";
                    MsgShutUpNewBean banShutUpNewBean = new Gson().fromJson(json, MsgShutUpNewBean.class);
                    chatMsg.userId = banShutUpNewBean.getData().getUserId();
                    break;
                //踢出房间
                case "MSG_KICKED_ROOM":
                    chatMsg.msgType = "MSG_KICKED_ROOM";
                    MsgShutUpNewBean kickMsgShutUpNewBean = new Gson().fromJson(json, MsgShutUpNewBean.class);
                    chatMsg.userId = kickMsgShutUpNewBean.getData().getUserId();
                    break;
                //关闭房间
                case "MSG_CLOSE_ROOM":
                    chatMsg.msgType = "MSG_CLOSE_ROOM";
                    break;
                //修改房间背景
                case "MSG_UPDATE_BACK_IMG":
                    chatMsg.msgType = "MSG_UPDATE_BACK_IMG";
                    MsgUpdateBackImgBean msgUpdateBackImgBean = new Gson().fromJson(json, MsgUpdateBackImgBean.class);
                    // Only the new background URL is kept.
                    chatMsg.roomBgUrl = msgUpdateBackImgBean.getData().getUrl();
                    break;
                //更新管理员标识
                case "MSG_MANAGER_FLAG":
                    chatMsg.msgType = "MSG_MANAGER_FLAG";
                    MsgManagerFlagBean msgManagerFlagBean = new Gson().fromJson(json, MsgManagerFlagBean.class);
                    chatMsg.userId = msgManagerFlagBean.getData().getUserId();
                    // Keeps the target user id and the flag value from the payload unchanged.
                    chatMsg.manager_flag = msgManagerFlagBean.getData().getFlag();
                    break;
                // Unrecognised types, including the empty string returned for a nonzero code, give
                // null.
                default:
                    chatMsg = null;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            chatMsg = null;
        }
        return chatMsg;
    }


    /**
     * 解析 json 返回 type值
     */
    public static String JsonMsgType(String jsonString) {

        // Stays empty when code is not "0", so the caller's switch reaches its default.
        String jsonType = "";
        try {
            JSONObject json = new JSONObject(jsonString);
            String code = (String) JsonUtil.getParam(json, "code");
            String msg = (String) JsonUtil.getParam(json, "msg");
            String type = (String) JsonUtil.getParam(json, "type");

            // Code "0" is treated as success. Any other code logs the server's msg text and leaves
            // the type empty.
            if (!code.equals("0")) {
                LogUtils.e(msg);
            } else {
                jsonType = type;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
            // Malformed JSON returns null rather than the empty string, so callers see two
            // distinct failure values.
            return null;
        }
        return jsonType;
    }
}
