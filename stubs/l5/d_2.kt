package l5

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/** Kotlin's class reference under a short name, still a real KClass with its Java class. */
@Suppress("UNCHECKED_CAST")
class d_2(kClass: KClass<*>) : KClass<Any> by kClass as KClass<Any>, ClassBasedDeclarationContainer {
    override val jClass: Class<*> = kClass.java
}
