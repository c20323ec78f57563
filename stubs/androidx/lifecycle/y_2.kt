package androidx.lifecycle

/** MutableLiveData under its short names: d = getValue, e = observe, f = observeForever, j = removeObserver, l = setValue. */
open class y_2<T> : MutableLiveData<T> {
    constructor() : super()

    constructor(value: T) : super(value)

    fun d(): T? = value

    fun e(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, observer)

    fun f(observer: Observer<in T>) = observeForever(observer)

    fun j(observer: Observer<in T>) = removeObserver(observer)

    fun l(value: T) = setValue(value)
}

/** ViewModelProvider.Factory under a short name, handing every call to the real factory. */
class V_2(factory: ViewModelProvider.Factory) : ViewModelProvider.Factory by factory
