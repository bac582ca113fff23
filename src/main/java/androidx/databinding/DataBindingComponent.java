package androidx.databinding;

/**
 * Normally generated per app by the data-binding annotation processor (AGP). Without AGP we
 * provide it: empty because the app has no instance @BindingAdapter classes.
 */
public interface DataBindingComponent {}
