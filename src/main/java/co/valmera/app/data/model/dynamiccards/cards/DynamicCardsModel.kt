/*
 * A feed's response wraps a list of DynamicCardsModel, and each card names its type, query and
 * cache key. DynamicCardData holds the fetched content as Any?, so a reader casts it by the card's
 * type.
 */
package co.valmera.app.data.model.dynamiccards.cards

/** The card's type, by its ActionType name. */
class DynamicCardType {
    var name: String? = null
}

/**
 * One card of a feed: its type, the query its content is fetched by and its cache key. A card
 * loads until its content arrives (data) or its load fails (hasError).
 */
class DynamicCardsModel {
    var type: DynamicCardType? = null
    var query: String? = null
    var cacheKey: String? = null
    var data: DynamicCardData? = null
    /**
     * Starts true, so a freshly built card counts as loading before any fetch answers.
     */
    var loading: Boolean = true
    var hasError: Boolean = false
    var newPosition: Int = 0
}

/** A card's content: one of the card models. */
class DynamicCardData(val data: Any?)

/** A feed's cards, as the backend sends them. */
class DynamicCardsResponse(val data: ArrayList<DynamicCardsModel>?)
