// Stand-in for the badge library: a small number added to the bound view, hidden at 0.
package q.rorbin.badgeview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class QBadgeView(context: Context) : TextView(context) {

    var badgeNumber: Int = 0
        set(value) {
            field = value
            text = value.toString()
            visibility = if (value == 0) View.GONE else View.VISIBLE
        }

    init {
        visibility = View.GONE
        gravity = Gravity.CENTER
        textSize = 10f
        setTextColor(Color.WHITE)
        setPadding(8, 0, 8, 0)
    }

    fun setBadgeBackgroundColor(color: Int): QBadgeView {
        setBackgroundColor(color)
        return this
    }

    fun bindTarget(targetView: View): QBadgeView {
        (targetView as ViewGroup).addView(this)
        return this
    }
}
