package com.selretro.yunzhongzhou.bean

/**
 * A customer's payment code, read by the merchant's scanner.
 */
class MerchantScan {
    var payer_token: String? = null
    var code: String? = null
}
