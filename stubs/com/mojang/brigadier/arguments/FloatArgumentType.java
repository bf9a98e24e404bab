// Stand-in (small working replacement) for Brigadier's FloatArgumentType, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A decimal number such as 5, -0.25 or .5 between a minimum and a maximum, both included. */
public final class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Takes the whole word, whereas Brigadier reads only digits, dots and minus signs, so '5x'
        // fails here as an invalid float rather than as trailing data.
        String word = reader.readWord();
        if (!word.matches("-?(\\d+(\\.\\d*)?|\\.\\d+)")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid float '" + word + "'");
        }
        float value = Float.parseFloat(word);
        if (value < minimum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Float must not be less than " + minimum + ", found " + value);
        }
        if (value > maximum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Float must not be more than " + maximum + ", found " + value);
        }
        return value;
    }
}
