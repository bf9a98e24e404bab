// Stand-in for Minecraft's NBT list tag (ListTag): a list of tags of one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    /** The type id of the elements, 0 while the list is empty. */
    public byte elementType() {
        return items.isEmpty() ? 0 : items.get(0).method_10711();
    }

    @Override
    public class_2520 get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, class_2520 tag) {
        if (!items.isEmpty() && tag.method_10711() != elementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.method_10711() + " to list of " + elementType());
        }
        items.add(index, tag);
    }

    @Override
    public class_2520 set(int index, class_2520 tag) {
        return items.set(index, tag);
    }

    @Override
    public class_2520 remove(int index) {
        return items.remove(index);
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public String method_10714() {
        return items.toString();
    }
}
