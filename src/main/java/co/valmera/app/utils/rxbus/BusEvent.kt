package co.valmera.app.utils.rxbus

/** A lifecycle event of the screen for its players: 1 or 5 pause, 2 stop, 3 resume, 4 destroy. */
class BusEvent(val type: Int)
