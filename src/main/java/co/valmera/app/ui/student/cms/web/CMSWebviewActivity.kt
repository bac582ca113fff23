package co.valmera.app.ui.student.cms.web

import co.valmera.app.ui.base.PlainActivity

/** A page of the test service (a web view elsewhere): its url. */
class CMSWebviewActivity : PlainActivity("Test", "PARAM_CMS_URL")
