/*
 * Keeps two parallel lists, fragments and titles, which addFragment fills in step so that a page's
 * index is its position in both. The item id is left at its default, the position, so the
 * companion finders can rebuild the tag FragmentPagerAdapter gives each page it has created. A
 * screen can therefore reach an existing page by its position, or by a tag from getFragmentTag:
 * with titles Info and Posts, getFragmentTag("posts") gives "1".
 */
package co.valmera.app.ui.common.utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages of a tabbed screen: one fragment per tab title. Only the page shown is resumed. */
class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        // A null title is stored as empty so that the two lists always keep the same length.
        titles.add(title.orEmpty())
    }

    /** The tag part that names the page with this title (case aside) to findFragment; null before it is added. */
    fun getFragmentTag(title: String?): String? = titles.indexOfFirst { it.equals(title, true) }.takeIf { it >= 0 }?.toString()

    /**
     * Matches exactly, case included, unlike getFragmentTag; returns -1 when the title is absent.
     */
    fun getPositionForTitle(title: String): Int = titles.indexOf(title)

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    companion object {
        /** The page fragment the fragment manager holds for this pager (containerId) and position. */
        fun findFragment(fm: FragmentManager, containerId: Int, position: Int): Fragment? =
            fm.findFragmentByTag("android:switcher:$containerId:$position")

        /** The page fragment of this pager (containerId) that the tag from getFragmentTag names. */
        @Suppress("UNCHECKED_CAST")
        fun <T : Fragment> findFragment(fm: FragmentManager, containerId: Int, tag: String?): T? =
            tag?.let { fm.findFragmentByTag("android:switcher:$containerId:$it") as T? }
    }
}
