// Stand-in for the GsonBuilder shaded into the JPush SDK jar: hands on to the served GsonBuilder.
package com.google.gson.jpush;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.jpush.annotations.Expose;

public final class GsonBuilder {
    private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

    /** excludeFieldsWithoutExposeAnnotation(), for the shaded @Expose */
    public GsonBuilder a() {
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(Expose.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        return this;
    }

    public Gson create() {
        return new Gson(builder.create());
    }
}
