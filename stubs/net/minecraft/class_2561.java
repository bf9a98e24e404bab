// Stand-in for Minecraft's Component: styled text with siblings, literal text only, and the JSON
// serializer (Component.Serializer) for {"text":..,"extra":[..]} objects, arrays and plain strings.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface class_2561 extends class_5348, com.mojang.brigadier.Message {
    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** Stand-in helper: a run of text in one resolved style. */
    record Run(String text, class_2583 style) {
    }

    /** Stand-in helper: the styled runs of a text, each style resolved over the given base style. */
    static List<Run> runsOf(class_5348 text, class_2583 base) {
        List<Run> runs = new ArrayList<>();
        if (text instanceof class_5250 component) {
            component.collectRuns(base, runs);
        } else {
            runs.add(new Run(text.getString(), base));
        }
        return runs;
    }

    // Stand-in for Component.Serializer.
    final class class_2562 {
        private static final Map<String, Integer> NAMED_COLORS = Map.ofEntries(
                Map.entry("black", 0x000000), Map.entry("dark_blue", 0x0000AA),
                Map.entry("dark_green", 0x00AA00), Map.entry("dark_aqua", 0x00AAAA),
                Map.entry("dark_red", 0xAA0000), Map.entry("dark_purple", 0xAA00AA),
                Map.entry("gold", 0xFFAA00), Map.entry("gray", 0xAAAAAA),
                Map.entry("dark_gray", 0x555555), Map.entry("blue", 0x5555FF),
                Map.entry("green", 0x55FF55), Map.entry("aqua", 0x55FFFF),
                Map.entry("red", 0xFF5555), Map.entry("light_purple", 0xFF55FF),
                Map.entry("yellow", 0xFFFF55), Map.entry("white", 0xFFFFFF));

        private class_2562() {
        }

        /**
         * fromJson: parses (leniently, like the game) the whole string as JSON; JSON null gives null;
         * text that is not one JSON value or not a component throws JsonParseException.
         */
        public static class_5250 method_10877(String json, class_7225.class_7874 registries) {
            // The registries argument is ignored.
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonNull()) {
                return null;
            }
            return fromElement(element);
        }

        private static class_5250 fromElement(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return class_2561.method_43470(element.getAsString());
            }
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                if (array.isEmpty()) {
                    throw new JsonParseException("Unexpected empty array of components");
                }
                class_5250 first = fromElement(array.get(0));
                for (int i = 1; i < array.size(); i++) {
                    first.method_10852(fromElement(array.get(i)));
                }
                return first;
            }
            if (!element.isJsonObject()) {
                throw new JsonParseException("Don't know how to turn " + element + " into a Component");
            }
            JsonObject object = element.getAsJsonObject();
            class_5250 component;
            if (object.has("text")) {
                component = class_2561.method_43470(object.get("text").getAsString());
            } else if (object.has("translate")) {
                component = class_2561.method_43470(object.get("translate").getAsString());
            } else {
                throw new JsonParseException("Don't know how to turn " + element + " into a Component");
            }
            component.method_10862(styleOf(object));
            if (object.has("extra")) {
                JsonElement extra = object.get("extra");
                if (!extra.isJsonArray() || extra.getAsJsonArray().isEmpty()) {
                    throw new JsonParseException("Unexpected empty or non-array extra: " + extra);
                }
                for (JsonElement sibling : extra.getAsJsonArray()) {
                    component.method_10852(fromElement(sibling));
                }
            }
            return component;
        }

        /**
         * Reads only the colour and five flags; Minecraft's style also reads font, insertion, and
         * click and hover events.
         */
        private static class_2583 styleOf(JsonObject object) {
            Integer color = null;
            if (object.has("color")) {
                String name = object.get("color").getAsString().toLowerCase(Locale.ROOT);
                if (name.startsWith("#") && name.length() == 7) {
                    try {
                        color = Integer.parseInt(name.substring(1), 16);
                    } catch (NumberFormatException e) {
                        throw new JsonParseException("Invalid color " + name);
                    }
                } else {
                    color = NAMED_COLORS.get(name);
                    if (color == null) {
                        throw new JsonParseException("Unknown color " + name);
                    }
                }
            }
            return new class_2583(color, flag(object, "bold"), flag(object, "italic"), flag(object, "underlined"),
                    flag(object, "strikethrough"), flag(object, "obfuscated"));
        }

        private static Boolean flag(JsonObject object, String key) {
            return object.has(key) ? object.get(key).getAsBoolean() : null;
        }
    }
}
