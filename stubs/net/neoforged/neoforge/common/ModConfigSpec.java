// Stand-in for NeoForge's ModConfigSpec: config values by section path, each giving its default
// until set, and the builder that defines them.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> getValues() {
        return this.values;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String section) {
            this.currentPath.add(section);
            return this;
        }

        public Builder pop() {
            this.currentPath.removeLast();
            return this;
        }

        /**
         * Comments are written only by the real loader; the stand-in keeps none.
         */
        public Builder comment(String comment) {
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return this.add(new IntValue(this.path(name), defaultValue, min, max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return this.add(new BooleanValue(this.path(name), defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(this.values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(this.currentPath);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return this.path;
        }

        @Override
        public T get() {
            // Returns the default before any load, where NeoForge throws if the config is not yet
            // loaded.
            return this.value == null ? this.defaultValue : this.value;
        }

        /**
         * Keeps the value in memory only; NeoForge writes it into the loaded config, which must
         * then be saved.
         */
        public void set(T value) {
            this.value = value;
        }

        /**
         * Takes a value read from a config file, or the default where it is missing or refused.
         */
        public void accept(Object raw) {
            T converted = this.convert(raw);
            this.set(converted == null ? this.defaultValue : converted);
        }

        abstract T convert(Object raw);
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            if (raw instanceof Number number && number.longValue() >= this.min && number.longValue() <= this.max) {
                return number.intValue();
            }
            return null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean convert(Object raw) {
            return raw instanceof Boolean bool ? bool : null;
        }
    }
}
