/*
 * Sets up the client side of Journey once at startup. It registers an outgoing handshake payload,
 * loads party and render settings, and registers commands. It then hooks world rendering,
 * connection, tick, HUD and inventory-screen events to shared singletons such as
 * ClientJourneyData, EditModeManager and the renderers. On each join the client sends an empty
 * handshake, and on disconnect it wipes ClientJourneyData so no state carries over into the next
 * session. The companion object holds the key and screen state that must persist from one tick to
 * the next.
 */
package aster.amo.journey.client

import aster.amo.journey.client.command.JourneyClientCommands
import aster.amo.journey.client.config.PartyConfig
import aster.amo.journey.client.config.PathRenderSettings
import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.client.edit.EditModeManager
import aster.amo.journey.client.network.ClientPacketHandler
import aster.amo.journey.client.render.objective.ObjectiveRenderSettings
import aster.amo.journey.client.render.objective.ObjectiveRenderer
import aster.amo.journey.client.render.party.PartyMemberRenderer
import aster.amo.journey.client.render.path.PathRenderer
import aster.amo.journey.client.render.zone.ZoneRenderSettings
import aster.amo.journey.client.render.zone.ZoneRenderer
import aster.amo.journey.client.ui.buff.BuffDisplayOverlay
import aster.amo.journey.client.ui.globaltask.GlobalTaskHUD
import aster.amo.journey.client.ui.levelable.LevelableHUD
import aster.amo.journey.client.ui.notification.NotificationAnnouncement
import aster.amo.journey.client.ui.notification.NotificationManager
import aster.amo.journey.client.ui.notification.NotificationToast
import aster.amo.journey.client.ui.party.PartyHUD
import aster.amo.journey.common.network.JourneyNetworking

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2540
import net.minecraft.class_310
import net.minecraft.class_3675
import net.minecraft.class_490
import net.minecraft.class_8710
import net.minecraft.class_9139

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.lwjgl.glfw.GLFW

/**
 * As a ClientModInitializer, onInitializeClient is called by the loader at client start, and every
 * listener below is registered there exactly once.
 */
@Environment(EnvType.CLIENT)
class JourneyClient : ClientModInitializer {
    companion object {
        val logger: Logger = LogManager.getLogger("JourneyClient")
        /**
         * Gates the dev-only log lines in the join and disconnect handlers; it has no effect on
         * behaviour otherwise.
         */
        val devEnvironment: Boolean = FabricLoader.getInstance().isDevelopmentEnvironment
        /**
         * Keys found down on an earlier tick and not yet seen up, so a successful add marks the
         * first tick of a press.
         */
        private val keysDown = mutableSetOf<Int>()
        /**
         * Whether a screen was set at the end of the previous tick; the key loop reads it before
         * it is refreshed.
         */
        private var screenOpenLastTick = false
        private val CLIENT_HANDSHAKE_PACKET_TYPE =
            class_8710.class_9154<ClientHandshakePayload>(JourneyNetworking.CLIENT_HANDSHAKE_ID)
        /**
         * The encoder writes nothing and the decoder returns the single object, so the handshake
         * carries no body bytes and its type alone is the message.
         */
        private val CLIENT_HANDSHAKE_STREAM_CODEC: class_9139<class_2540, ClientHandshakePayload> = class_9139.method_56437(
            { _, _ -> },
            { ClientHandshakePayload },
        )
    }

