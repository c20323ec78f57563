package androidx.lifecycle

/** ViewModelProvider.Factory under a short name, handing every call to the real factory. */
class V_2(factory: ViewModelProvider.Factory) : ViewModelProvider.Factory by factory
