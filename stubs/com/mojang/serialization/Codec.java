// Stand-in for datafixerupper's Codec: encodes to and decodes from gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Codec<A> {
    Codec<String> STRING = of(JsonPrimitive::new, json -> primitive(json, JsonPrimitive::isString).getAsString());
    Codec<Integer> INT = of(JsonPrimitive::new, json -> primitive(json, JsonPrimitive::isNumber).getAsInt());
    Codec<Long> LONG = of(JsonPrimitive::new, json -> primitive(json, JsonPrimitive::isNumber).getAsLong());
    Codec<Boolean> BOOL = of(JsonPrimitive::new, json -> primitive(json, JsonPrimitive::isBoolean).getAsBoolean());

    JsonElement encode(A value);

    /**
     * Decoding throws JsonParseException here, whereas DataFixerUpper codecs return errors in a
     * DataResult.
     */
    A decode(JsonElement json);

    static <A> Codec<A> of(Function<? super A, ? extends JsonElement> encoder, Function<JsonElement, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(map -> {
            JsonObject object = new JsonObject();
            map.forEach((key, value) -> object.add(keys.encode(key).getAsString(), values.encode(value)));
            return object;
        }, json -> {
            Map<K, V> map = new LinkedHashMap<>();
            expect(json, JsonElement::isJsonObject).getAsJsonObject().entrySet()
                    .forEach(entry -> map.put(keys.decode(new JsonPrimitive(entry.getKey())), values.decode(entry.getValue())));
            return Collections.unmodifiableMap(map);
        });
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            list.forEach(value -> array.add(encode(value)));
            return array;
        }, json -> expect(json, JsonElement::isJsonArray).getAsJsonArray().asList().stream().map(this::decode).toList());
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
    }

    default MapCodec<A> fieldOf(String name) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return new MapCodec<>((object, value) -> object.add(name, encode(value)),
                object -> optional.decode(object).orElseThrow(() -> new JsonParseException("No key " + name)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>((object, value) -> value.ifPresent(present -> object.add(name, encode(present))),
                object -> Optional.ofNullable(object.get(name)).filter(json -> !json.isJsonNull()).map(this::decode));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        // This writes the field even when it equals the default; DataFixerUpper's optionalFieldOf
        // with a default leaves such a value out.
        return new MapCodec<>((object, value) -> object.add(name, encode(value)),
                object -> optional.decode(object).orElse(defaultValue));
    }

    private static JsonElement expect(JsonElement json, Predicate<JsonElement> kind) {
        if (json == null || !kind.test(json)) {
            throw new JsonParseException("Unexpected JSON: " + json);
        }
        return json;
    }

    private static JsonPrimitive primitive(JsonElement json, Predicate<JsonPrimitive> kind) {
        return expect(json, e -> e.isJsonPrimitive() && kind.test(e.getAsJsonPrimitive())).getAsJsonPrimitive();
    }
}
