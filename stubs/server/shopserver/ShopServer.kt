/*
 * A small working replacement of the shop's server, for tests and the example run: data in memory,
 * seeded from seed.json.
 */
package shopserver

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Every route returns this map, and handle turns it into the JSON reply body.
 */
private typealias Reply = Map<String, Any?>

/** Thrown by a handler: the reply is code 0 with this message. */
private class Fail(msg: String) : Exception(msg)

private fun fail(msg: String): Nothing = throw Fail(msg)

/**
 * Code 1 marks success. The wx_pledge route builds its reply without "data" and puts the WeChat
 * fields at the top level.
 */
private fun ok(data: Any?, msg: String = "请求成功"): Reply = mapOf("code" to 1, "msg" to msg, "data" to data)

/**
 * The shop's server on 127.0.0.1:[port], answering the contract's POST paths from [data].
 * Requests are handled one at a time under this object's lock.
 */
class ShopServer(private val port: Int) {
    /** The state, seeded from seed.json; tests may read and change it. */
    val data: ShopData = ShopData.seed()

    /** Gives the day for the once-a-day sign-in and the times of new money log lines. */
    var clock: Clock = Clock.systemDefaultZone()

    private var http: HttpServer? = null
    private var executor: ExecutorService? = null
    // Only orderNo increments this, and it is never reset, so order numbers made within the same
    // second still differ.
    private var counter = 0
    // Fields marked @Hidden are skipped only when writing JSON. Routes can still filter on
    // category or order_type while replies omit them. Turning off HTML escaping keeps the '&' and
    // '=' in aliPay strings literal.
    private val gson = GsonBuilder().disableHtmlEscaping().addSerializationExclusionStrategy(object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(Hidden::class.java) != null
        override fun shouldSkipClass(c: Class<*>) = false
    }).create()

    // The keys are request paths without the leading slash. Each route gets the parsed form and
    // runs under the server's lock.
    private val routes: Map<String, (Map<String, String>) -> Reply> = mapOf(
        "api/goods/search" to { f -> ok(data.goods.filter { it.name.contains(f["name"].orEmpty()) }) },
        "api/goods/food" to { _ -> ok(data.goods.filter { it.category == "food" }) },
        "api/goods/member" to { _ -> ok(data.goods.filter { it.category == "member" }) },
        "api/index/msg" to { _ -> ok(data.notices) },
        "api/index/shop" to ::indexShop,
        "api/user/sign_in" to { _ -> signIn() },
        "api/merchant/whether_apply" to { _ -> whetherApply() },
        "api/merchant/ali_pledge" to { f -> ok(aliPay("P", pledgeMerchant(f).cash_deposit, "押金", data.merchant.id)) },
        "api/merchant/wx_pledge" to { f -> pledgeMerchant(f); mapOf("code" to 1, "msg" to "请求成功") + wxPay() },
        "api/activity/place" to ::activityPlace,
        "api/user/info" to { _ -> ok(data.user) },
        "api/merchant/info" to { _ ->
            if (data.merchant.apply != "1") fail("您还不是商户")
            // Only apply is checked here; is_pay is not, so an applicant who has not paid the
            // deposit still gets the info.
            ok(data.merchantInfo)
        },
        "api/user/money_log" to { _ -> ok(data.moneyLog.sortedByDescending { it.id }) },
        "api/order/list" to ::orderList,
        "api/order/status" to ::orderStatus,
        "api/order/pay" to ::orderPay,
        "api/order/count" to { _ ->
            val normal = data.orders.filter { it.order_type == "" }
            // Only normal orders count, under keys s1..s4. For example, statuses [1, 1, 3, 9] give
            // s1=2, s2=0, s3=1, s4=0, because status 9 has no key.
            ok((1..4).associate { s -> "s$s" to normal.count { it.status == s } })
        },
        "api/after/list" to { f -> ok(data.records.filter { it.status == f["status"]?.toIntOrNull() }) },
        "api/after/cancel" to { f ->
            record(f, -1, -5).status = -7
            // Cancelling is allowed only from -1 or -5.
            ok(null, "操作成功")
        },
        "api/after/delete" to { f ->
            data.records.remove(record(f, -7, -3, -2))
            // Only finished records (-7, -3, -2) can be deleted.
            ok(null, "操作成功")
        },
        "api/after/courier" to { f ->
            val no = f["record_no"].orEmpty().trim()
            if (no.isEmpty()) fail("请填写快递单号")
            // The courier number can be added only while the record is at -1. The trimmed number
            // is stored and the record moves to -5.
            record(f, -1).apply { record_no = no; status = -5 }
            ok(null, "操作成功")
        }
    )

    // The four pool threads may parse and write replies at the same time, but route work itself
    // runs one request at a time under the lock.
    fun start() {
        val pool = Executors.newFixedThreadPool(4)
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            // Inside apply this is HttpServer's executor property, so the pool serves requests.
            // The line after stores it so that stop can shut it down.
            executor = pool
            createContext("/") { handle(it) }
            start()
        }
        executor = pool
    }

    // The exchanges in progress are not waited for. Clearing both fields lets start be called
    // again.
    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
        executor = null
    }

    // Every request gets HTTP 200. Failure shows only as code 0 in the JSON, and the HTTP method
    // is not checked.
    private fun handle(ex: HttpExchange) {
        try {
            // The body is read as a URL-encoded form. Empty pieces are dropped, a key without '='
            // gets "", '+' decodes to a space, and for a repeated key the last value wins.
            val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.isNotEmpty() }
                .associate { part ->
                    val kv = part.split('=', limit = 2).map { URLDecoder.decode(it, Charsets.UTF_8) }
                    kv[0] to kv.getOrElse(1) { "" }
                }
            // getPath leaves out any query string, so parameters are read only from the body.
            val route = routes[ex.requestURI.path.removePrefix("/")]
            val reply = synchronized(this) {
                try {
                    route?.invoke(form) ?: fail("接口不存在")
                } catch (e: Exception) {
                    // A Fail gives its own message. Any other exception, such as
                    // NumberFormatException from a non-numeric price, gives "服务器错误: " followed by
                    // the exception.
                    mapOf("code" to 0, "msg" to (if (e is Fail) e.message else "服务器错误: $e"))
                }
            }
            val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            // The length is the byte count, because the Chinese messages take several UTF-8 bytes
            // per character.
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun indexShop(f: Map<String, String>): Reply {
        val lng = f["lng"]?.toDoubleOrNull()
        val lat = f["lat"]?.toDoubleOrNull()
        // Both coordinates must be present, numeric and in range. Otherwise the reply is code 0.
        if (lng == null || lat == null || lng !in -180.0..180.0 || lat !in -90.0..90.0) fail("定位信息不正确")
        // Stores are sorted nearest first. Locale.ROOT keeps '.' as the decimal point, so 3.14159
        // becomes "3.14". The stores' own coordinates are not sent.
        return ok(data.stores.map { it to km(lng, lat, it.lng, it.lat) }.sortedBy { it.second }.map { (s, km) ->
            mapOf("id" to s.id, "title" to s.title, "address" to s.address, "img" to s.img,
                "km" to String.format(Locale.ROOT, "%.2f", km))
        })
    }

    /** Great-circle distance in km (haversine, R = 6371 km). */
    private fun km(lng1: Double, lat1: Double, lng2: Double, lat2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        // As a worked case, two points one degree of latitude apart give a = sin²(0.0087266) ≈
        // 7.615e-5. Then 2·6371·asin(√a) ≈ 111.19 km.
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
        return 2 * 6371 * asin(sqrt(a))
    }

    private fun signIn(): Reply {
        // Today's date comes from clock in yyyy-MM-dd form, and is compared as a string with
        // sign_day.
        val today = LocalDate.now(clock).toString()
        if (data.user.sign_day == today) fail("今日已签到")
        val reward = 5
        data.user.sign_day = today
        // The sum is done in BigDecimal, so gold "12" becomes "17" and "12.5" becomes "17.5".
        // toPlainString avoids exponent notation.
        data.user.gold = (BigDecimal(data.user.gold) + BigDecimal(reward)).toPlainString()
        addLog("签到奖励", "+$reward")
        return ok(reward.toString(), "签到成功")
    }

    private fun whetherApply(): Reply {
        val m = data.merchant
        val msg = when {
            // When apply is not "1", the answer is 未申请 whatever is_pay holds.
            m.apply != "1" -> "未申请"
            m.is_pay == "1" -> "您已入驻成功"
            else -> "请支付押金"
        }
        return ok(mapOf("apply" to m.apply, "is_pay" to m.is_pay, "id" to m.id, "cash_deposit" to m.cash_deposit), msg)
    }

    private fun pledgeMerchant(f: Map<String, String>): Merchant {
        val m = data.merchant
        // A missing form id is null and never matches. A server-side empty id fails even when the
        // form sends "".
        if (f["id"] != m.id || m.id.isEmpty()) fail("商户不存在")
        // Neither pledge route marks the deposit paid; they only return payment data.
        if (m.is_pay == "1") fail("押金已支付")
        return m
    }

    private fun activityPlace(f: Map<String, String>): Reply {
        val a = data.activities.find { it.shop_id == f["shop_id"] && it.activity_id == f["activity_id"] }
            ?: fail("活动不存在")
        val show = mapOf("shop_title" to a.shop_title, "price" to a.price, "shop_title_img" to a.shop_title_img)
        return when {
            // signum treats "0" and "0.00" alike as free. A free activity signs the user up
            // whatever pay_type is sent.
            BigDecimal(a.price).signum() == 0 -> ok(mapOf("show_data" to show, "pay_type" to "0"), "报名成功")
            f["pay_type"] == "1" -> ok(mapOf("show_data" to show, "pay_type" to "1", "wxpay_data" to wxPay()))
            f["pay_type"] == "2" ->
                ok(mapOf("show_data" to show, "pay_type" to "2", "alipay_data" to aliPay("A", a.price, a.shop_title)))
            else -> fail("支付方式不正确")
        }
    }

    private fun orderList(f: Map<String, String>): Reply {
        val status = f["status"]
        // A missing status fails. Cancelled orders (9) cannot be listed.
        if (status != "all" && status !in listOf("1", "2", "3", "4")) fail("订单状态不正确")
        // When order_type is absent it is "", which lists normal orders only; "1" lists gold-bean
        // orders.
        val type = f["order_type"].orEmpty()
        return ok(data.orders.filter { it.order_type == type && (status == "all" || it.status.toString() == status) }
            .sortedByDescending { it.id })
    }

    // The ids are compared as strings, so "07" does not match order 7.
    private fun order(f: Map<String, String>): Order =
        data.orders.find { it.id.toString() == f["order_id"] } ?: fail("订单不存在")

    private fun orderStatus(f: Map<String, String>): Reply {
        val o = order(f)
        val to = f["status"]?.toIntOrNull()
        // Only two moves are allowed: 1 to 9 (cancel) and 3 to 4 (received). That is why to!!
        // below cannot be null.
        if (!(to == 9 && o.status == 1) && !(to == 4 && o.status == 3)) fail("订单状态不允许此操作")
        o.status = to!!
        // The review fields are stored only when sent, on a cancel as well as on receipt.
        f["content"]?.let { o.content = it }
        f["score"]?.let { o.score = it }
        f["imgs"]?.let { o.imgs = it }
        return ok(null, "操作成功")
    }

    private fun orderPay(f: Map<String, String>): Reply {
        val o = order(f)
        if (o.status != 1) fail("订单状态不允许此操作")
        return when (o.pay_type) {
            1 -> {
                val money = BigDecimal(data.user.money)
                val total = BigDecimal(o.total_amount)
                // BigDecimal comparison ignores scale, so "30.5" and "30.50" are equal.
                if (money < total) fail("余额不足")
                // For example, money "100.00" and total "30.5" leave "69.50", log "-30.50" and
                // move the order to status 2.
                data.user.money = (money - total).setScale(2).toPlainString()
                o.status = 2
                addLog("订单支付", "-" + total.setScale(2).toPlainString())
                ok(emptyMap<String, Any>(), "支付成功")
            }
            // The external payment types only return payment data. The order stays at status 1.
            2, 5 -> ok(mapOf("alipay_data" to aliPay("O", o.total_amount, o.title)))
            3, 4 -> ok(mapOf("wxpay_data" to wxPay()))
            else -> fail("支付方式不正确")
        }
    }

    /** The record named by record_id, which must be in one of [from]. */
    private fun record(f: Map<String, String>, vararg from: Int): Record {
        val r = data.records.find { it.id.toString() == f["record_id"] } ?: fail("售后记录不存在")
        if (r.status !in from) fail("售后状态不允许此操作")
        return r
    }

    private fun addLog(title: String, money: String) {
        val time = LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        // The new id is the highest existing id plus one, or 1 when the log is empty. money_log
        // sorts by this id.
        data.moneyLog.add(MoneyLog((data.moneyLog.maxOfOrNull { it.id } ?: 0) + 1, title, money, time))
    }

    /** A fresh order number: [prefix], the time and a counter. */
    private fun orderNo(prefix: String) =
        prefix + LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "%04d".format(++counter)

    // For example, aliPay("P", "500", "押金", "M1") gives
    // "merchant_id=M1&out_trade_no=P<time>0001&total_amount=500&subject=押金". The values are not
    // URL-encoded.
    private fun aliPay(prefix: String, amount: String, subject: String, merchantId: String? = null): String =
        (if (merchantId != null) "merchant_id=$merchantId&" else "") +
            "out_trade_no=${orderNo(prefix)}&total_amount=$amount&subject=$subject"

    private fun wxPay(): Map<String, String> {
        val fields = mapOf(
            "appid" to "wx5a1b2c3d4e5f6a7b",
            "partnerid" to "1900000109",
            "prepayid" to "wx" + orderNo(""),
            "package" to "Sign=WXPay",
            "noncestr" to UUID.randomUUID().toString().replace("-", ""),
            "timestamp" to (clock.millis() / 1000).toString()
        )
        // The MD5 runs over the "key=value" entries joined by '&', in insertion order, using the
        // platform's default charset.
        val md5 = MessageDigest.getInstance("MD5").digest(fields.entries.joinToString("&").toByteArray())
        // Formatter treats a Byte as unsigned for %X, so each byte gives two uppercase hex digits
        // and sign is 32 characters.
        return fields + ("sign" to md5.joinToString("") { "%02X".format(it) })
    }
}

/** Starts the server on port 8866, or args[0]. */
fun main(args: Array<String>) {
    // A non-numeric argument throws NumberFormatException.
    val port = args.firstOrNull()?.toInt() ?: 8866
    // start returns once the server is bound. The process keeps running because the pool's threads
    // are not daemon threads.
    ShopServer(port).start()
    println("Shop server listening on http://127.0.0.1:$port/")
}
