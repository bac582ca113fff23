/*
 * Null and "" give false, while a whitespace-only string counts as non-empty.
 */
package co.valmera.app.ui.common.utils

fun String?.isNonEmpty(): Boolean = !this.isNullOrEmpty()
