package co.valmera.app.ui.common.offline.download

import co.valmera.app.ui.base.PlainActivity

/** The videos downloaded to watch offline, in its plainest form. */
class OfflineDownloadActivity : PlainActivity("Offline downloads")
