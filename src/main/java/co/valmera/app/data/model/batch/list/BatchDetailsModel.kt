/*
 * Both layers are nullable, so readers check data first, then batch and coownerSettings.
 */
package co.valmera.app.data.model.batch.list

/** The backend's answer for one batch: the batch and, for a co-owner, what they may do in it. */
class BatchDetailsModel(val data: Data?) {
    class Data(val batch: BatchList?, val coownerSettings: BatchCoownerSettings?)
}
