/*
 * Keeps one shared static list of avatar groups, each keyed by a string and holding items that
 * share one circle drawable. addEntry finds a group by key, appends a new item to it or creates
 * the group, and moves that group to the end of the list; clear empties the list.
 */
package co.valmera.app.ui.live.avatar;

import co.valmera.app.ui.live.model.AvatarItem;
import co.valmera.app.ui.live.model.AvatarGroup;
import co.davos.yqrfk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AvatarHelper {

    private static List<AvatarGroup> entries = new ArrayList<>();
    public static Random random = new Random();

    public static final int[] circleDrawables = {
            R.drawable.shape_circle_black,
            R.drawable.shape_circle_blue,
            R.drawable.shape_circle_pink,
            R.drawable.shape_circle_pink_dark,
            R.drawable.shape_circle_yellow,
            R.drawable.shape_circle_red};

    public static void clear() {
        entries.clear();
    }

    /**
     * Returns -1 when no group's key equals the given key.
     */
    private static int indexOfKey(String key) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            if (entries.get(i).getKey().equals(key))
                return i;
        }
        return -1;
    }

    // Items sharing a key reuse the drawable of the group's first item; new groups get a random one.
    public static void addEntry(String key, String name) {
        final AvatarItem item = new AvatarItem(key, name, false);

        int index = indexOfKey(key);
        if (index == -1) {
            // nextInt(6) gives an index from 0 to 5, so different groups may get the same colour.
            item.setDrawableRes(circleDrawables[random.nextInt(circleDrawables.length)]);

            final List<AvatarItem> list = new ArrayList<>();
            list.add(item);
            entries.add(new AvatarGroup(key, list));
        } else {
            // Removing and re-adding moves the group to the end, so groups [a, b] plus an entry
            // for a become [b, a].
            final AvatarGroup entryListItem = entries.remove(index);

            final List<AvatarItem> finalFaceList = entryListItem.getItems();

            if (finalFaceList.size() > 0) {
                item.setDrawableRes(finalFaceList.get(0).getDrawableRes());
            } else {
                // A group with no items falls back to a random drawable.
                item.setDrawableRes(circleDrawables[random.nextInt(circleDrawables.length)]);
            }

            finalFaceList.add(item);
            entryListItem.setItems(finalFaceList);
            entries.add(entryListItem);
        }
    }
}
