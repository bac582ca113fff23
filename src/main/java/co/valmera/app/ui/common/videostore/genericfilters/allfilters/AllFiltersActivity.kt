/*
 * The all-filters screen, declared through PlainActivity with its title and its extra keys.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import co.valmera.app.ui.base.PlainActivity

class AllFiltersActivity : PlainActivity("All filters", "EXTRA_TITLE", "EXTRA_TYPE", "EXTRA_TYPE_ID", "SELECTED_IDS", "POSITION")
