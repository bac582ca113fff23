package co.valmera.app.data.model.openvidu.models.getExistingSession

import co.valmera.app.data.model.openvidu.OVLiveSession

/** The backend's answer to fetching a live class that exists. */
class GetExistingSessionResponseModel(val status: String, val existingData: OVLiveSession)
