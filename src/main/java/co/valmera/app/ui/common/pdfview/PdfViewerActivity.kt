package co.valmera.app.ui.common.pdfview

import co.valmera.app.ui.base.PlainActivity

/** The PDF viewer (a renderer here): the document's url, name and description. */
class PdfViewerActivity : PlainActivity("Document", "PARAM_DOC_URL", "PARAM_DOC_NAME", "PARAM_DOC_DESCRIPTION")
