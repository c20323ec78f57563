/*
 * A single mutable slot, null until a profile is set.
 */
package storage

import model.Profile

/** The profile that the VPN runs with. */
object ProfileCache {
    @JvmField var current: Profile? = null
}
