// Stand-in for datafixerupper's RecordCodecBuilder: one field of a record codec, plus the group/apply plumbing.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    private F read(JsonObject object) {
        return this.field.decode(object);
    }

    private void write(O value, JsonObject object) {
        this.field.encode(this.getter.apply(value), object);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        /**
         * Only groups of 3, 4, 7, 9 and 10 fields exist here, while the library's Instance.group
         * has overloads for 1 to 16 fields, returning its Products types.
         */
        public <A, B, C> Group<O, Function3<A, B, C, O>> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new Group<>(List.of(a, b, c), f -> o -> f.apply(a.read(o), b.read(o), c.read(o)));
        }

        public <A, B, C, D> Group<O, Function4<A, B, C, D, O>> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new Group<>(List.of(a, b, c, d), f -> o -> f.apply(a.read(o), b.read(o), c.read(o), d.read(o)));
        }

        public <A, B, C, D, E, F, G> Group<O, Function7<A, B, C, D, E, F, G, O>> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g) {
            return new Group<>(List.of(a, b, c, d, e, f, g), fn -> o -> fn.apply(a.read(o), b.read(o), c.read(o), d.read(o),
                    e.read(o), f.read(o), g.read(o)));
        }

        public <A, B, C, D, E, F, G, H, I> Group<O, Function9<A, B, C, D, E, F, G, H, I, O>> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h,
                RecordCodecBuilder<O, I> i) {
            return new Group<>(List.of(a, b, c, d, e, f, g, h, i), fn -> o -> fn.apply(a.read(o), b.read(o), c.read(o), d.read(o),
                    e.read(o), f.read(o), g.read(o), h.read(o), i.read(o)));
        }

        public <A, B, C, D, E, F, G, H, I, J> Group<O, Function10<A, B, C, D, E, F, G, H, I, J, O>> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h,
                RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j) {
            return new Group<>(List.of(a, b, c, d, e, f, g, h, i, j), fn -> o -> fn.apply(a.read(o), b.read(o), c.read(o), d.read(o),
                    e.read(o), f.read(o), g.read(o), h.read(o), i.read(o), j.read(o)));
        }
    }

    // The fields of a record plus how to build the record from them once given its constructor (of type C).
    public static final class Group<O, C> {
        private final List<RecordCodecBuilder<O, ?>> fields;
        private final Function<C, Function<JsonObject, O>> reader;

        private Group(List<RecordCodecBuilder<O, ?>> fields, Function<C, Function<JsonObject, O>> reader) {
            this.fields = fields;
            this.reader = reader;
        }

        public Codec<O> apply(Instance<O> instance, C constructor) {
            Function<JsonObject, O> read = this.reader.apply(constructor);
            // Encoding builds a new JsonObject for each value, while the library encodes through
            // DynamicOps and returns a DataResult.
            return Codec.of(value -> {
                JsonObject object = new JsonObject();
                this.fields.forEach(field -> field.write(value, object));
                return object;
            }, json -> {
                // Input that is not a JSON object throws JsonParseException here, while the
                // library's record codec reports such input as an error DataResult.
                if (json == null || !json.isJsonObject()) {
                    throw new JsonParseException("Not a JSON object: " + json);
                }
                // Fields are read in order and the first failing field throws, while the library
                // gathers field errors into one DataResult.
                return read.apply(json.getAsJsonObject());
            });
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public interface Function7<A, B, C, D, E, F, G, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g);
    }

    public interface Function9<A, B, C, D, E, F, G, H, I, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i);
    }

    public interface Function10<A, B, C, D, E, F, G, H, I, J, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j);
    }
}
