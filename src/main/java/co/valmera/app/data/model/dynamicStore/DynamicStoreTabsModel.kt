/*
 * A tab's fields start null, or false for showSearch, and stay so unless assigned. The response's
 * list may itself be null.
 */
package co.valmera.app.data.model.dynamicStore

/** A tab of the dynamic store: its name, the query of its card feed and its search bar's category. */
class DynamicStoreTabsModel {
    var name: String? = null
    var query: String? = null
    var showSearch: Boolean = false
    var tabCategoryId: String? = null
}

/** The dynamic store's tabs, as the backend sends them. */
class DynamicStoreTabsResponse(val data: ArrayList<DynamicStoreTabsModel>?)
