/*
 * Opens the create-batch screen through PlainActivity, with its title and one extra name.
 */
package co.valmera.app.ui.tutor.createbatch

import co.valmera.app.ui.base.PlainActivity

class CreateBatchActivity : PlainActivity("Create batch", "TOTAL_BATCH_COUNT")
