/*
 * Clears two library singletons by reflection before the normal application start-up runs. Each
 * Robolectric test's application therefore starts without the previous test's broadcast receivers
 * or cached provider paths. The clearing comes before super.onCreate, so anything that start-up
 * registers lands in the fresh state.
 */
package co.valmera.app

import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The app as each test gets it anew (robolectric.properties). The libraries' one-per-process caches
 * would keep the last test's: LocalBroadcastManager its receivers, FileProvider its folders (each
 * test has its own), so they start empty.
 */
class TestApplication : ValmeraApplication() {
    override fun onCreate() {
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        super.onCreate()
    }
}
