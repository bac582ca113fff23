package co.valmera.app.ui.live.ui.room

/** The live room list as its presenter knows it: the list asks the presenter for data and shows it itself. */
interface RoomView
