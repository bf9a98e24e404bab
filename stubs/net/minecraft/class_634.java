// Stand-in for Minecraft's ClientPacketListener (the connection): keeps the commands and payloads
// sent (its outbox) and the player info of the players the server listed, which the host adds.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final List<String> sentCommands = new ArrayList<>();
    private final Map<UUID, class_640> playerInfo = new LinkedHashMap<>();
    private final List<Sent> outbox = new ArrayList<>();

    /** A payload sent to the server: its type id and encoded bytes. */
    public record Sent(class_2960 id, byte[] bytes) {
    }

    public class_634() {
    }

    /** sendCommand: the command without its leading slash. */
    public void method_45730(String command) {
        sentCommands.add(command);
    }

    /** getPlayerInfo: null for a player the server did not list. */
    public class_640 method_2871(UUID id) {
        return playerInfo.get(id);
    }

    /** For the host: lists a player. */
    public void addPlayerInfo(UUID id, class_640 info) {
        playerInfo.put(id, info);
    }

    /** For the stand-in networking: a payload sent to the server. */
    public void sent(class_2960 id, byte[] bytes) {
        outbox.add(new Sent(id, bytes));
    }

    /** For the host and tests: the payloads sent so far, oldest first. */
    public List<Sent> outbox() {
        return outbox;
    }

    /** For the host and tests: the commands sent so far, oldest first. */
    public List<String> sentCommands() {
        return sentCommands;
    }
}
