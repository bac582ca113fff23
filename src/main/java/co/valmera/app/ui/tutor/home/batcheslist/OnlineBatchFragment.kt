/*
 * Shows one online batch, passed in the "PARAM_BATCH" argument, as a thumbnail with its name.
 * Tapping the root view opens `OnlineBatchDetailActivity` for that batch. The batch code and name
 * are passed as extras along with fixed folder, amount and course values.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class OnlineBatchFragment: BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_online_batch, container, false)
    }

    override fun onViewCreated(view: View?) {

        // If the argument is missing, `model` is null, so the thumbnail gets a null URL and the
        // name is cleared.
        val model = arguments?.getParcelable<BatchBaseModel>("PARAM_BATCH")
        ViewUtils.loadImage(
            getView()?.findViewById<ImageView>(co.valmera.app.R.id.iv_thumbnail),
            model?.imageUrl,
            R.drawable.course_placeholder
        )
        // The `!!` means the layout must contain `tv_batch_name`; otherwise this throws a
        // `NullPointerException`.
        getView()?.findViewById<TextView>(co.valmera.app.R.id.tv_batch_name)!!.text = model?.name

        // The listener is set on the `view` passed to this method, while the thumbnail and name
        // are looked up through `getView()`.
        view?.setOnClickListener { openBatchDetail(model, it) }
    }

    private fun openBatchDetail(model: BatchBaseModel?, view: View) {
        startActivity(
            Intent(
                context,
                OnlineBatchDetailActivity::class.java
            ).apply {
                // Only the batch code and name come from the model; the other extras are always
                // the constants written here.
                putExtra("PARAM_FOLDER_ID", -1)
                putExtra("PARAM_BATCH_CODE", model?.batchCode)
                putExtra("PARAM_BATCH_NAME", model?.name)
                putExtra("PARAM_AMOUNT", 0)
                putExtra("PARAM_COURSE_ID", -1)
            })
    }

    companion object
}
