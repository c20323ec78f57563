/*
 * Lets the profiles row hold stored profiles and the EmptyProfile object behind one interface;
 * EmptyProfile reports an empty name, zero time and zero size.
 */
package model

/** An entry of the profiles row. */
interface ProfileItem {
    fun name(): String

    fun modifiedTime(): Long

    fun size(): Long
}

/** The entry that fills the profiles row while there is no profile. */
object EmptyProfile : ProfileItem {
    override fun name() = ""

    override fun modifiedTime() = 0L

    override fun size() = 0L
}
