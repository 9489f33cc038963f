/*
 * Holds a single-object reply with the user's profile. It covers phone, nickname, avatar url,
 * invite code, gold and money balances, coupon count, birthday, sex, real name and bank details.
 * Every field is a nullable string.
 */
package com.selretro.yunzhongzhou.bean

class PersonalEntity {
    var data: DataBean? = null

    class DataBean {
        var tel: String? = null
        var nickname: String? = null
        var headimgurl: String? = null
        var invite_code: String? = null
        var gold: String? = null
        var money: String? = null
        var coupon_count: String? = null
        var birthday: String? = null
        var sex: String? = null
        var true_name: String? = null
        var bank: String? = null
        var bank_id: String? = null
        var bank_tel: String? = null
        var bank_name: String? = null
    }
}
