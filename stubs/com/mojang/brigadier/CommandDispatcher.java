// Stand-in for brigadier's CommandDispatcher: only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // Registering a root literal that already exists replaces it and all its children here,
        // whereas brigadier merges the new node's children into the existing one.
        this.roots.removeIf(root -> root.getLiteral().equals(command.getLiteral()));
        this.roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return dispatch(this.roots, new StringReader(input), source, new HashMap<>());
    }

    // Consumes the next word (or argument) at the reader's cursor from one of the given nodes.
    private int dispatch(List<? extends ArgumentBuilder<S, ?>> nodes, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readWord();
        ArgumentBuilder<S, ?> next = null;
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (node instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word) && node.canUse(source)) {
                next = node;
                break;
            }
        }
        CommandSyntaxException error = null;
        int tried = 0;
        for (int i = 0; next == null && i < nodes.size(); i++) {
            ArgumentBuilder<S, ?> node = nodes.get(i);
            if (node instanceof RequiredArgumentBuilder<?, ?> argument && node.canUse(source)) {
                tried++;
                reader.setCursor(start);
                try {
                    arguments.put(argument.getName(), argument.getType().parse(reader));
                    next = node;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        if (next == null) {
            throw tried == 1 ? error : unknown(reader);
        }
        if (reader.canRead()) {
            reader.skip();
            return dispatch(next.getChildren(), reader, source, arguments);
        }
        if (next.getCommand() == null) {
            throw unknown(reader);
        }
        return next.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(StringReader reader) {
        return new CommandSyntaxException("Unknown or incomplete command: " + reader.getString());
    }
}
