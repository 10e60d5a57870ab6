// Stand-in for Minecraft's DimensionDataStorage: one instance per saved data type, loaded from and
// written to <data folder>/<id>.json through the type's codec.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) this.cache.computeIfAbsent(type, key -> this.load(type));
    }

    private <T extends SavedData> T load(SavedDataType<T> type) {
        Path file = this.dataFolder.resolve(type.id() + ".json");
        if (!Files.exists(file)) {
            return type.constructor().get();
        }
        try {
            return type.codec().decode(JsonParser.parseString(Files.readString(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public void saveAll() {
        // Writes every cached instance, dirty or not, as JSON; Minecraft saves only data marked
        // dirty, as NBT .dat files.
        this.cache.forEach((type, data) -> {
            try {
                Files.createDirectories(this.dataFolder);
                String json = new GsonBuilder().setPrettyPrinting().create().toJson(((SavedDataType<SavedData>) type).codec().encode(data));
                Files.writeString(this.dataFolder.resolve(type.id() + ".json"), json);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
