// Stand-in for Minecraft's render type (RenderType): a name, vertex format, draw mode and state. The
// buffer source keys its vertex consumers by the name.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1921 extends class_4668 {
    private static final class_1921 LINES = new class_1921("lines", class_290.field_29337, class_293.class_5596.field_27377, 1536, false, false,
            class_4688.method_23598().method_23615(field_21370).method_23603(field_21345).method_23617(false));
    private static final class_1921 GUI = new class_1921("gui", class_290.field_1576, class_293.class_5596.field_27382, 786432, false, false,
            class_4688.method_23598().method_23615(field_21370).method_23604(field_21348).method_23617(false));

    private final class_293 format;
    private final class_293.class_5596 mode;
    private final int bufferSize;
    private final class_4688 state;

    /**
     * The affectsCrumbling and sortOnUpload arguments are accepted but not stored, unlike
     * Minecraft's RenderType, which keeps both.
     */
    protected class_1921(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, class_4688 state) {
        super(name);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.state = state;
    }

    /** Lines with colour and normal. */
    public static class_1921 method_23594() {
        return LINES;
    }

    /** Flat coloured GUI quads. */
    public static class_1921 method_51784() {
        return GUI;
    }

    /** The beacon beam, textured quads. */
    public static class_1921 method_23592(class_2960 texture, boolean translucent) {
        // Only a texture and, when translucent, a transparency shard are set; Minecraft's beacon
        // beam type also sets a shader and a write mask, and gives an opaque beam a
        // no-transparency shard.
        class_4688.class_4689 builder = class_4688.method_23598().method_34577(new class_4683(texture, false, false));
        if (translucent) builder.method_23615(field_21370);
        return new class_1921("beacon_beam", class_290.field_1580, class_293.class_5596.field_27382, 1536, false, true, builder.method_23617(false));
    }

    /** A new render type (public here). */
    public static class_1921 method_24049(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, class_4688 state) {
        return new class_1921(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public class_293.class_5596 method_23033() {
        return mode;
    }

    public class_293 method_23031() {
        return format;
    }

    public class_4688 state() {
        return state;
    }

    /** The state shards of a render type, by slot. */
    public static final class class_4688 {
        private final Map<String, class_4668> shards;
        private final boolean outline;

        private class_4688(Map<String, class_4668> shards, boolean outline) {
            this.shards = Collections.unmodifiableMap(shards);
            this.outline = outline;
        }

        public static class_4689 method_23598() {
            return new class_4689();
        }

        public Map<String, class_4668> shards() {
            return shards;
        }

        public boolean outline() {
            return outline;
        }

        /** Builder: each setter fills one slot. */
        public static final class class_4689 {
            private final Map<String, class_4668> shards = new LinkedHashMap<>();

            private class_4689 set(String slot, class_4668 shard) {
                shards.put(slot, shard);
                return this;
            }

            public class_4689 method_34578(class_4668 shader) {
                return set("shader", shader);
            }

            public class_4689 method_34577(class_4668 texture) {
                return set("texture", texture);
            }

            public class_4689 method_23615(class_4668 transparency) {
                return set("transparency", transparency);
            }

            public class_4689 method_23603(class_4668 cull) {
                return set("cull", cull);
            }

            public class_4689 method_23604(class_4668 depthTest) {
                return set("depth_test", depthTest);
            }

            public class_4689 method_23608(class_4668 lightmap) {
                return set("lightmap", lightmap);
            }

            public class_4689 method_23611(class_4668 overlay) {
                return set("overlay", overlay);
            }

            public class_4689 method_23616(class_4668 writeMask) {
                return set("write_mask", writeMask);
            }

            /**
             * Only the slots set on the builder appear in the map; Minecraft's builder starts
             * every slot at a default shard.
             */
            public class_4688 method_23617(boolean outline) {
                return new class_4688(new LinkedHashMap<>(shards), outline);
            }
        }
    }
}
