/*
 * Builds its only view in onCreate from the constructor's title and extra names.
 */
package co.valmera.app.ui.base

import android.os.Bundle
import android.widget.TextView

/** A screen in its plainest form: its title and the extras it was opened with. */
abstract class PlainActivity(private val title: String, private vararg val extras: String) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            // Example: title "Order" with extras "id" and "name", when only id=5 was sent, shows
            // "Order", "id: 5" and "name: null" on three lines.
            text = extras.joinToString("\n", "$title\n") { "$it: ${intent.extras?.get(it)}" }
            setPadding(32, 32, 32, 32)
        })
    }
}
