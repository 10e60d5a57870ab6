// Stand-in for datafixerupper's MapCodec: reads and writes one field of a JsonObject.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class MapCodec<A> {
    private final BiConsumer<JsonObject, A> writer;
    private final Function<JsonObject, A> reader;

    public MapCodec(BiConsumer<JsonObject, A> writer, Function<JsonObject, A> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    public void encode(A value, JsonObject object) {
        this.writer.accept(object, value);
    }

    /**
     * Reads straight from JSON, while datafixerupper's decode takes DynamicOps and returns a
     * DataResult.
     */
    public A decode(JsonObject object) {
        return this.reader.apply(object);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
