// Stand-in (small working replacement) for Brigadier's DoubleArgumentType, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A decimal number such as 5, -0.25 or .5 between a minimum and a maximum, both included. */
public final class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min) {
        return doubleArg(min, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Takes the whole word, whereas Brigadier reads only digits, dots and minus signs, so '5x'
        // fails here as an invalid double rather than as trailing data.
        String word = reader.readWord();
        if (!word.matches("-?(\\d+(\\.\\d*)?|\\.\\d+)")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid double '" + word + "'");
        }
        double value = Double.parseDouble(word);
        if (value < minimum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Double must not be less than " + minimum + ", found " + value);
        }
        if (value > maximum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Double must not be more than " + maximum + ", found " + value);
        }
        return value;
    }
}
