// Stand-in for the web-flow framework's ParameterNameGenerator, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

import java.util.concurrent.atomic.AtomicLong;

public final class ParameterNameGenerator {
    private static final AtomicLong COUNTER = new AtomicLong();

    private ParameterNameGenerator() {
    }

    public static String next() {
        return "p" + COUNTER.incrementAndGet();
    }
}
