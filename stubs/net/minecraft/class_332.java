// Stand-in for Minecraft's GuiGraphics: draws nothing. It keeps what the current frame drew: each
// string (text, x, y, colour, shadow, and where the pose puts it on screen), fills, gradients,
// outlines, texture blits, sprite blits, items, tooltips and scissor areas. method_51448() is a
// real pose stack. The host calls newFrame() before rendering a frame. As the game's GuiGraphics draws
// text through the buffer source it was made with, each string is also noted in that source.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.joml.Vector4f;

public class class_332 {
    /** A string drawn: x and y as given, screenX and screenY after the pose. */
    public record DrawnString(String text, int x, int y, int color, boolean shadow, float screenX, float screenY) {
    }

    /** A filled rectangle; a gradient has two colours (top, bottom), a fill or outline one. */
    public record DrawnRect(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    /** A texture or sprite drawn at x, y with the given size. */
    public record DrawnBlit(class_2960 texture, int x, int y, int width, int height) {
    }

    public record DrawnItem(class_1799 stack, int x, int y) {
    }

    public record DrawnTooltip(List<String> lines, int x, int y) {
    }

    public record ScissorArea(int x1, int y1, int x2, int y2) {
    }

    private class_4587 pose = new class_4587();
    private final List<DrawnString> strings = new ArrayList<>();
    private final List<DrawnRect> fills = new ArrayList<>();
    private final List<DrawnRect> gradients = new ArrayList<>();
    private final List<DrawnRect> outlines = new ArrayList<>();
    private final List<DrawnBlit> blits = new ArrayList<>();
    private final List<DrawnBlit> sprites = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final List<DrawnTooltip> tooltips = new ArrayList<>();
    private final List<ScissorArea> scissors = new ArrayList<>();
    private final Deque<ScissorArea> scissorStack = new ArrayDeque<>();

    private final class_4597.class_4598 buffers;

    /** For the host: a GuiGraphics for the HUD or a screen. */
    public class_332() {
        this(class_310.method_1551(), class_310.method_1551().method_22940().method_23000());
    }

    public class_332(class_310 client, class_4597.class_4598 buffers) {
        this.buffers = buffers;
    }

    // ---- what the game calls ----

    /** pose */
    public class_4587 method_51448() {
        return pose;
    }

    /** drawString(Font, String, x, y, colour): with shadow. */
    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return method_51433(font, text, x, y, color, true);
    }

    /** drawString(Font, String, x, y, colour, shadow) */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        return record(font, text, x, y, color, shadow);
    }

    /** drawString(Font, Component, x, y, colour): with shadow. */
    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        return method_51439(font, text, x, y, color, true);
    }

    /** drawString(Font, Component, x, y, colour, shadow) */
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return record(font, text.getString(), x, y, color, shadow);
    }

    /** drawString(Font, FormattedCharSequence, x, y, colour): with shadow. */
    public int method_35720(class_327 font, class_5481 text, int x, int y, int color) {
        return method_51430(font, text, x, y, color, true);
    }

    /** drawString(Font, FormattedCharSequence, x, y, colour, shadow) */
    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return record(font, class_5481.text(text), x, y, color, shadow);
    }

    private int record(class_327 font, String text, int x, int y, int color, boolean shadow) {
        Vector4f at = new Vector4f(x, y, 0, 1).mul(pose.method_23760().method_23761());
        strings.add(new DrawnString(text, x, y, color, shadow, at.x, at.y));
        buffers.noteText(new class_4597.class_4598.Text(text, x, y, color));
        return x + font.method_1727(text) + (shadow ? 1 : 0);
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new DrawnRect(x1, y1, x2, y2, color, color));
    }

    /** fillGradient */
    public void method_25296(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        gradients.add(new DrawnRect(x1, y1, x2, y2, colorFrom, colorTo));
    }

    /** renderOutline */
    public void method_49601(int x, int y, int width, int height, int color) {
        outlines.add(new DrawnRect(x, y, x + width, y + height, color, color));
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        blits.add(new DrawnBlit(texture, x, y, width, height));
    }

    /** blit(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight) */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blits.add(new DrawnBlit(texture, x, y, width, height));
    }

    /** blitSprite */
    public void method_52706(class_2960 sprite, int x, int y, int width, int height) {
        sprites.add(new DrawnBlit(sprite, x, y, width, height));
    }

    /** renderItem */
    public void method_51427(class_1799 stack, int x, int y) {
        items.add(new DrawnItem(stack, x, y));
    }

    /** renderComponentTooltip */
    public void method_51434(class_327 font, List<class_2561> lines, int x, int y) {
        tooltips.add(new DrawnTooltip(lines.stream().map(class_2561::getString).toList(), x, y));
    }

    /** enableScissor: the area in force is the overlap with the one already in force. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        ScissorArea area = new ScissorArea(x1, y1, x2, y2);
        ScissorArea outer = scissorStack.peekLast();
        if (outer != null) {
            int left = Math.max(x1, outer.x1()), top = Math.max(y1, outer.y1());
            area = new ScissorArea(left, top, Math.max(left, Math.min(x2, outer.x2())), Math.max(top, Math.min(y2, outer.y2())));
        }
        scissorStack.addLast(area);
        scissors.add(area);
    }

    /** disableScissor; throws when no scissor is in force. */
    public void method_44380() {
        if (scissorStack.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissorStack.removeLast();
    }

    // ---- for the host and tests: the current frame ----

    /** Starts a frame: forgets what was drawn and resets the pose and scissor stacks. */
    public void newFrame() {
        pose = new class_4587();
        strings.clear();
        fills.clear();
        gradients.clear();
        outlines.clear();
        blits.clear();
        sprites.clear();
        items.clear();
        tooltips.clear();
        scissors.clear();
        scissorStack.clear();
    }

    public List<DrawnString> strings() {
        return strings;
    }

    /** The text of each string drawn, in order. */
    public List<String> texts() {
        return strings.stream().map(DrawnString::text).toList();
    }

    public List<DrawnRect> fills() {
        return fills;
    }

    public List<DrawnRect> gradients() {
        return gradients;
    }

    public List<DrawnRect> outlines() {
        return outlines;
    }

    public List<DrawnBlit> blits() {
        return blits;
    }

    public List<DrawnBlit> sprites() {
        return sprites;
    }

    public List<DrawnItem> items() {
        return items;
    }

    public List<DrawnTooltip> tooltips() {
        return tooltips;
    }

    /** Every scissor area enabled this frame, in order. */
    public List<ScissorArea> scissors() {
        return scissors;
    }

    /** True when every push of the pose and every scissor was undone. */
    public boolean isBalanced() {
        return pose.method_22911() && scissorStack.isEmpty();
    }
}