    override fun onInitializeClient() {
        // Must be registered before JOIN fires, because the JOIN handler sends this payload.
        PayloadTypeRegistry.playC2S().register(CLIENT_HANDSHAKE_PACKET_TYPE, CLIENT_HANDSHAKE_STREAM_CODEC)
        ClientPacketHandler.init()
        // Settings load before any listener is registered, so values such as
        // ZoneRenderSettings.renderZones are in place when the first frame reads them.
        PartyConfig.load()
        PathRenderSettings.load()
        ZoneRenderSettings.load()
        ObjectiveRenderSettings.load()
        JourneyClientCommands.register()

        // Zone outlines draw only for areas whose dimension string equals the text of the player's
        // current dimension id; with renderZones off or no player, nothing is drawn.
        WorldRenderEvents.LAST.register(WorldRenderEvents.Last { context ->
            if (!ZoneRenderSettings.renderZones) return@Last

            val mc = class_310.method_1551()
            val player = mc.field_1724 ?: return@Last

            val camera = context.camera()
            val camPos = camera.method_19326()

            val poseStack = context.matrixStack() ?: return@Last
            // Falls back to the client's shared buffer source when the context gives none.
            val bufferSource = context.consumers() ?: mc.method_22940().method_23000()

            val playerDimension = player.method_37908().method_27983().method_29177().toString()

            for (zone in ClientJourneyData.zones) {
                val areasInDimension = zone.areas.filter { it.dimension == playerDimension }
                for (area in areasInDimension) {
                    ZoneRenderer.renderZoneArea(area, zone.color, poseStack, bufferSource, camPos)
                }
            }
        })
        // Paths and objectives draw after translucent geometry; the party listener registered next
        // on the same event runs after them.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(WorldRenderEvents.AfterTranslucent { context ->
            val poseStack = context.matrixStack() ?: return@AfterTranslucent
            val bufferSource = context.consumers() ?: class_310.method_1551().method_22940().method_23000()
            val partialTicks = context.tickCounter().method_60638()

            PathRenderer.renderWorld(poseStack, bufferSource, partialTicks)
            ObjectiveRenderer.renderWorld(poseStack, bufferSource, partialTicks)
        })
        WorldRenderEvents.AFTER_TRANSLUCENT.register(WorldRenderEvents.AfterTranslucent { context ->
            val poseStack = context.matrixStack() ?: return@AfterTranslucent
            val bufferSource = context.consumers() ?: class_310.method_1551().method_22940().method_23000()
            val partialTicks = context.tickCounter().method_60638()

            PartyMemberRenderer.renderWorld(poseStack, bufferSource, partialTicks)
        })
        // Registered after the zone listener on the same event, so edit mode runs after zones, and
        // it always takes the client's shared buffer source rather than the context's.
        WorldRenderEvents.LAST.register(WorldRenderEvents.Last { context ->
            val poseStack = context.matrixStack() ?: return@Last
            val bufferSource = class_310.method_1551().method_22940().method_23000()
            val partialTicks = context.tickCounter().method_60638()

            EditModeManager.renderWorld(poseStack, bufferSource, partialTicks)
        })

        // The handshake is sent on every join whatever the dev flag; only the log line is
        // dev-only.
        ClientPlayConnectionEvents.JOIN.register(ClientPlayConnectionEvents.Join { _, _, _ ->
            if (devEnvironment) {
                logger.info("[Journey Dev] Sending client capability handshake to server")
            }
            ClientPlayNetworking.send(ClientHandshakePayload)
        })
        // Clearing here means the next join starts from empty client data.
        ClientPlayConnectionEvents.DISCONNECT.register(ClientPlayConnectionEvents.Disconnect { _, _ ->
            ClientJourneyData.clear()
            if (devEnvironment) {
                logger.info("[Journey Dev] Cleared client-side Journey data")
            }
        })

        // Data, notifications, HUD and edit-mode state advance first, then keys are polled, and
        // screen state is stored last so the key loop still sees the previous tick's value.
        ClientTickEvents.END_CLIENT_TICK.register(ClientTickEvents.EndTick { _ ->
            ClientJourneyData.tick()
            NotificationManager.tick()
            LevelableHUD.tick()
            EditModeManager.tick()
            // Enter and Escape reach the edit mode once, on the tick each goes down, unless a screen
            // was open at the previous tick: then the key belonged to that screen and only counts as held.
            for (key in intArrayOf(GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_ESCAPE)) {
                // Example: Enter held for three ticks with no screen open calls onKeyPress once,
                // on the first tick where add returns true. On the next two ticks add returns
                // false, and once Enter is up it is removed so the next press fires again.
                if (!class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), key)) keysDown.remove(key)
                else if (keysDown.add(key) && !screenOpenLastTick) EditModeManager.onKeyPress(key)
            }
            screenOpenLastTick = class_310.method_1551().field_1755 != null
        })

        // Overlays draw in this order each frame, so later ones paint over earlier ones where they
        // overlap. Edit mode receives guiGraphics.method_51448() rather than guiGraphics itself.
        HudRenderCallback.EVENT.register(HudRenderCallback { guiGraphics, deltaTracker ->
            val mc = class_310.method_1551()
            val window = mc.method_22683()
            val screenWidth = window.method_4486()
            val screenHeight = window.method_4502()
            val partialTicks = deltaTracker.method_60638()

            LevelableHUD.render(guiGraphics, screenWidth, screenHeight, partialTicks)
            PartyHUD.render(guiGraphics, screenWidth, screenHeight, partialTicks)
            GlobalTaskHUD.render(guiGraphics, screenWidth, screenHeight, partialTicks)
            NotificationToast.render(guiGraphics, screenWidth, screenHeight, partialTicks)
            NotificationAnnouncement.render(guiGraphics, screenWidth, screenHeight, partialTicks)
            PathRenderer.renderHud(guiGraphics, screenWidth, screenHeight, partialTicks)
            EditModeManager.renderGui(guiGraphics.method_51448(), screenWidth, screenHeight, partialTicks)
            ObjectiveRenderer.renderHud(guiGraphics, screenWidth, screenHeight, partialTicks)
        })

        // Only inventory screens get the buff overlay; for any other screen the as? cast yields
        // null and no listeners are added.
        ScreenEvents.AFTER_INIT.register(ScreenEvents.AfterInit { _, screen, _, _ ->
            (screen as? class_490)?.let { inventoryScreen ->
                ScreenMouseEvents.allowMouseScroll(inventoryScreen).register(ScreenMouseEvents.AllowMouseScroll { _, mx, my, _, amount ->
                    val leftPos = (inventoryScreen.field_22789 - 176) / 2
                    // These offsets centre a 176 by 166 area in the screen. For example, a width
                    // of 480 gives leftPos (480 - 176) / 2 = 152, and integer division drops the
                    // half on odd differences. The same formula is repeated for render and click.
                    val topPos = (inventoryScreen.field_22790 - 166) / 2
                    // handleScrollInput returning true means the overlay used the scroll, so false
                    // is returned and the inventory screen does not also scroll.
                    return@AllowMouseScroll !BuffDisplayOverlay.handleScrollInput(amount, mx, my, leftPos, topPos)
                })
                ScreenEvents.afterRender(inventoryScreen).register(ScreenEvents.AfterRender { _, guiGraphics, mx, my, _ ->
                    BuffDisplayOverlay.render(guiGraphics, inventoryScreen, mx, my, (inventoryScreen.field_22789 - 176) / 2, (inventoryScreen.field_22790 - 166) / 2)
                })
                // As with scrolling, a click the buff overlay takes is not also passed to the inventory.
                ScreenMouseEvents.allowMouseClick(inventoryScreen).register(ScreenMouseEvents.AllowMouseClick { _, mx, my, button ->
                    !BuffDisplayOverlay.mouseClicked(inventoryScreen, mx, my, button, (inventoryScreen.field_22789 - 176) / 2, (inventoryScreen.field_22790 - 166) / 2)
                })
            }
        })
    }

    @Environment(EnvType.CLIENT)
    object ClientHandshakePayload : class_8710 {
        /**
         * Ties the object to the type registered in onInitializeClient, which is how the
         * networking layer pairs it with the empty codec.
         */
        override fun method_56479(): class_8710.class_9154<ClientHandshakePayload> = CLIENT_HANDSHAKE_PACKET_TYPE
    }
}
