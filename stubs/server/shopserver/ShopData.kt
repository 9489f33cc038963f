package shopserver

import com.google.gson.Gson

/** Marks a field the server keeps but does not put in its replies. */
@Target(AnnotationTarget.FIELD)
annotation class Hidden

class Goods(
    var id: String = "",
    var name: String = "",
    var price: String = "",
    var img: String = "",
    /** "food" or "member". */
    @Hidden var category: String = ""
)

class Notice(var id: Int = 0, var content: String = "")

class Store(
    var id: Int = 0,
    var title: String = "",
    var address: String = "",
    var img: String = "",
    var lng: Double = 0.0,
    var lat: Double = 0.0
)

class User(
    var tel: String = "",
    var nickname: String = "",
    var headimgurl: String = "",
    var invite_code: String = "",
    var gold: String = "0",
    var money: String = "0.00",
    var coupon_count: String = "0",
    var birthday: String = "",
    var sex: String = "",
    var true_name: String = "",
    var bank: String = "",
    var bank_id: String = "",
    var bank_tel: String = "",
    var bank_name: String = "",
    /** The day (yyyy-MM-dd) of the last sign-in, "" when never. */
    @Hidden var sign_day: String = ""
)

/** The user's merchant state: apply "0"/"1", is_pay "0"/"1". */
class Merchant(
    var apply: String = "0",
    var is_pay: String = "0",
    var id: String = "",
    var cash_deposit: String = "500"
)

class MerchantInfo(
    var current_sales: String = "",
    var count_order: String = "",
    var payment_num: String = "",
    var legal: String = "",
    var money: String = "",
    var headimgurl: String = "",
    var shop_title: String = "",
    var address: String = "",
    var address_info: String = "",
    var id_card: String = "",
    var bank_id: String = "",
    var bank: String = "",
    var tel: String = ""
)

class MoneyLog(var id: Int = 0, var title: String = "", var money: String = "", var create_time: String = "")

/** An order. status: 1 待付款, 2 待发货, 3 待收货, 4 已收货, 9 已取消; order_type "" normal, "1" gold-bean. */
class Order(
    var id: Int = 0,
    var orderno: String = "",
    var title: String = "",
    var total_amount: String = "0.00",
    var good_imgs: List<String> = emptyList(),
    var pay_type: Int = 1,
    var status: Int = 1,
    @Hidden var order_type: String = "",
    @Hidden var content: String = "",
    @Hidden var score: String = "",
    @Hidden var imgs: String = ""
)

/** An after-sales record. status: -1 申请中, -5 待确认, -7 已取消, -3 已驳回, -2 已完成. */
class Record(
    var id: Int = 0,
    var orderno: String = "",
    var title: String = "",
    var price: String = "",
    var record_no: String = "",
    var status: Int = -1
)

/** A shop activity; price "0" means free. */
class Activity(
    var shop_id: String = "",
    var activity_id: String = "",
    var shop_title: String = "",
    var shop_title_img: String = "",
    var price: String = "0"
)

/** All the server's state. */
class ShopData(
    var goods: MutableList<Goods> = mutableListOf(),
    var notices: MutableList<Notice> = mutableListOf(),
    var stores: MutableList<Store> = mutableListOf(),
    var user: User = User(),
    var merchant: Merchant = Merchant(),
    var merchantInfo: MerchantInfo = MerchantInfo(),
    var moneyLog: MutableList<MoneyLog> = mutableListOf(),
    var orders: MutableList<Order> = mutableListOf(),
    var records: MutableList<Record> = mutableListOf(),
    var activities: MutableList<Activity> = mutableListOf()
) {
    companion object {
        /** A fresh copy of the class path resource shopserver/seed.json. */
        fun seed(): ShopData {
            val stream = ShopData::class.java.classLoader.getResourceAsStream("shopserver/seed.json")
                ?: error("shopserver/seed.json is not on the class path")
            return stream.reader(Charsets.UTF_8).use { Gson().fromJson(it, ShopData::class.java) }
        }
    }
}
