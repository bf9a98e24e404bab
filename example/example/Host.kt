// The host's part, done for the mod as Fabric Loader and the game would do it: boot the client
// entrypoint named in fabric.mod.json, join a world, run typed client commands, hand over server
// packets as bytes, tick, render frames, open screens and pass on mouse and key input.
package example

import com.cobblemon.mod.common.client.gui.profilePokemonDraws
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.pokemon.Species
import com.google.gson.JsonParser
import com.mojang.brigadier.CommandDispatcher
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_286
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3675
import net.minecraft.class_437
import net.minecraft.class_4587
import net.minecraft.class_634
import net.minecraft.class_638
import net.minecraft.class_746
import net.minecraft.class_8710
import net.minecraft.class_9139
import net.minecraft.class_9779
import java.io.InputStreamReader
import java.util.UUID

object Host {
    val mc: class_310 get() = class_310.method_1551()

    /** What the HUD (and an open screen) drew in the last frame. */
    val gui = class_332()

    private var booted = false

    /** Creates the client entrypoints named in fabric.mod.json and initialises them, once a run. */
    fun boot() {
        if (booted) return
        booted = true
        // The game's species registry, in small.
        listOf("Bulbasaur", "Charmander", "Squirtle", "Pikachu", "Eevee").forEach { PokemonSpecies.register(Species(it)) }
        val modJson = Host::class.java.getResourceAsStream("/fabric.mod.json")!!.use {
            JsonParser.parseReader(InputStreamReader(it)).asJsonObject
        }
        for (entrypoint in modJson.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            (Class.forName(entrypoint.asString).getDeclaredConstructor().newInstance() as ClientModInitializer).onInitializeClient()
        }
    }

    /** Joins a world: the local player in a level, the client commands registered, then JOIN. */
    fun join(dimension: String = "minecraft:overworld") {
        val connection = class_634()
        mc.field_1724 = class_746(connection, UUID.randomUUID()).apply { method_5808(0.0, 64.0, 0.0, 0f, 0f) }
        mc.field_1687 = class_638(class_2960.method_60654(dimension))
        val dispatcher = CommandDispatcher<FabricClientCommandSource>()
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, mc.field_1687!!.method_30349())
        ClientCommandManager.setActiveDispatcher(dispatcher)
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, { ClientPlayNetworking.send(it) }, mc)
    }

    /** Leaves the world. */
    fun disconnect() {
        mc.method_1562()?.let { ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(it, mc) }
        mc.method_1507(null)
        mc.field_1724 = null
        mc.field_1687 = null
    }

    /** A line typed into chat; one starting with a slash runs as a client command. */
    fun type(line: String) {
        if (line.startsWith("/")) ClientCommandManager.execute(line.substring(1))
    }

    /** A packet from the server: encoded with its S2C codec, then delivered as bytes. */
    @Suppress("UNCHECKED_CAST")
    fun deliver(payload: class_8710) {
        val id = payload.method_56479().id()
        val codec = PayloadTypeRegistry.playS2C().get(id) as class_9139<class_2540, class_8710>
        val buf = class_2540()
        codec.encode(buf, payload)
        ClientPlayNetworking.deliver(id, buf.bytes())
    }

    /** One client tick. */
    fun tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc)
    }

    /** One frame: the world events with the camera at the player's eyes, the HUD, then an open screen. */
    fun renderFrame(partialTick: Float = 1f, mouseX: Int = 0, mouseY: Int = 0) {
        val buffers = mc.method_22940().method_23000()
        buffers.clear()
        val delta = class_9779(partialTick)
        val camera = mc.field_1773.method_19418()
        mc.field_1724?.let { camera.follow(it, partialTick) }
        val context = WorldRenderContext(camera, class_4587(), buffers, delta)
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(context)
        WorldRenderEvents.LAST.invoker().onLast(context)
        gui.newFrame()
        profilePokemonDraws.clear()
        class_286.clearDrawn()
        HudRenderCallback.EVENT.invoker().onHudRender(gui, delta)
        mc.field_1755?.let { ScreenEvents.afterRender(it).invoker().afterRender(it, gui, mouseX, mouseY, partialTick) }
    }

    /** Opens a screen at the window's GUI-scaled size. */
    fun openScreen(screen: class_437) {
        mc.method_1507(screen)
        ScreenEvents.AFTER_INIT.invoker().afterInit(mc, screen, screen.field_22789, screen.field_22790)
    }

    /** A click on the open screen; true when the listeners let it through to the screen. */
    fun click(x: Double, y: Double, button: Int = 0): Boolean {
        val screen = mc.field_1755 ?: return false
        return ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, x, y, button)
    }

    /** A scroll over the open screen; true when the listeners let it through to the screen. */
    fun scroll(x: Double, y: Double, amount: Double): Boolean {
        val screen = mc.field_1755 ?: return false
        return ScreenMouseEvents.allowMouseScroll(screen).invoker().allowMouseScroll(screen, x, y, 0.0, amount)
    }

    /** A keyboard key goes down or up. */
    fun key(key: Int, down: Boolean) {
        class_3675.setKeyDown(key, down)
    }
}
