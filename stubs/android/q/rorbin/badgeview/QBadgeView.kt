// Stand-in for the badge library: a small box sized to its number, added under the bound
// view's content, hidden at 0.
package q.rorbin.badgeview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Unlike the library's badge, which is a plain View drawn over its target, this stub is a TextView
 * placed among the target's children.
 */
class QBadgeView(context: Context) : TextView(context) {

    var badgeNumber: Int = 0
        set(value) {
            field = value
            text = value.toString()
            // Any number shows as its plain digits, negatives too. The library instead draws a dot
            // for a negative number and shows "99+" above 99 unless exact mode is on.
            visibility = if (value == 0) View.GONE else View.VISIBLE
        }

    init {
        visibility = View.GONE
        gravity = Gravity.CENTER
        textSize = 14f
        setTextColor(Color.WHITE)
        val pad = (6 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
    }

    fun setBadgeBackgroundColor(color: Int): QBadgeView {
        setBackgroundColor(color)
        return this
    }

    /**
     * The target must be a ViewGroup or this throws ClassCastException, whereas the library wraps
     * any view in its own container.
     */
    fun bindTarget(targetView: View): QBadgeView {
        (targetView as ViewGroup).addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return this
    }
}
