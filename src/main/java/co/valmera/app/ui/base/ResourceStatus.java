/*
 * The three states a ResourceState can be in, each set by one of its factories.
 */
package co.valmera.app.ui.base;

public enum ResourceStatus {
    LOADING, ERROR, SUCCESS
}
