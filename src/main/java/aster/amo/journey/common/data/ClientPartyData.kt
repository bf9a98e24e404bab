/*
 * Holds a party's id, name, leader, colour and members, and turns them into an NBT compound and
 * back. toNbt writes each field under a fixed key and nests each member's own tag in a list.
 * fromNbt reads the same keys and rebuilds the members with PartyMember.fromNbt, keeping their
 * order.
 */
package aster.amo.journey.common.data

import java.util.UUID

import net.minecraft.class_2487
import net.minecraft.class_2499

data class ClientPartyData(
    val partyUuid: UUID,
    val partyName: String,
    val members: List<PartyMember>,
    val leaderId: UUID,
    val color: Int
) {
    companion object {
        fun fromNbt(tag: class_2487): ClientPartyData {
            val partyUuid = tag.method_25926("partyUuid")
            val partyName = tag.method_10558("partyName")
            val leaderId = tag.method_25926("leaderId")
            val color = tag.method_10550("color")

            val members = mutableListOf<PartyMember>()
            // 10 is the NBT compound tag type
            val membersTag = tag.method_10554("members", 10)
            membersTag.forEach { memberTag ->
                members.add(PartyMember.fromNbt(memberTag as class_2487))
            }

            return ClientPartyData(partyUuid, partyName, members, leaderId, color)
        }
    }

    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_25927("partyUuid", partyUuid)
        tag.method_10582("partyName", partyName)
        tag.method_25927("leaderId", leaderId)
        tag.method_10569("color", color)

        val membersTag = class_2499()
        members.forEach { member ->
            membersTag.add(member.toNbt())
        }
        tag.method_10566("members", membersTag)

        return tag
    }
}
