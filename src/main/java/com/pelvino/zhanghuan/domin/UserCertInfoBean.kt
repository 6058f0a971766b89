package com.pelvino.zhanghuan.domin

/**
 * The paid real-name check: idCard is masked, auditStatus "AUDITING", "AUDIT_SUCCESS" or "AUDIT_FAIL".
 */
data class UserCertInfoBean(
        var realName: String = "",
        var idCard: String = "",
        var auditStatus: String = ""
)
