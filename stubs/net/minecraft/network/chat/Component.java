// Stand-in for Minecraft's Component: literal or translatable text, translated through the
// assets/*/lang/en_us.json files on the classpath (the key itself where none has it).
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * No equals is defined, so two components with the same text compare unequal, while the game's
 * components compare by content, siblings and style.
 */
public final class Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> language;

    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /**
     * The translation key, or the text of a literal.
     */
    public String key() {
        return this.key;
    }

    public List<Object> args() {
        return this.args == null ? List.of() : List.of(this.args);
    }

    public String getString() {
        if (this.args == null) {
            return this.key;
        }

        Matcher matcher = ARGUMENT.matcher(language().getOrDefault(this.key, this.key));
        StringBuilder text = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (matcher.group(2).equals("s")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // An index past the arguments gives empty text here, while the game shows the
                // whole translation key when formatting fails.
                replacement = index < this.args.length ? String.valueOf(this.args[index]) : "";
            }
            matcher.appendReplacement(text, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(text).toString();
    }

    @Override
    public String toString() {
        return this.getString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    URI uri = url.toURI();
                    if (uri.getScheme().equals("jar")) {
                        try {
                            FileSystems.newFileSystem(uri, Map.of());
                        } catch (FileSystemAlreadyExistsException ignored) {
                        }
                    }
                    try (var namespaces = Files.list(Path.of(uri))) {
                        for (Path namespace : namespaces.toList()) {
                            Path file = namespace.resolve("lang/en_us.json");
                            if (Files.exists(file)) {
                                language.putAll(new Gson().fromJson(Files.readString(file), new TypeToken<Map<String, String>>() { }.getType()));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
        }
        return language;
    }
}
