/*
 * Holds the section row's single TextView as a final field and passes the component, root and
 * localFieldCount to PlainBindingBase; nothing is bound here.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.TextView;

/** Base of a bundle recommendation's section row (item_section_layout): one text between the key and value courses. */
public abstract class ItemSectionBinding extends PlainBindingBase {
    public final TextView tvSection;

    protected ItemSectionBinding(Object bindingComponent, View root, int localFieldCount, TextView tvSection) {
        super(bindingComponent, root, localFieldCount);
        this.tvSection = tvSection;
    }
}
