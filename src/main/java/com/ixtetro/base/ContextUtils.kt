/*
 * Top-level helpers that read string resources through App.instance, so they work only after
 * App.onCreate.
 */
package com.ixtetro.base

/** A string resource: a text, or the key of a preference. */
@JvmName("getString")
fun resString(resId: Int): String = App.instance.getString(resId)

/**
 * Fills the string's format arguments in order.
 */
fun formatResString(resId: Int, vararg args: Any?): String = App.instance.getString(resId, *args)
