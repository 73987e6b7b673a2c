/*
 * Routes thrown errors to a shared Logger that callers install with setHandler; report sends one
 * tagged event per error unless no handler is set or the error's type is in the ignore list.
 */
package io.privonor.wave;

import java.util.Iterator;
import java.util.List;

public abstract class ErrorReporter {
    private static Logger handler;

    public static final Logger getHandler() {
        return handler;
    }

    public static final void setHandler(Logger logger) {
        handler = logger;
    }

    public static final void report(Throwable ex, List<Class<? extends Throwable>> ignoredThrowables) {
        reportIfNotIgnored(ex, ignoredThrowables);
    }

    private static final void reportIfNotIgnored(Throwable ex, List<Class<? extends Throwable>> ignoredThrowables) {
        Logger logger = handler;
        // With no handler installed every report is dropped and the ignore list is never read.
        if (logger == null) {
            return;
        }

        // Errors of an ignored type (or a subtype of one) are not reported.
        if (!ignoredThrowables.isEmpty()) {
            Iterator<Class<? extends Throwable>> ignoredTypes = ignoredThrowables.iterator();
            while (ignoredTypes.hasNext()) {
                // The check reads ex.getClass(), so ex must be non-null whenever the list has
                // entries; for example, ignoring IOException also skips a FileNotFoundException.
                if (ignoredTypes.next().isAssignableFrom(ex.getClass())) {
                    return;
                }
            }
        }

        Logger.Event event = logger.newEvent("Unknown error happened");
        ErrorCategories categories = ErrorCategories.INSTANCE;
        // Every event carries both tags in this order, whatever the error.
        LogTag[] tags = {categories.getUnknownCategory(), categories.getUtilsCategory()};
        event.withTags(tags).withThrowable(ex).send();
    }
}
