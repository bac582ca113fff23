/*
 * Holds one filter's options, its chosen options and, for a range, its bounds and its chosen
 * bounds. Callers read it through getters and change the selection through the map that
 * getSelectedItems returns. deepCopy gives a working copy, so a selection can be edited and then
 * dropped without touching the filter it came from.
 */
package co.valmera.app.ui.common.videostore.genericfilters;

import java.util.ArrayList;
import java.util.HashMap;

import co.valmera.app.data.model.base.NameId;

/**
 * A filter of the generic filters sheet: its options (list, of which count exist in all), the kind
 * of its options (type: "check", "radio" or "range"), the chosen options and the chosen range.
 */
public class GenericFilter {
    private String name;
    private int count;
    private ArrayList<NameId> list;
    private String type;
    private int typeId;
    /**
     * No setter replaces it and it starts empty, so it is never null; deepCopy relies on that when
     * it copies the map.
     */
    private HashMap<Integer, NameId> selectedItems = new HashMap<>();
    private int min;
    private int max;
    /**
     * Nothing here keeps the chosen bounds inside min and max; callers set both pairs.
     */
    private int selectedMin;
    private int selectedMax;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<NameId> getList() {
        return list;
    }

    public String getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public HashMap<Integer, NameId> getSelectedItems() {
        return selectedItems;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getSelectedMin() {
        return selectedMin;
    }

    public void setSelectedMin(int selectedMin) {
        this.selectedMin = selectedMin;
    }

    public int getSelectedMax() {
        return selectedMax;
    }

    public void setSelectedMax(int selectedMax) {
        this.selectedMax = selectedMax;
    }

    /** A copy whose option list and selection can change without changing this filter. */
    public GenericFilter deepCopy() {
        GenericFilter copy = new GenericFilter();
        copy.name = name;
        copy.count = count;
        // These are new lists and maps, but their NameId entries are the same objects as in this
        // filter. A null list stays null.
        copy.list = list == null ? null : new ArrayList<>(list);
        copy.type = type;
        copy.typeId = typeId;
        copy.selectedItems = new HashMap<>(selectedItems);
        copy.min = min;
        copy.max = max;
        copy.selectedMin = selectedMin;
        copy.selectedMax = selectedMax;
        return copy;
    }
}
