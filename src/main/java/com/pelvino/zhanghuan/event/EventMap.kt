package com.pelvino.zhanghuan.event

import com.pelvino.zhanghuan.domin.BankListBean
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.DiamondGIftBean
import com.pelvino.zhanghuan.module.chat.ChatMsg
import java.io.File

/**
 * The events sent over the app's bus (RxBusTools). Screens that listen receive every event as a BaseEvent and
 * pick theirs by type.
 */
class EventMap {
    open class BaseEvent

    /** A room message arrived over the websocket. */
    class ChatMsgEvent(val data: ChatMsg) : BaseEvent()

    /** The voice engine reports that the user with this uid (the dyId) is speaking. */
    class SpeakersEvent(val uid: Int) : BaseEvent() {
        constructor(uid: Long) : this(uid.toInt())
    }

    class InvitationMicEvent(val userId: String) : BaseEvent()
    class sendGiftUserEvent(val userPic: String, val userId: String) : BaseEvent()

    /** An upload finished; path is the key of the uploaded file. */
    class UpLoadFileEvent(val path: String, val type: Any) : BaseEvent()
    class UpLoadHeadIconFileEvent(val path: String) : BaseEvent()
    class UpLoadRoomBgFileEvent(val path: String) : BaseEvent()
    class DownloadPicEvent(val file: File) : BaseEvent()

    /** Lucky-gift results, shown after the SVGA animation at giftlabel has played. */
    class LuckyGiftEvent(val data: List<BreakEggBean>, val giftlabel: String) : BaseEvent()
    class SvgaOverEvent : BaseEvent()
    class LuckyGiftOverEvent : BaseEvent()
    class SelectGiftEvent(val giftId: String, val giftSource: String, val activityRuleId: String, val giftDiamondNum: Int) : BaseEvent()
    class SelectNumEvent(val num: String) : BaseEvent()
    class RefreshMyPackEvent : BaseEvent()
    class RefreshGiftListEvent : BaseEvent()
    class RefreshZuanshiEvent : BaseEvent()
    class RefreshIncomeEvent : BaseEvent()
    class RefushTiXian : BaseEvent()
    class RefushVip : BaseEvent()
    class SelBank(val data: BankListBean) : BaseEvent()
    class SelGift(val data: DiamondGIftBean) : BaseEvent()
    class OpenEvent(val position: Int, val isCheck: Boolean) : BaseEvent()

    /** Play the song at this index of the saved play list. */
    class PlayMusicEvent(val postion: Int) : BaseEvent()
    class PlayMusicInfoEvent : BaseEvent()

    /** A chat line to send to the room over the websocket. */
    class SendSocketEvent(val msg: String) : BaseEvent()

    /** The result map of an Alipay payment. */
    class AlipayEvent(val map: Map<String, String>) : BaseEvent()
    class WXEvent : BaseEvent()

    /** Show the records of one recharge or consume way; type is "recharge" or "consume". */
    class RechargeEvent(val enumKey: String, val type: String) : BaseEvent()
    class UpdateUserInfoEvent : BaseEvent()
    class UpdateNewsNumEvent(val num: Int) : BaseEvent()
    class JumpLoginEvent : BaseEvent()
    class resetLoginEvent : BaseEvent()
    class GoMainVip : BaseEvent()
    class GoSingleChat : BaseEvent()

    // Requests of the web pages (JsApi).
    class FinishActivityEvent : BaseEvent()
    class inOtherInfo(val msg: String) : BaseEvent()
    class inMeInfo : BaseEvent()
    class openVip : BaseEvent()
    class shareWx(val data: String, val type: String) : BaseEvent()
    class centerRoom(val roomId: String) : BaseEvent()
    class inRecharge : BaseEvent()

    /** A recorded voice intro: data is the file path, time its length in seconds. */
    class uploadAudio(val data: String, val time: String) : BaseEvent()
}
