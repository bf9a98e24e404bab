// Stand-in for Minecraft's NBT size tracker (NbtAccounter): counts bytes read against a limit.
package net.minecraft;

public final class class_2505 {
    private final long limit;
    private long read;

    private class_2505(long limit) {
        this.limit = limit;
    }

    /** A tracker with no limit. */
    public static class_2505 method_53898() {
        return new class_2505(Long.MAX_VALUE);
    }

    public void account(long bytes) {
        read += bytes;
        if (read > limit) {
            throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + read + " bytes where max allowed: " + limit);
        }
    }
}
