package co.valmera.app.data.model.base

/** A permission as the app explains it before asking: its picture, title and why it is needed. */
class Permissions(val permissionImage: Int, val permissionTitle: String?, val permissionText: String?)
