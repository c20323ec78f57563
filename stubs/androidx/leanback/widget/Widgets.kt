package androidx.leanback.widget

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

// Leanback's presenters, adapters and rows under the short names that MainFragment uses.

/** Presenter: every short-named presenter is also a real leanback Presenter. */
interface U_2 {
    /** Presenter.ViewHolder; K is its view. */
    open class a_2(view: View) : Presenter.ViewHolder(view) {
        @JvmField val K: View = view
    }
}

/** PresenterSelector: a = getPresenter, b = getPresenters. */
abstract class V_2 : PresenterSelector() {
    abstract fun a(p0: Any?): U_2

    open fun b(): Array<U_2> = emptyArray()

    override fun getPresenter(item: Any?) = a(item) as Presenter

    override fun getPresenters() = b().map { it as Presenter }.toTypedArray()
}

/** ArrayObjectAdapter: f = add, g = setItems, h = unmodifiableList, c = notifyArrayItemRangeChanged; b is its presenter selector, set by d. */
open class a_2(presenter: U_2) : ArrayObjectAdapter() {
    @JvmField var b: V_2? = object : V_2() {
        override fun a(p0: Any?) = presenter

        override fun b() = arrayOf(presenter)
    }

    init {
        presenterSelector = b
    }

    fun d(selector: V_2) {
        b = selector
        presenterSelector = selector
    }

    fun f(item: Any) = add(item)

    open fun g(items: List<*>, callback: DiffCallback<Any>?) = setItems(items, callback)

    fun h(): List<Any?> = unmodifiableList()

    fun c(start: Int, count: Int) = notifyArrayItemRangeChanged(start, count)
}

/** ListRow. */
open class H_2(header: z_2, adapter: ObjectAdapter) : ListRow(header, adapter)

/** HeaderItem, with the name first. */
class z_2(name: String, id: Long) : HeaderItem(id, name)

/** ListRowPresenter(ZOOM_FACTOR_LARGE, false); its fields are those that constructor sets. */
open class I_2 : ListRowPresenter(FocusHighlight.ZOOM_FACTOR_LARGE, false), U_2 {
    var N = 1
        set(value) {
            field = value
            setNumRows(value)
        }
    @JvmField var O = FocusHighlight.ZOOM_FACTOR_LARGE
    @JvmField var P = false
    @JvmField var Q = -1
    var R = true
        set(value) {
            field = value
            enableChildRoundedCorners(value)
        }
    var S = true
        set(value) {
            field = value
            isKeepChildForeground = value
        }
    @JvmField var T = HashMap<Presenter, Int>()
}

/** The invisible row presenter: an empty row view; K is its header presenter. */
class B_2 : RowPresenter(), U_2 {
    var K: RowHeaderPresenter?
        get() = headerPresenter
        set(value) {
            headerPresenter = value
        }

    override fun createRowViewHolder(parent: ViewGroup) = ViewHolder(RelativeLayout(parent.context).apply {
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0)
    })
}

/** OnItemViewClickedListener: a click goes on to k. */
interface P_2 : OnItemViewClickedListener {
    fun k(itemViewHolder: U_2.a_2, item: Any, rowViewHolder: b0_2.b_2, row: Y_2)

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) =
        k(itemViewHolder as U_2.a_2, item!!, b0_2.b_2(rowViewHolder), Y_2(row))
}

/** RowPresenter; b_2 wraps one of its view holders. */
class b0_2 {
    class b_2(@JvmField val holder: RowPresenter.ViewHolder?)
}

/** Wraps a Row. */
class Y_2(@JvmField val row: Row?)
