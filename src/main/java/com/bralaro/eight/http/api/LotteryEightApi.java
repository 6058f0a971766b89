/*
 * Declares calls only; Retrofit builds the implementation at runtime, and each returned Observable
 * sends nothing until subscribed. Query values are converted to strings and URL-encoded, in
 * declaration order. A null String argument drops its key, while int and boolean arguments are
 * always sent, as in pageIndex=1 or flag=true. Paths have no leading slash, so they resolve
 * relative to the base address. RequestBody methods leave the encoding and media type to the
 * caller. Payloads range from Object, where only the envelope matters, to single beans, Strings,
 * Booleans and lists.
 */
package com.bralaro.eight.http.api;

import com.hankkin.library.domin.BaseResponseMelon;
import com.pelvino.zhanghuan.domin.*;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The REST backend of the app (base address in HttpClientUtils). Every call is a POST to the path named like the
 * method; plain arguments travel as query parameters, JSON arguments as the request body. The answer is always the
 * BaseResponseMelon envelope. Written in Java so that Kotlin callers see List results as platform types and may pass
 * them on as List or MutableList.
 */
public interface LotteryEightApi {
    /**
     * Pairs with deleteManagerByRoomIdAndUserId: both send userId then roomId and return an
     * untyped Object payload, so callers act on the envelope alone.
     */
    @POST("addManagerByRoomIdAndUserId")
    Observable<BaseResponseMelon<Object>> addManagerByRoomIdAndUserId(@Query("userId") String userId, @Query("roomId") String roomId);
    /**
     * awardNum is a String, so the caller formats the number; a null value omits the key rather
     * than sending it empty.
     */
    @POST("addTodayLoginAward")
    Observable<BaseResponseMelon<Object>> addTodayLoginAward(@Query("awardNum") String awardNum);
    @POST("applyWithdraw")
    Observable<BaseResponseMelon<Object>> applyWithdraw(@Query("userWithdrawWayId") String userWithdrawWayId, @Query("zcoin") String zcoin);
    /**
     * Takes a prebuilt RequestBody, so the caller picks the media type and serialises the content;
     * the data field is parsed into checkUpdateBean.
     */
    @POST("checkAppVersion")
    Observable<BaseResponseMelon<checkUpdateBean>> checkAppVersion(@Body RequestBody body);
    /**
     * Takes no arguments and returns the same IndexTypeBean list type as indexList, though the two
     * paths differ.
     */
    @POST("classifyList")
    Observable<BaseResponseMelon<List<IndexTypeBean>>> classifyList();
    @POST("closeRoom")
    Observable<BaseResponseMelon<Object>> closeRoom(@Query("roomId") String roomId);
    @POST("deleteManagerByRoomIdAndUserId")
    Observable<BaseResponseMelon<Object>> deleteManagerByRoomIdAndUserId(@Query("userId") String userId, @Query("roomId") String roomId);
    /**
     * closeRoom and exitRoom share one roomId signature and an untyped payload, so calling the
     * wrong one compiles without complaint.
     */
    @POST("exitRoom")
    Observable<BaseResponseMelon<Object>> exitRoom(@Query("roomId") String roomId);
    @POST("findBankList")
    Observable<BaseResponseMelon<List<BankListBean>>> findBankList(@Query("userId") String userId);
    @POST("findByRoomId")
    Observable<BaseResponseMelon<List<ReqMiclistBean>>> findByRoomId(@Query("roomId") String roomId);
    /**
     * With a null imageId the request goes out with no query string at all.
     */
    @POST("findEmoticonList")
    Observable<BaseResponseMelon<List<ExpressionBean>>> findEmoticonList(@Query("imageId") String imageId);
    /**
     * Two independent filters in fixed order, imagesType then roomTypeId; either may be null to
     * leave it out.
     */
    @POST("findImagesByType")
    Observable<BaseResponseMelon<List<BannerBean>>> findImagesByType(@Query("imagesType") String imagesType, @Query("roomTypeId") String roomTypeId);
    /**
     * No arguments, yet the reply is a single RoomListNewBean rather than a list.
     */
    @POST("findLiveById")
    Observable<BaseResponseMelon<RoomListNewBean>> findLiveById();
    @POST("findQualificationListByUserId")
    Observable<BaseResponseMelon<List<QualificationListBean>>> findQualificationListByUserId();
    @POST("findTodayLoginAward")
    Observable<BaseResponseMelon<jinbiBean>> findTodayLoginAward();
    @POST("findUserInfoByToken")
    Observable<BaseResponseMelon<UserInfoByTokenBean>> findUserInfoByToken();
    @POST("findUserMemberMsg")
    Observable<BaseResponseMelon<UserMemberMsgBean>> findUserMemberMsg();
    @POST("findUserWithdrawWayByUserId")
    Observable<BaseResponseMelon<List<WithDrawalChannelListBean>>> findUserWithdrawWayByUserId();
    /**
     * flag is a String here, unlike openOrder and followAndUnFollow where it is a boolean;
     * whatever text the caller passes is sent after URL encoding.
     */
    @POST("forbidRoomMicro")
    Observable<BaseResponseMelon<Object>> forbidRoomMicro(@Query("roomMicroId") String roomMicroId, @Query("flag") String flag);
    /**
     * The two paging ints are always present: pageIndex 2 and pageSize 20 become
     * pageIndex=2&pageSize=20, followed by userId when it is not null.
     */
    @POST("getBlacklist")
    Observable<BaseResponseMelon<List<BlackListBean>>> getBlacklist(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId);
    @POST("getGiftList")
    Observable<BaseResponseMelon<List<DiamondGIftBean>>> getGiftList(@Query("type") String type);
    /**
     * Same paging pair as getBlacklist, plus roomTypeId; getRecommendRoomList returns the same
     * RoomListBean type for a type id without paging.
     */
    @POST("getIndexRoomList")
    Observable<BaseResponseMelon<List<RoomListBean>>> getIndexRoomList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("roomTypeId") String roomTypeId);
    @POST("getIndexRoomType")
    Observable<BaseResponseMelon<List<IndexRoomTypeBean>>> getIndexRoomType();
    /**
     * Returns UserInfoBean entries, the same type getUserByDyId returns singly.
     */
    @POST("getOnlineUserList")
    Observable<BaseResponseMelon<List<UserInfoBean>>> getOnlineUserList(@Query("roomId") String roomId);
    /**
     * getRankingCharm and getRankingPlute share RankingUserInfoBean as their element type and take
     * no arguments.
     */
    @POST("getRankingCharm")
    Observable<BaseResponseMelon<List<RankingUserInfoBean>>> getRankingCharm();
    @POST("getRankingPlute")
    Observable<BaseResponseMelon<List<RankingUserInfoBean>>> getRankingPlute();
    @POST("getRecommendRoomList")
    Observable<BaseResponseMelon<List<RoomListBean>>> getRecommendRoomList(@Query("roomTypeId") String roomTypeId);
    /**
     * Returns one ChatRoomDetailBean; getRoomListOnMicroDetail takes the same roomId and returns a
     * SeatBean list.
     */
    @POST("getRoomDetail")
    Observable<BaseResponseMelon<ChatRoomDetailBean>> getRoomDetail(@Query("roomId") String roomId);
    @POST("getRoomListOnMicroDetail")
    Observable<BaseResponseMelon<List<SeatBean>>> getRoomListOnMicroDetail(@Query("roomId") String roomId);
    /**
     * This path is declared twice. This overload sends userId and parses AuthenticationBean, while
     * the no-argument getUserCertInfo further down parses UserCertInfoBean, so the overload chosen
     * sets the type the reply is read into.
     */
    @POST("getUserCertInfo")
    Observable<BaseResponseMelon<AuthenticationBean>> getUserCertInfo(@Query("userId") String userId);
    /**
     * A String payload, read straight from the envelope's data field without a bean.
     */
    @POST("getUserIdByAccid")
    Observable<BaseResponseMelon<String>> getUserIdByAccid(@Query("accid") String accid);
    @POST("getUserInRedisInfo")
    Observable<BaseResponseMelon<UserInfoRedis>> getUserInRedisInfo(@Query("userId") String userId);
    @POST("getUserKnighthoodInfo")
    Observable<BaseResponseMelon<KnighthoodInfoBean>> getUserKnighthoodInfo(@Query("userId") String userId);
    /**
     * Parses the same WithdrawInfoBean as withdrawInfo, which sends no userId.
     */
    @POST("getUserWithdrawInfo")
    Observable<BaseResponseMelon<WithdrawInfoBean>> getUserWithdrawInfo(@Query("userId") String userId);
    @POST("indexList")
    Observable<BaseResponseMelon<List<IndexTypeBean>>> indexList();
    @POST("indexUserList")
    Observable<BaseResponseMelon<List<IndexUserBean>>> indexUserList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("indexType") String indexType);
    @POST("insertFeedback")
    Observable<BaseResponseMelon<Object>> insertFeedback(@Body RequestBody body);
    /**
     * insertUserCert4Audits posts a caller-built body, whereas insertUserCert uses two query
     * parameters; they are separate paths.
     */
    @POST("insertUserCert4Audits")
    Observable<BaseResponseMelon<Object>> insertUserCert4Audits(@Body RequestBody body);
    /**
     * Four Strings in the order reqPosition, flag, roomId, reqUserId; positions are passed as
     * text, so numbers are converted by the caller.
     */
    @POST("inviteReqMicro")
    Observable<BaseResponseMelon<Object>> inviteReqMicro(@Query("reqPosition") String reqPosition, @Query("flag") String flag, @Query("roomId") String roomId, @Query("reqUserId") String reqUserId);
    @POST("kickOutUser")
    Observable<BaseResponseMelon<Object>> kickOutUser(@Query("roomId") String roomId, @Query("userId") String userId);
    /**
     * Same first three parameters as inviteReqMicro, without reqUserId.
     */
    @POST("lockMicro")
    Observable<BaseResponseMelon<Object>> lockMicro(@Query("reqPosition") String reqPosition, @Query("flag") String flag, @Query("roomId") String roomId);
    @POST("moyeApplyWithdraw")
    Observable<BaseResponseMelon<Object>> moyeApplyWithdraw(@Body RequestBody body);
    /**
     * A primitive boolean is always sent, as flag=true or flag=false, and can never be omitted as
     * a null String can.
     */
    @POST("openOrder")
    Observable<BaseResponseMelon<Object>> openOrder(@Query("flag") boolean flag);
    /**
     * openRoom takes no arguments and parses an OpenRoomBean, while closeRoom needs the roomId.
     */
    @POST("openRoom")
    Observable<BaseResponseMelon<OpenRoomBean>> openRoom();
    /**
     * openFlag is always sent, while a null qualificationId is dropped from the query.
     */
    @POST("openUserQuali")
    Observable<BaseResponseMelon<Object>> openUserQuali(@Query("openFlag") boolean openFlag, @Query("qualificationId") String qualificationId);
    @POST("qualiList")
    Observable<BaseResponseMelon<List<QuliListBean>>> qualiList();
    /**
     * removeBlacklist takes a body, whereas putBlacklist uses two query parameters, so the two
     * need differently built requests.
     */
    @POST("removeBlacklist")
    Observable<BaseResponseMelon<Object>> removeBlacklist(@Body RequestBody body);
    @POST("removeUserWithdrawWayByIdAndUserId")
    Observable<BaseResponseMelon<Object>> removeUserWithdrawWayByIdAndUserId(@Query("userWithdrawWayId") String userWithdrawWayId);
    @POST("removeUsercp")
    Observable<BaseResponseMelon<Object>> removeUsercp(@Query("roomId") String roomId, @Query("position") String position, @Query("flag") String flag);
    /**
     * reqRoomMicro posts a body, whereas the other Micro calls here use query parameters.
     */
    @POST("reqRoomMicro")
    Observable<BaseResponseMelon<Object>> reqRoomMicro(@Body RequestBody body);
    @POST("resetPassword")
    Observable<BaseResponseMelon<Object>> resetPassword(@Body RequestBody body);
    @POST("reviewReqMicro")
    Observable<BaseResponseMelon<Object>> reviewReqMicro(@Query("roomMicroId") String roomMicroId, @Query("flag") String flag, @Query("reqPosition") String reqPosition);
    @POST("saveUserQuali")
    Observable<BaseResponseMelon<Object>> saveUserQuali(@Body RequestBody body);
    @POST("saveUserWithdrawWay")
    Observable<BaseResponseMelon<Object>> saveUserWithdrawWay(@Body RequestBody body);
    @POST("sendEmoj")
    Observable<BaseResponseMelon<Object>> sendEmoj(@Query("roomId") String roomId, @Query("emojiId") String emojiId, @Query("emojiType") String emojiType);
    /**
     * sendSms, setPassword, setPayPassword and resetPassword all post a caller-built RequestBody
     * with no query parameters.
     */
    @POST("sendSms")
    Observable<BaseResponseMelon<Object>> sendSms(@Body RequestBody body);
    @POST("setPassword")
    Observable<BaseResponseMelon<Object>> setPassword(@Body RequestBody body);
    @POST("setPayPassword")
    Observable<BaseResponseMelon<Object>> setPayPassword(@Body RequestBody body);
    @POST("shareRoom4Wechat")
    Observable<BaseResponseMelon<ShareWxBean>> shareRoom4Wechat(@Query("roomId") String roomId);
    @POST("showQualificationByUserId")
    Observable<BaseResponseMelon<QualificationStateBean>> showQualificationByUserId();
    @POST("shutUpUser")
    Observable<BaseResponseMelon<Object>> shutUpUser(@Query("userId") String userId, @Query("roomId") String roomId, @Query("flag") String flag);
    @POST("updateRoomBackImg")
    Observable<BaseResponseMelon<Object>> updateRoomBackImg(@Query("roomId") String roomId, @Query("iconKey") String iconKey);
    /**
     * The notice text goes into the query string and is URL-encoded, so spaces and non-ASCII
     * characters are sent percent-encoded.
     */
    @POST("updateRoomNotice")
    Observable<BaseResponseMelon<Object>> updateRoomNotice(@Query("roomId") String roomId, @Query("notice") String notice);
    @POST("updatewarpWeftAndNowCityByUserId")
    Observable<BaseResponseMelon<Object>> updatewarpWeftAndNowCityByUserId(@Query("warpWeft") String warpWeft);
    @POST("withdrawInfo")
    Observable<BaseResponseMelon<WithdrawInfoBean>> withdrawInfo();

    /**
     * Four String keys in the order mobile, code, loginWay, password; any left null is omitted, so
     * one method covers calls that supply different subsets.
     */
    @POST("login")
    Observable<BaseResponseMelon<LoginBean>> login(@Query("mobile") String mobile, @Query("code") String code, @Query("loginWay") String loginWay, @Query("password") String password);
    @POST("bindMobile")
    Observable<BaseResponseMelon<Object>> bindMobile(@Query("mobile") String mobile, @Query("code") String code, @Query("userId") String userId);
    /**
     * Seven positional Strings: swapping two at a call site compiles silently, so keep the order
     * iconKey, sex, username, thirdpartyClient, thirdpartyId, thirdpartyPlatformId, deviceId.
     */
    @POST("thirdpartylogin")
    Observable<BaseResponseMelon<LoginBean>> thirdpartylogin(@Query("iconKey") String iconKey, @Query("sex") String sex, @Query("username") String username, @Query("thirdpartyClient") String thirdpartyClient, @Query("thirdpartyId") String thirdpartyId, @Query("thirdpartyPlatformId") String thirdpartyPlatformId, @Query("deviceId") String deviceId);
    /**
     * Paging only; the reply is a TopicBean list.
     */
    @POST("getDynamicTopic")
    Observable<BaseResponseMelon<List<TopicBean>>> getDynamicTopic(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);
    /**
     * getDynamicNewestList, getDynamicSelectedList and findMyDynamicVoPages share one signature
     * and element type, so only the path differs; getDynamicFollowList takes the same arguments
     * but parses a FollowDynamicBean instead of a list.
     */
    @POST("getDynamicNewestList")
    Observable<BaseResponseMelon<List<DyamicBean>>> getDynamicNewestList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId);
    @POST("getDynamicSelectedList")
    Observable<BaseResponseMelon<List<DyamicBean>>> getDynamicSelectedList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId);
    @POST("findMyDynamicVoPages")
    Observable<BaseResponseMelon<List<DyamicBean>>> findMyDynamicVoPages(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId);
    @POST("getDynamicFollowList")
    Observable<BaseResponseMelon<FollowDynamicBean>> getDynamicFollowList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId);
    /**
     * One path and argument list carry both values of flag; only flag=true or flag=false tells the
     * two requests apart.
     */
    @POST("praiseAndUnPraise")
    Observable<BaseResponseMelon<Object>> praiseAndUnPraise(@Query("userId") String userId, @Query("bypraiseUserId") String bypraiseUserId, @Query("dynamicId") String dynamicId, @Query("flag") boolean flag);
    /**
     * Any of the five Strings left null is omitted, so a call without dynamicCommentId sends only
     * the other four keys.
     */
    @POST("commentByDynamic")
    Observable<BaseResponseMelon<Object>> commentByDynamic(@Query("content") String content, @Query("dynamicCommentId") String dynamicCommentId, @Query("dynamicId") String dynamicId, @Query("fromUid") String fromUid, @Query("toUid") String toUid);
    /**
     * Same boolean pattern as praiseAndUnPraise: flag is the only difference between the two
     * requests.
     */
    @POST("followAndUnFollow")
    Observable<BaseResponseMelon<Object>> followAndUnFollow(@Query("userId") String userId, @Query("otherUserId") String otherUserId, @Query("flag") boolean flag);
    @POST("findSearchHotList")
    Observable<BaseResponseMelon<List<HotSearchTagBean>>> findSearchHotList();
    @POST("findSearchRoomListLimit")
    Observable<BaseResponseMelon<List<HotRecommendedRoomBean>>> findSearchRoomListLimit();
    /**
     * The query key is spelled searchConnent; renaming it here would change the parameter name the
     * server receives.
     */
    @POST("findUserListBySearch4HomePage")
    Observable<BaseResponseMelon<List<SearchResultBean>>> findUserListBySearch4HomePage(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId, @Query("searchConnent") String searchConnent);
    /**
     * topic comes last, after the paging pair and userId.
     */
    @POST("findDynamicVoPagesByTopicName")
    Observable<BaseResponseMelon<List<DyamicBean>>> findDynamicVoPagesByTopicName(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId, @Query("topic") String topic);
    /**
     * getGoodFriendList, getFansList and getFollowList differ only by path; each pages with two
     * ints and returns MailListBean entries.
     */
    @POST("getGoodFriendList")
    Observable<BaseResponseMelon<List<MailListBean>>> getGoodFriendList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);
    @POST("getFansList")
    Observable<BaseResponseMelon<List<MailListBean>>> getFansList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);
    @POST("getFollowList")
    Observable<BaseResponseMelon<List<MailListBean>>> getFollowList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);
    /**
     * Returns one ActivityInfoBean; findByActivityId takes an activityId and returns
     * ActivityTypeBean entries.
     */
    @POST("findActivityByType")
    Observable<BaseResponseMelon<ActivityInfoBean>> findActivityByType(@Query("type") String type);
    @POST("findByActivityId")
    Observable<BaseResponseMelon<List<ActivityTypeBean>>> findByActivityId(@Query("activityId") String activityId);
    /**
     * breakegg, breakbox and breakqqiu share parameters and the BreakEggBean list result, as does
     * luckyGift, so one result handler fits all four.
     */
    @POST("breakegg")
    Observable<BaseResponseMelon<List<BreakEggBean>>> breakegg(@Query("activityRuleId") String activityRuleId, @Query("roomId") String roomId, @Query("breakButId") String breakButId);
    @POST("breakbox")
    Observable<BaseResponseMelon<List<BreakEggBean>>> breakbox(@Query("activityRuleId") String activityRuleId, @Query("roomId") String roomId, @Query("breakButId") String breakButId);
    @POST("breakqqiu")
    Observable<BaseResponseMelon<List<BreakEggBean>>> breakqqiu(@Query("activityRuleId") String activityRuleId, @Query("roomId") String roomId, @Query("breakButId") String breakButId);
    @POST("findJackpot")
    Observable<BaseResponseMelon<List<KnapsackGiftBean>>> findJackpot(@Query("activityRuleId") String activityRuleId);
    /**
     * findJackpot, findJackPotGiftList, findWinningRecordList and findButtonListByRuleId all key
     * on activityRuleId but parse into different element types.
     */
    @POST("findJackPotGiftList")
    Observable<BaseResponseMelon<List<JackPotBean>>> findJackPotGiftList(@Query("activityRuleId") String activityRuleId);
    @POST("findWinningRecordList")
    Observable<BaseResponseMelon<List<WinningRecordTimeBean>>> findWinningRecordList(@Query("activityRuleId") String activityRuleId);
    @POST("findButtonListByRuleId")
    Observable<BaseResponseMelon<List<BtnEggBean>>> findButtonListByRuleId(@Query("activityRuleId") String activityRuleId);
    /**
     * This and the two getBackPack calls return the amount as a String; parsing it into a number
     * is left to the caller.
     */
    @POST("findUserDiamonds")
    Observable<BaseResponseMelon<String>> findUserDiamonds();
    @POST("getBackPackDiamond")
    Observable<BaseResponseMelon<String>> getBackPackDiamond();
    @POST("getBackPackGold")
    Observable<BaseResponseMelon<String>> getBackPackGold();
    /**
     * Every argument is a String, including giftNum; seatPostions and userIds are single Strings,
     * so any lists are flattened by the caller, and the key keeps the spelling seatPostions.
     */
    @POST("sendGift")
    Observable<BaseResponseMelon<Object>> sendGift(@Query("giftId") String giftId, @Query("giftNum") String giftNum, @Query("giftSource") String giftSource, @Query("seatPostions") String seatPostions, @Query("userIds") String userIds, @Query("roomId") String roomId);
    /**
     * Unlike sendGift, giftNum is an int here and always sent, and activityRuleId comes first.
     */
    @POST("luckyGift")
    Observable<BaseResponseMelon<List<BreakEggBean>>> luckyGift(@Query("activityRuleId") String activityRuleId, @Query("roomId") String roomId, @Query("userIds") String userIds, @Query("giftNum") int giftNum, @Query("seatPostions") String seatPostions);
    /**
     * Same KnapsackGiftBean element type as findJackpot, with no argument.
     */
    @POST("getKnapsackGiftList")
    Observable<BaseResponseMelon<List<KnapsackGiftBean>>> getKnapsackGiftList();
    @POST("getUserByDyId")
    Observable<BaseResponseMelon<UserInfoBean>> getUserByDyId(@Query("dyId") String dyId);
    /**
     * data is a boxed Boolean; unboxing it directly throws a NullPointerException if it is null.
     */
    @POST("checkSetPayPassword")
    Observable<BaseResponseMelon<Boolean>> checkSetPayPassword();
    @POST("checkSetLoginPassword")
    Observable<BaseResponseMelon<Boolean>> checkSetLoginPassword();
    @POST("transferDiamonds")
    Observable<BaseResponseMelon<Object>> transferDiamonds(@Query("receiveUserId") String receiveUserId, @Query("diamondNum") String diamondNum, @Query("payPassword") String payPassword);
    /**
     * This form sends operationUserId and showInfoUserId and parses UserPersonalInfo;
     * getUserPersonalInfoNew sends only showInfoUserId and parses OtherUserInfoBean.
     */
    @POST("getUserPersonalInfo")
    Observable<BaseResponseMelon<UserPersonalInfo>> getUserPersonalInfo(@Query("operationUserId") String operationUserId, @Query("showInfoUserId") String showInfoUserId);
    @POST("getUserPersonalInfoNew")
    Observable<BaseResponseMelon<OtherUserInfoBean>> getUserPersonalInfoNew(@Query("showInfoUserId") String showInfoUserId);
    /**
     * putBlacklist sends blackUserId before operationUserId.
     */
    @POST("putBlacklist")
    Observable<BaseResponseMelon<Object>> putBlacklist(@Query("blackUserId") String blackUserId, @Query("operationUserId") String operationUserId);
    @POST("findUserGiftListByUserId")
    Observable<BaseResponseMelon<List<ReceivedGiftBean>>> findUserGiftListByUserId(@Query("userId") String userId);
    /**
     * Six Strings in alphabetical key order; any field left null is omitted rather than sent
     * empty.
     */
    @POST("updateUserPersonalInfo")
    Observable<BaseResponseMelon<Object>> updateUserPersonalInfo(@Query("birthday") String birthday, @Query("icon") String icon, @Query("sex") String sex, @Query("signature") String signature, @Query("userId") String userId, @Query("username") String username);
    /**
     * removeUserPic and insertUserPic both end with userId; the first key is userPicId in one and
     * fileId in the other.
     */
    @POST("removeUserPic")
    Observable<BaseResponseMelon<Object>> removeUserPic(@Query("userPicId") String userPicId, @Query("userId") String userId);
    @POST("insertUserPic")
    Observable<BaseResponseMelon<Object>> insertUserPic(@Query("fileId") String fileId, @Query("userId") String userId);
    /**
     * refuseOrder, startService, confirmService, receiveOrder and chatOrderInfo each take only
     * chatOrderId; chatOrderInfo alone returns data, an OrderListBean.
     */
    @POST("refuseOrder")
    Observable<BaseResponseMelon<Object>> refuseOrder(@Query("chatOrderId") String chatOrderId);
    @POST("startService")
    Observable<BaseResponseMelon<Object>> startService(@Query("chatOrderId") String chatOrderId);
    @POST("confirmService")
    Observable<BaseResponseMelon<Object>> confirmService(@Query("chatOrderId") String chatOrderId);
    @POST("receiveOrder")
    Observable<BaseResponseMelon<Object>> receiveOrder(@Query("chatOrderId") String chatOrderId);
    /**
     * giftNum is a String here, as in sendGift.
     */
    @POST("placeChatOrder")
    Observable<BaseResponseMelon<Object>> placeChatOrder(@Query("giftNum") String giftNum, @Query("receiveUserId") String receiveUserId, @Query("userQualiId") String userQualiId);
    /**
     * findSendList and findReceiveList share paging and orderStatus, and both return OrderListBean
     * lists.
     */
    @POST("findSendList")
    Observable<BaseResponseMelon<List<OrderListBean>>> findSendList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("orderStatus") String orderStatus);
    @POST("findReceiveList")
    Observable<BaseResponseMelon<List<OrderListBean>>> findReceiveList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("orderStatus") String orderStatus);
    @POST("chatOrderInfo")
    Observable<BaseResponseMelon<OrderListBean>> chatOrderInfo(@Query("chatOrderId") String chatOrderId);
    @POST("getServiceUserList")
    Observable<BaseResponseMelon<List<ServiceUserListBean>>> getServiceUserList(@Query("userId") String userId);
    @POST("getAndroidGoodsList")
    Observable<BaseResponseMelon<List<GoodListBean>>> getAndroidGoodsList(@Query("goodsType") String goodsType);
    /**
     * payAmount is a String, so the caller controls the decimal format, such as 6 versus 6.00.
     */
    @POST("getPayWayTypeList")
    Observable<BaseResponseMelon<List<PayTypeBean>>> getPayWayTypeList(@Query("payAmount") String payAmount);
    /**
     * Returns a SystemOrderBean; createWeixinOrder, createAlipayOrder and createYioOrder each take
     * orderNo and userId, with payloads of WxOrderBean, a String and Object in turn.
     */
    @POST("createSystemOrder")
    Observable<BaseResponseMelon<SystemOrderBean>> createSystemOrder(@Query("sourceId") String sourceId, @Query("totalMoney") String totalMoney, @Query("userId") String userId);
    @POST("createWeixinOrder")
    Observable<BaseResponseMelon<WxOrderBean>> createWeixinOrder(@Query("orderNo") String orderNo, @Query("userId") String userId);
    @POST("createAlipayOrder")
    Observable<BaseResponseMelon<String>> createAlipayOrder(@Query("orderNo") String orderNo, @Query("userId") String userId);
    @POST("createYioOrder")
    Observable<BaseResponseMelon<Object>> createYioOrder(@Query("orderNo") String orderNo, @Query("userId") String userId);
    @POST("insertUserCert")
    Observable<BaseResponseMelon<Object>> insertUserCert(@Query("idCard") String idCard, @Query("realName") String realName);
    @POST("getUserCertByOrderFlag")
    Observable<BaseResponseMelon<Boolean>> getUserCertByOrderFlag();
    @POST("getAliCertFlag")
    Observable<BaseResponseMelon<Boolean>> getAliCertFlag();
    @POST("getAliCertFlag4Result")
    Observable<BaseResponseMelon<Boolean>> getAliCertFlag4Result();
    /**
     * String payload, like createAlipayOrder.
     */
    @POST("getAliCertUrl")
    Observable<BaseResponseMelon<String>> getAliCertUrl();
    @POST("getUserCertInfo")
    Observable<BaseResponseMelon<UserCertInfoBean>> getUserCertInfo();
    /**
     * getRechargeList and getConsumeList have identical parameters, rechargeWay included, and
     * differ only in element type.
     */
    @POST("getRechargeList")
    Observable<BaseResponseMelon<List<RechargeBean>>> getRechargeList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId, @Query("rechargeWay") String rechargeWay);
    @POST("getConsumeList")
    Observable<BaseResponseMelon<List<ConsumeBean>>> getConsumeList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId, @Query("rechargeWay") String rechargeWay);
    /**
     * Both enum lists parse into RechargeWayEnumBean.
     */
    @POST("getRechargeWayEnum")
    Observable<BaseResponseMelon<List<RechargeWayEnumBean>>> getRechargeWayEnum(@Query("userId") String userId);
    @POST("getConsumeWayEnum")
    Observable<BaseResponseMelon<List<RechargeWayEnumBean>>> getConsumeWayEnum(@Query("userId") String userId);
    /**
     * Paging plus userId, like getBlacklist.
     */
    @POST("getUserIncomeList")
    Observable<BaseResponseMelon<List<IncomeListBean>>> getUserIncomeList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userId") String userId);
    @POST("findRechargeSetting")
    Observable<BaseResponseMelon<RechargeSettingBean>> findRechargeSetting();
    /**
     * exchangeZcoin and exchangeCharm send one String amount each; exchangeCoinToDiamond adds
     * userId before coinNum.
     */
    @POST("exchangeZcoin")
    Observable<BaseResponseMelon<Object>> exchangeZcoin(@Query("coinNum") String coinNum);
    @POST("exchangeCharm")
    Observable<BaseResponseMelon<Object>> exchangeCharm(@Query("charmNum") String charmNum);
    @POST("exchangeCoinToDiamond")
    Observable<BaseResponseMelon<Object>> exchangeCoinToDiamond(@Query("userId") String userId, @Query("coinNum") String coinNum);
    /**
     * Unlike getUserCertByOrderFlag, this Boolean check names the user explicitly.
     */
    @POST("checkUserCertFlag")
    Observable<BaseResponseMelon<Boolean>> checkUserCertFlag(@Query("userId") String userId);
    /**
     * fileUrls and topicNames are single Strings, so several values reach the server only as the
     * caller has joined them.
     */
    @POST("releaseDynamic")
    Observable<BaseResponseMelon<Object>> releaseDynamic(@Query("content") String content, @Query("fileUrls") String fileUrls, @Query("topicNames") String topicNames);
    /**
     * Sends dynamicId, then content; a null content drops that key.
     */
    @POST("forwardDynamic")
    Observable<BaseResponseMelon<Object>> forwardDynamic(@Query("dynamicId") String dynamicId, @Query("content") String content);

    // file storage (KkOssUtil)
    @Multipart
    @POST("upload")
    Observable<BaseResponseMelon<Map<String, String>>> upload(@Part MultipartBody.Part file);
}
