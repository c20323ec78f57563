package C5

import androidx.leanback.widget.DiffCallback

/** Leanback's DiffCallback under its short names: x = areItemsTheSame, w = areContentsTheSame. */
abstract class g_2 : DiffCallback<Any>() {
    abstract fun w(oldItem: Any, newItem: Any): Boolean

    abstract fun x(oldItem: Any, newItem: Any): Boolean

    override fun areItemsTheSame(oldItem: Any, newItem: Any) = x(oldItem, newItem)

    override fun areContentsTheSame(oldItem: Any, newItem: Any) = w(oldItem, newItem)
}
