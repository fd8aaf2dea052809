/*
 * Measures wall-clock intervals in milliseconds and reports each one as a labelled Split. start
 * sets the origin for split and splitAndRestart, and the first start also sets the origin for
 * getTotal. A split ends the running state, so another measurement needs start again, which
 * splitAndRestart does itself. Calls made while not running return a Split with a not-started
 * prefix and an elapsed time of -1.
 */
package com.seltatra.gaia;

/**
 * Simple Stop watch/Profiler
 */
public final class StopWatch {


    private long startTime = 0;

    /**
     * the time stopWatch first start
     */
    private long firstStartTime = -1;
    private boolean running = false;

    private String name;

    public StopWatch(String name) {
        this.name = name;
    }

    public final void start() {
        this.startTime = System.currentTimeMillis();
        // Only the first start sets this, so getTotal keeps measuring from it across later
        // restarts.
        if (firstStartTime == -1) {
            this.firstStartTime = startTime;
        }
        this.running = true;
    }

    public final Split split(String name) {
        if (!running) {
            return new Split("!!NOTSTARTED!!" + this.name + " -" + name + " ", -1L);
        }

        long curTime = System.currentTimeMillis();
        return createSplit(name, curTime);

    }

    private Split createSplit(String name, long curTime) {
        Split split = new StopWatch.Split(this.name + " -" + name + " ", curTime - startTime);
        // Stopping here means a second split without a fresh start returns the not-started marker.
        this.running = false;
        return split;
    }

    public final Split splitAndRestart(String name) {
        if (!running) {
            // stop watch not started, return
            return new Split("!!NOTSTARTED!!" + this.name + " -" + name + " ", -1L);
        }

        Split split = createSplit(name, System.currentTimeMillis());
        start();
        return split;
    }

    public final Split getTotal() {
        long time = System.currentTimeMillis();
        return new StopWatch.Split(name + " ", time - firstStartTime);
    }

    public static final class Split {

        private long getElapsed() {
            return elapsed;
        }

        private String getLabel() {
            return label;
        }

        private String label;
        private long elapsed = 0;

        public Split(String label, long elapsed) {
            this.label = label;
            this.elapsed = elapsed;
        }

        public final String describe() {
            StringBuilder buf = new StringBuilder();
            // For example, a watch named "load" split as "parse" after 120 ms gives "load -parse
            // using: 120ms", with two spaces because the label already ends in one.
            buf.append(label).append(" using: ").append(elapsed).append("ms");
            return buf.toString();
        }

        @Override
        public final String toString() {
            return describe();
        }
    }
}
