/*
 * send pushes into a PublishSubject. Subscribers of toObservable see only events sent after they
 * subscribe.
 */
package co.valmera.app.utils.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** App-wide event bus: screens post events and others react to them. */
class RxBus {
    private val bus = PublishSubject.create<Any>()

    fun send(event: Any) = bus.onNext(event)

    fun toObservable(): Observable<Any> = bus
}
