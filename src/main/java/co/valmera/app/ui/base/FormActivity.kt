/*
 * Builds its layout in code: a vertical form holding the title, whatever fields addFields adds,
 * then Save. Save subscribes to saveRequest on the io scheduler and handles the outcome on the
 * main thread. Success sets RESULT_OK with result() and finishes; failure shows the
 * RetrofitException's message in a toast. The running save is disposed when another starts or the
 * activity is destroyed.
 */
package co.valmera.app.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A screen in its plainest form that edits values: its title, a text field per value and Save,
 * which sends them to the backend and, once saved, closes with RESULT_OK and result().
 */
abstract class FormActivity : BaseActivity() {
    private lateinit var form: LinearLayout
    private var saving: Disposable? = null
    protected val dataManager get() = (application as ValmeraApplication).dataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        form.addView(TextView(this).apply {
            text = title()
            textSize = 20f
        })
        // Called after the title and before Save, so the fields sit between them in the order they
        // are added.
        addFields()
        form.addView(Button(this).apply {
            text = "Save"
            setOnClickListener { save() }
        })
        setContentView(ScrollView(this).apply { addView(form) })
    }

    protected abstract fun title(): String

    protected abstract fun addFields()

    protected abstract fun saveRequest(): Completable

    protected open fun result() = Intent()

    protected fun addField(hint: String?, value: String?): EditText = EditText(this).apply {
        this.hint = hint
        setText(value)
        // Set before addView, so the id is the field's index in the form. The title is child 0, so
        // the first field gets id 1 and the second gets id 2.
        id = form.childCount
        form.addView(this)
    }

    private fun save() {
        // A second tap cancels the save still running, so only the last save can finish the
        // screen.
        saving?.dispose()
        saving = saveRequest().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            setResult(Activity.RESULT_OK, result())
            finish()
        }, { Toast.makeText(this, (it as? RetrofitException)?.errorMessage, Toast.LENGTH_SHORT).show() })
    }

    override fun onDestroy() {
        saving?.dispose()
        super.onDestroy()
    }
}
