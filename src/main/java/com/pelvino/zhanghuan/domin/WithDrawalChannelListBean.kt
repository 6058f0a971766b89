/*
 * Describes one withdrawal channel a user has saved, including account and ID numbers, real name,
 * way type, display icon and name, and audit fields.
 */
package com.pelvino.zhanghuan.domin

import java.io.Serializable

/**
 * Serializable lets instances go through Java object serialization; updateTime is typed Any, so
 * whatever it holds must itself be serializable or writing fails.
 */
data class WithDrawalChannelListBean(val accountNum: String,
                                      val bankId: String,
                                      val createTime: Long,
                                      val createUserId: String,
                                      val deleteFlag: Boolean,
                                      val idNum: String,
                                      val withdrawWayIcon: String,
                                      val withdrawWayName: String,
                                      val realName: String,
                                      val ts: Long,
                                      val updateTime: Any,
                                      val updateUserId: String,
                                      val userId: String,
                                      val userWithdrawWayId: String,
                                      val wayType: String) : Serializable
