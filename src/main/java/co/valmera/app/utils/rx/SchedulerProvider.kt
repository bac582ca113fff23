/*
 * AppSchedulerProvider maps io() to RxJava's shared I/O pool and ui() to the Android main thread.
 * Other implementations of the interface can supply other schedulers.
 */
package co.valmera.app.utils.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Where requests run (io) and where their answers reach the screens (ui). */
interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}

class AppSchedulerProvider : SchedulerProvider {
    override fun io(): Scheduler = Schedulers.io()
    override fun ui(): Scheduler = AndroidSchedulers.mainThread()
}
