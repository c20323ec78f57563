package androidx.leanback.app

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.leanback.util.StateMachine
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.P_2
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.TitleView
import androidx.leanback.widget.`TitleView$a`
import androidx.leanback.widget.B_2
import androidx.leanback.widget.U_2
import androidx.leanback.widget.V_2
import androidx.leanback.widget.a_2
import androidx.lifecycle.LifecycleOwner
import g0.k_2

/** BrowseSupportFragment under its short names: each short member reaches the real one. */
open class f_2 : BrowseSupportFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        I(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        T(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        L()
    }

    open fun I(bundle: Bundle?) {}

    open fun T(view: View, bundle: Bundle?) {}

    open fun L() {}

    fun <I, O> W(callback: (O) -> Unit, contract: ActivityResultContract<I, O>) =
        k_2(registerForActivityResult(contract) { callback(it) })

    fun Z(): Context = requireContext()

    fun X() = requireActivity()

    fun A(): LifecycleOwner = viewLifecycleOwner

    fun x(resId: Int): String = getString(resId)

    fun r() = context

    fun f0(intent: Intent) = startActivity(intent)

    fun y0(headersState: Int) = setHeadersState(headersState)

    /** updateMainFragmentRowsAdapter; when the adapter came after the view, no rows fragment exists yet, and selecting a row makes it. */
    fun F0() {
        updateMainFragmentRowsAdapter()
        if (mMainFragment == null) setSelection(maxOf(selectedPosition, 0), false)
    }

    var J0: Drawable?
        get() = badgeDrawable
        set(value) {
            badgeDrawable = value
        }

    val L0: Any? get() = (titleView as? TitleView)?.let { `TitleView$a`(it) }

    var r1: Int
        get() = brandColor
        set(value) {
            brandColor = value
        }

    var s1 = false

    val l1 = Headers()

    var v1: Boolean
        get() = mHeadersBackStackEnabled
        set(value) {
            mHeadersBackStackEnabled = value
        }

    val b1 = Machine()

    val X0: StateMachine.Event get() = EVT_PREPARE_ENTRANCE

    val Y0: StateMachine.Event get() = EVT_START_ENTRANCE

    var H1: V_2? = null
        set(value) {
            field = value
            setHeaderPresenterSelector(value)
        }

    var o1: a_2
        get() = adapter as a_2
        set(value) {
            adapter = value
        }

    var p1: V_2? = null

    val q0: View? get() = view

    var C1_3: OnItemViewClickedListener?
        get() = onItemViewClickedListener
        set(value) {
            onItemViewClickedListener = value
        }

    val m1: Any? get() = mMainFragmentRowsAdapter?.let { m_2.c_2(it.fragment as RowsSupportFragment) }

    /** The fragment's state machine: c fires an event. */
    inner class Machine {
        fun c(event: StateMachine.Event) = mStateMachine.fireEvent(event)
    }

    /** The headers fragment: T0/U0 = its background colour and whether it is set, I0 = its view, J0 = its presenter selector, H0 = its adapter, o0 = setBackgroundColor, n0 = updateAdapter. */
    inner class Headers {
        var T0 = 0
        var U0 = false
        val I0: View? get() = mHeadersSupportFragment?.view
        var J0: PresenterSelector?
            get() = mHeadersSupportFragment?.presenterSelector
            set(value) {
                mHeadersSupportFragment?.presenterSelector = value
            }
        var H0: ObjectAdapter?
            get() = mHeadersSupportFragment?.adapter
            set(value) {
                mHeadersSupportFragment?.adapter = value
            }

        fun o0(color: Int) = mHeadersSupportFragment?.setBackgroundColor(color)

        fun n0() = mHeadersSupportFragment?.updateAdapter()
    }
}

/** The presenter selector BrowseSupportFragment wraps its rows adapter in: a row not rendered as a row view gets the invisible row presenter. */
class g_2(private val selector: V_2, private val invisibleRowPresenter: B_2, private val allPresenters: Array<U_2?>) : V_2() {
    override fun a(p0: Any?) = if ((p0 as androidx.leanback.widget.Row).isRenderedAsRowView) selector.a(p0) else invisibleRowPresenter

    override fun b() = allPresenters.requireNoNulls()
}

/** RowsSupportFragment: c_2 is its MainFragmentRowsAdapter, whose `a` is the rows fragment. */
class m_2 {
    class c_2(rowsFragment: RowsSupportFragment) {
        @JvmField val a = Rows(rowsFragment)
    }

    /** The rows fragment: Z0 = its item click listener, U0 = whether its views exist. */
    class Rows(private val fragment: RowsSupportFragment) {
        var Z0: OnItemViewClickedListener?
            get() = fragment.mOnItemViewClickedListener as? OnItemViewClickedListener
            set(value) {
                fragment.mOnItemViewClickedListener = value
            }
        val U0: Boolean get() = fragment.mViewsCreated
    }
}
