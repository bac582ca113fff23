/*
 * An immutable holder made only through the three factories, so data is set only with SUCCESS and
 * error only with ERROR. Readers check getStatus before reading either.
 */
package co.valmera.app.ui.base;

/** The state of a load a screen observes: loading, failed with an error, or done with its data. */
public class ResourceState {
    private final ResourceStatus status;
    private final Object data;
    private final Throwable error;

    private ResourceState(ResourceStatus status, Object data, Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static ResourceState loading() {
        return new ResourceState(ResourceStatus.LOADING, null, null);
    }

    /**
     * data may be null; a success with no data is still SUCCESS.
     */
    public static ResourceState success(Object data) {
        return new ResourceState(ResourceStatus.SUCCESS, data, null);
    }

    public static ResourceState error(Throwable error) {
        return new ResourceState(ResourceStatus.ERROR, null, error);
    }

    public ResourceStatus getStatus() {
        return status;
    }

    /**
     * Untyped, so the reader casts it to the type the load produced.
     */
    public Object getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
