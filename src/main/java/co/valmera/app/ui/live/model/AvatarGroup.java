/*
 * Pairs a fixed key with a list of AvatarItem; only the list can change.
 */
package co.valmera.app.ui.live.model;

import java.util.List;

/** The faces that share an avatar key. */
public class AvatarGroup {
    private final String key;
    private List<AvatarItem> items;

    public AvatarGroup(String key, List<AvatarItem> items) {
        this.key = key;
        this.items = items;
    }

    public String getKey() {
        return key;
    }

    public List<AvatarItem> getItems() {
        return items;
    }

    /**
     * Replaces the list itself; getItems returns the list held, not a copy.
     */
    public void setItems(List<AvatarItem> items) {
        this.items = items;
    }
}
