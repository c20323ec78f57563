package fragmentkit

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.V_2

/** FragmentActivity; t = getViewModelStore, j = getDefaultViewModelCreationExtras, a0.a() = the default view model factory. */
open class HostActivity : FragmentActivity() {
    @JvmField val a0 = Factories()

    fun supportFragmentManager() = FragmentRegistry(supportFragmentManager)

    fun t() = viewModelStore

    fun j() = defaultViewModelCreationExtras

    inner class Factories {
        fun a() = V_2(defaultViewModelProviderFactory)
    }
}

/** A FragmentManager. */
class FragmentRegistry(@JvmField val manager: FragmentManager)

/** A fragment transaction: addOperation with op 1 (add) puts a fragment into a container, 0 for none. */
class FragmentTransactionRecord(registry: FragmentRegistry) {
    private val transaction = registry.manager.beginTransaction()

    fun addOperation(containerId: Int, fragment: HostedFragment, tag: String?, op: Int) {
        if (op != 1) throw UnsupportedOperationException("op $op")
        transaction.add(containerId, fragment, tag)
    }

    fun commit() = transaction.commit()
}

/** An androidx Fragment. */
open class HostedFragment : Fragment()
