package co.valmera.app.data.model.openvidu.createSessionRM

import co.valmera.app.data.model.openvidu.OVLiveSession

/** The backend's answer to creating or updating a live class: its status and the class. */
class CreateOVLiveSessionResponseModel(val status: String, val data: OVLiveSession?)
