// Stand-in for brigadier's IntegerArgumentType: an integer within [min, max].
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int value;
        try {
            // This parses the whole space-bounded word, so +5 is accepted; brigadier's readInt
            // reads only digits, '-' and '.'.
            value = Integer.parseInt(reader.readWord());
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected integer");
        }
        if (value < this.min) {
            throw new CommandSyntaxException("Integer must not be less than " + this.min + ", found " + value);
        }
        if (value > this.max) {
            throw new CommandSyntaxException("Integer must not be more than " + this.max + ", found " + value);
        }
        return value;
    }
}
