/*
 * Fans one event out to a set of builders. Each put call is applied to every builder and returns
 * this composite so calls can chain, and log asks every builder to send its own event. Builders
 * keep their own parameters; the composite holds none.
 */
package com.seltatra.analytics.api;

import java.util.Set;

public final class CompositeEventLogger implements EventBuilder {
    private Set<EventBuilder> loggers;

    public CompositeEventLogger(Set<EventBuilder> loggers) {
        this.loggers = loggers;
    }

    @Override
    public final void log() {
        for (EventBuilder logger : this.loggers) {
            logger.log();
        }
    }

    @Override
    public final EventBuilder putString(String str, String str2) {
        for (EventBuilder logger : this.loggers) {
            logger.putString(str, str2);
        }
        // Returns the composite, not a member, so chained calls keep reaching every builder.
        return this;
    }

    @Override
    public final EventBuilder putBoolean(String str, boolean z) {
        for (EventBuilder logger : this.loggers) {
            logger.putBoolean(str, z);
        }
        return this;
    }

    @Override
    public final EventBuilder putInt(String str, int i) {
        for (EventBuilder logger : this.loggers) {
            logger.putInt(str, i);
        }
        return this;
    }

    /**
     * No key is passed here; each builder decides where the value goes.
     */
    @Override
    public final EventBuilder putValue(int i) {
        for (EventBuilder logger : this.loggers) {
            logger.putValue(i);
        }
        return this;
    }
}
