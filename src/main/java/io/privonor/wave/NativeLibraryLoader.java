/*
 * Loads the native library once per instance and reports the attempt through the category logger.
 * A start event carries the start time, and after a successful load a finish event carries the
 * start time and the elapsed duration. Any failure, including a link error, is logged instead of
 * thrown.
 */
package io.privonor.wave;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import metrics.Duration;
import metrics.StartTime;

public final class NativeLibraryLoader {
    private boolean loaded;

    public final void loadNativeLibrary() {
        if (!this.loaded) {
            // The flag is set before the attempt, so a failed load is not retried by later calls
            // on the same instance.
            this.loaded = true;

            try {
                CategoryLogger.LogCategory[] categories = {CategoryLogger.LogCategory.Init, CategoryLogger.LogCategory.Native};
                long startTime = Clock.now();
                ArrayList tags = new ArrayList<>(2);
                // Both events are tagged with the log tags of the Init and Native categories, in
                // that order.
                for (int i = 0; i < 2; i++) {
                    tags.add(categories[i].toLogTag());
                }
                Logger logger = CategoryLogger.logger;
                Logger.Event startedEvent = logger.event("Loading native library" + " was started").tags(tags);
                Pair[] pairs = new Pair[2];
                StartTime startTimeKey = StartTime.INSTANCE;
                startedEvent.attributes(MapsKt.mapOf(TuplesKt.to(startTimeKey.toString(), Long.valueOf(startTime)))).send();
                // System.loadLibrary maps the bare name to the platform's library file. If it
                // throws, the finish event below is skipped and only the catch block logs.
                System.loadLibrary("PrivonorWave");
                Logger.Event finishedEvent = logger.event("Loading native library" + " was finished").tags(tags);
                Map emptyAttributes = MapsKt.emptyMap();
                pairs[0] = TuplesKt.to(startTimeKey, startTime);
                // Duration is the difference between two Clock.now readings; for example, a start
                // of 1000 and a later reading of 1250 give 250.
                pairs[1] = TuplesKt.to(Duration.INSTANCE, Clock.now() - startTime);
                Map mergedAttributes = MapsKt.plus(emptyAttributes, MapsKt.mapOf(pairs));
                // attribute keys are sent as their string form
                Map attributes = new LinkedHashMap<>(MapsKt.mapCapacity(mergedAttributes.size()));
                Iterator iterator = mergedAttributes.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    attributes.put(entry.getKey().toString(), entry.getValue());
                }
                finishedEvent.attributes(attributes).send();
            } catch (Throwable throwable) {
                CategoryLogger.logger.log(CategoryLogger.LogCategory.Init, CategoryLogger.LogCategory.Native, "Error loading the native library", throwable);
            }

        }
    }
}
