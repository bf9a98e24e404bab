/*
 * Carries one ClientNotification from server to client as a custom payload. The codec's first
 * lambda writes the notification's toNbt result to the buffer. The second lambda reads a tag back
 * and rebuilds the notification with ClientNotification.fromNbt only when that tag is a compound,
 * so decoding always yields a payload.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientNotification
import aster.amo.journey.common.data.NotificationPriority
import aster.amo.journey.common.data.NotificationType
import aster.amo.journey.common.network.JourneyNetworking
import java.util.UUID
import net.minecraft.class_2487
import net.minecraft.class_2505
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ShowNotificationPayload(
    val notification: ClientNotification
) : class_8710 {

    /**
     * Returns the single TYPE from the companion, so every instance reports the id held in
     * JourneyNetworking.SHOW_NOTIFICATION_ID.
     */
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE = class_8710.class_9154<ShowNotificationPayload>(JourneyNetworking.SHOW_NOTIFICATION_ID)

        /**
         * In the read lambda, the as? cast turns a missing tag, or a tag that is not a compound,
         * into null, which selects the fallback branch instead of throwing.
         */
        val STREAM_CODEC: class_9139<class_2540, ShowNotificationPayload> = class_9139.method_56437(
            { buf, payload ->
                buf.method_10794(payload.notification.toNbt())
            },
            { buf ->
                val nbt = buf.method_30616(class_2505.method_53898()) as? class_2487
                // Fall back to an empty notification when no compound tag was received
                val notification = if (nbt != null) {
                    // fromNbt receives the whole compound that toNbt produced on the sending side,
                    // so the two must agree on keys.
                    ClientNotification.fromNbt(nbt)
                } else {
                    // Each fallback gets a fresh random id, so failed reads do not reuse one id;
                    // title and description are empty and duration is 100.
                    ClientNotification(
                        id = UUID.randomUUID(),
                        type = NotificationType.CUSTOM,
                        title = "",
                        description = "",
                        icon = null,
                        priority = NotificationPriority.NORMAL,
                        duration = 100,
                        sound = null,
                        actions = emptyList()
                    )
                }
                ShowNotificationPayload(notification)
            }
        )
    }
}
