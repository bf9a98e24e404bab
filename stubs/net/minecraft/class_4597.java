// Stand-in for Minecraft's buffer source (MultiBufferSource) and its immediate form (BufferSource).
// Nothing is drawn: each render type name gets one buffer builder that keeps the vertices written
// to it (count, positions, colours) until the host clears the source for the next frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface class_4597 {
    /** The vertex consumer for a render type. */
    class_4588 getBuffer(class_1921 renderType);

    /** The immediate buffer source. */
    class class_4598 implements class_4597 {
        /** A string the font drew in batch into this source: text, position as passed, colour. */
        public record Text(String text, float x, float y, int color) {
        }

        private final Map<String, class_287> buffers = new LinkedHashMap<>();
        private final List<Text> texts = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 renderType) {
            return buffers.computeIfAbsent(renderType.name(), name -> new class_287(renderType.method_23033(), renderType.method_23031()));
        }

        /** The render type names that were handed a consumer. */
        public Set<String> renderTypeNames() {
            return Collections.unmodifiableSet(buffers.keySet());
        }

        /** The vertices written for a render type name (0 if none). */
        public int vertexCount(String renderTypeName) {
            class_287 buffer = buffers.get(renderTypeName);
            return buffer == null ? 0 : buffer.vertexCount();
        }

        /** The vertices written for a render type name, in order (empty if none). */
        public List<class_287.Vertex> vertices(String renderTypeName) {
            class_287 buffer = buffers.get(renderTypeName);
            return buffer == null ? List.of() : buffer.vertices();
        }

        /** The ARGB colours of the vertices written for a render type name, in order. */
        public List<Integer> colors(String renderTypeName) {
            return vertices(renderTypeName).stream().map(class_287.Vertex::argb).toList();
        }

        public void noteText(Text text) {
            texts.add(text);
        }

        /** The strings the font drew in batch into this source. */
        public List<Text> texts() {
            return Collections.unmodifiableList(texts);
        }

        /** Starts a new frame: forgets all vertices and strings. */
        public void clear() {
            buffers.clear();
            texts.clear();
        }
    }
}
