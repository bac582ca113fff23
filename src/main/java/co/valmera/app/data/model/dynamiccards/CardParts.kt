/*
 * Shared building blocks of dynamic cards, each a plain class of nullable mutable properties, so
 * anything the response leaves out stays null. Several parts carry a DeeplinkModel of their own,
 * and colours, icons and prices stay as strings.
 */
package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** A call to action: a text, an icon and where it leads. */
class CTAModel {
    /**
     * Sent as the "CtaText" property when AnalyticsTracker4 logs a card click.
     */
    var text: String? = null
    var icon: String? = null
    /**
     * A card click reports this deeplink's screen only when no deeplink of its own is passed.
     */
    var deeplink: DeeplinkModel? = null
}

/** A small label: text and icon in colours, with where a tap leads. */
class EmblemModel {
    var text: String? = null
    var color: String? = null
    var bgColor: String? = null
    var icon: String? = null
    /**
     * An emblem can lead somewhere on its own, apart from the card's deeplink.
     */
    var deeplink: DeeplinkModel? = null
}

/** A card's ribbon tag. */
class CarouselTagModel {
    var heading: String? = null
    var color: String? = null
    var bgColor: String? = null
    /**
     * All four values are strings; colours are not parsed or checked here.
     */
    var bgTriangleColor: String? = null
}

/** The footer row of a card item: the headings, prices, colours, icons and emblems it shows. */
class FooterModel {
    var heading: String? = null
    var icon: String? = null
    /**
     * icon and iconUrl are two separate strings; nothing here says which one is used.
     */
    var iconUrl: String? = null
    var deeplink: DeeplinkModel? = null
    var priceText: String? = null
    var priceTextColor: String? = null
    /**
     * Prices arrive as ready texts, so no amount is computed here from priceText and
     * strikeThroughPriceText.
     */
    var strikeThroughPriceText: String? = null
    var percentageText: String? = null
    var heading1: String? = null
    var subHeading1: String? = null
    var heading2: String? = null
    var subHeading2: String? = null
    var headingColor1: String? = null
    var headingColor2: String? = null
    var headingIcon1: String? = null
    var headingIcon2: String? = null
    /**
     * Two emblem slots of the shared EmblemModel, each with its own deeplink.
     */
    var emblem1: EmblemModel? = null
    var emblem2: EmblemModel? = null
}

/** An item's status: its text, colour, icon and where a tap leads. */
class StatusModel {
    var text: String? = null
    var color: String? = null
    /**
     * url and deeplink are kept side by side; nothing here chooses between them.
     */
    var url: String? = null
    var deeplink: DeeplinkModel? = null
}

/** A card of a carousel: texts, dates and times, footers, emblems and where it leads. */
class CardResponseModel {
    var heading: String? = null
    var subHeading: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var footer: FooterModel? = null
    var footer1: FooterModel? = null
    /**
     * Three footer slots of the same FooterModel type, each set or left null on its own.
     */
    var footer2: FooterModel? = null
    var emblem: EmblemModel? = null
    var emblem1: EmblemModel? = null
    var emblem2: EmblemModel? = null
    /**
     * Each menu entry is a full CTAModel, with its own text, icon and deeplink.
     */
    var threeDotMenu: ArrayList<CTAModel>? = null
    var statusType: String? = null
    /**
     * A status as two plain strings, not the StatusModel used by listings.
     */
    var statusText: String? = null
    var deeplink: DeeplinkModel? = null
    var imageUrl: String? = null
    var image: String? = null
    var color: String? = null
    var cta: CTAModel? = null
}

/** An image (or video thumbnail) of a content carousel or banner. */
class CardImageResponse {
    var type: String? = null
    var src: String? = null
    var bgImage: String? = null
    var heading: String? = null
    var deeplink: DeeplinkModel? = null
    var cta: CTAModel? = null
}

/** A featured course of an image carousel. */
class CarouselFeaturedCardContentModel {
    var url: String? = null
    var starUrl: String? = null
    var tag: CarouselTagModel? = null
    var footer: FooterModel? = null
    var deeplink: DeeplinkModel? = null
}

/** A content the user is part way through. */
class ContentResponseModel {
    var heading: String? = null
    var subHeading: String? = null
    /**
     * An Int defaulting to 0, so a content sent without progress reads as 0.
     */
    var progress: Int = 0
    var icon: String? = null
    var imageUrl: String? = null
    var deeplink: DeeplinkModel? = null
}

/** A course of a course listing or text list. */
class CourseListingItemModel {
    var heading: String? = null
    var subHeading: String? = null
    var subHeadingIcon: String? = null
    var imageUrl: String? = null
    var emblem: EmblemModel? = null
    var likeEmblem: EmblemModel? = null
    var priceText: String? = null
    var strikeThroughPriceText: String? = null
    var percentageText: String? = null
    var tag: CarouselTagModel? = null
    /**
     * A string rather than a Boolean; nothing in this class turns it into a flag.
     */
    var faded: String? = null
    var status: StatusModel? = null
    var deeplink: DeeplinkModel? = null
}

/** An option of an option feedback card. */
class FeedbackOptionsModel {
    var id: Int = 0
    var text: String? = null
    var color: String? = null
    /**
     * Starts false; as a var it can change after the option is built.
     */
    var isSelected: Boolean = false
}

/** A live class of the live classes card. */
class LiveClassResponse {
    var heading: String? = null
    var imageUrl: String? = null
    /**
     * All four emblems use the course store's Label type, not EmblemModel.
     */
    var emblem1: co.valmera.app.data.model.videostore.course.Label? = null
    var emblem2: co.valmera.app.data.model.videostore.course.Label? = null
    var emblem3: co.valmera.app.data.model.videostore.course.Label? = null
    var emblem4: co.valmera.app.data.model.videostore.course.Label? = null
    var deeplink: DeeplinkModel? = null
}
