package co.valmera.app.ui.common.utils.multiitemselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable

/** Picks several of the items given (param_selectable_list); Done returns those picked (param_selected_items). */
class SelectMultiItemActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val items = intent.getParcelableArrayListExtra<Parcelable>("param_selectable_list").orEmpty()
        val list = ListView(this).apply {
            choiceMode = ListView.CHOICE_MODE_MULTIPLE
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_multiple_choice, items.map { (it as? Selectable)?.itemName ?: it.toString() })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(Button(context).apply {
                text = "Done"
                setOnClickListener {
                    val picked = ArrayList(items.filterIndexed { i, _ -> list.isItemChecked(i) })
                    setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("param_selected_items", picked))
                    finish()
                }
            })
        })
    }
}
