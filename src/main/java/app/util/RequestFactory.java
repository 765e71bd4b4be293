package app.util;

import java.util.Map;

/**
 * Factory to build a request
 */
public class RequestFactory {

    /**
     * Passes every argument to the Request constructor in the same order and keeps no state.
     */
    public Request newRequest(Object resourceModel, Target2 target, int width, int height,
                       Map<Class<?>, Transformation<?>> transformations, Class<?> categoryType,
                       Class<?> resourceType, Options options) {
        return new Request(resourceModel, target, width, height, transformations, categoryType,
                resourceType, options);
    }
}
