package com.selretro.yunzhongzhou.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.yunzhongzhou.R

/**
 * RecyclerView adapter over a list of items, each row inflated from layoutId.
 * Subclasses fill a row in [convert].
 */
abstract class MJBaseAdapter<T>(val context: Context, var list: MutableList<T>, val layoutId: Int) :
    RecyclerView.Adapter<MJBaseAdapter.ViewHolder>() {

    private var mItemClickListener: MJItemClickListener? = null

    /** Called when a row is tapped. */
    interface MJItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun <V : View> getView(id: Int): V = itemView.findViewById<V>(id)!!
    }

    fun setOnItemClickListener(listener: MJItemClickListener) {
        mItemClickListener = listener
    }

    fun getItem(position: Int): T = list[position]

    /** Replaces all rows with the given list. */
    fun updateData(list: MutableList<T>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set before convert, so a subclass may give the row its own click action.
        holder.itemView.setOnClickListener(rowClick(holder) { view, pos -> mItemClickListener?.onItemClick(view, pos) })
        convert(holder, list[position], position)
    }

    /** Fills one row with its item. */
    abstract fun convert(holder: ViewHolder, item: T, position: Int)

    /** Loads an image url, showing the default picture when it fails. */
    protected fun loadImage(imageView: ImageView, url: String?) {
        Glide.with(context).load(url)
            .apply(RequestOptions().error(R.drawable.my_head_img).dontAnimate())
            .into(imageView)
    }

    /**
     * Shows or hides the row view [id]; when shown, a tap calls [onClick] with the row position.
     */
    protected fun bindButton(holder: ViewHolder, id: Int, visible: Boolean, onClick: (View, Int) -> Unit) {
        val view = holder.getView<View>(id)
        view.visibility = if (visible) View.VISIBLE else View.GONE
        view.setOnClickListener(rowClick(holder, onClick))
    }

    /** A click listener that hands [onClick] the row's current position. */
    protected fun rowClick(holder: ViewHolder, onClick: (View, Int) -> Unit) = View.OnClickListener { view ->
        val pos = holder.adapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            onClick(view, pos)
        }
    }
}
