package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** One page of a course's or batch's live recordings with the total count; canGoLive: 1 when the user may go live. */
class LiveClassListingResponse(val totalCount: Int?, val list: ArrayList<ContentBaseModel>?, val canGoLive: Int?) {

    /** The answer as the backend wraps it. */
    class Wrapper(val data: LiveClassListingResponse?)
}
