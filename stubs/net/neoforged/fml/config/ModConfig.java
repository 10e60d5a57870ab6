// Stand-in for NeoForge's ModConfig: a registered config spec and its file, <modid>-<type>.toml,
// read with night-config; a missing key or a value its spec refuses keeps the default.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.fileName = container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public Type getType() {
        return this.type;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Sets every value from the file in that folder, or to its default where the file lacks it.
     */
    public void load(Path folder) {
        Path file = folder.resolve(this.fileName);
        FileConfig config = FileConfig.of(file, TomlFormat.instance());
        if (Files.exists(file)) {
            config.load();
        }
        for (ModConfigSpec.ConfigValue<?> value : this.spec.getValues()) {
            value.accept(config.get(value.getPath()));
        }
        config.close();
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
