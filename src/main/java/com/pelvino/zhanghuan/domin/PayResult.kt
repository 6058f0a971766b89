package com.pelvino.zhanghuan.domin

/**
 * The answer of an Alipay payment: resultStatus "9000" (paid) or "8000" (being processed) count as paid; memo says
 * why otherwise.
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String = rawResult["resultStatus"] ?: ""
    val memo: String = rawResult["memo"] ?: ""
}
