// Stand-in for what the retired Kotlin Android Extensions plugin generated for the layout
// actitvty_my_order: each view the screens use, looked up by its id.
package kotlinx.android.synthetic.main.actitvty_my_order

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selretro.yunzhongzhou.R

val Activity.ivReturn: ImageView get() = findViewById(R.id.ivReturn)

val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)

val Activity.mTabLayout: TabLayout get() = findViewById(R.id.mTabLayout)

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
