/*
 * Key, name and selected are fixed at construction; only drawableRes changes afterwards.
 */
package co.valmera.app.ui.live.model;

/** A face in an avatar group: its key, name, whether it is selected, and the circle drawn behind it. */
public class AvatarItem {
    private final String key;
    private final String name;
    private final boolean selected;
    /**
     * Stays 0 until setDrawableRes is called.
     */
    private int drawableRes;

    public AvatarItem(String key, String name, boolean selected) {
        this.key = key;
        this.name = name;
        this.selected = selected;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    /**
     * Read back through getDrawableRes; nothing here chooses the value.
     */
    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
