/*
 * Reads and sets the form attachment; choose lets a holder pick HUMAN or TOON only while it is
 * still UNSELECTED.
 */
package com.dalritec.player;

import net.neoforged.neoforge.attachment.IAttachmentHolder;

public final class PlayerFormService {
    private PlayerFormService() {
    }

    public static boolean isToon(IAttachmentHolder holder) {
        // hasData is checked first, so a holder without a form attachment gets false and no
        // attachment is created.
        return holder.hasData(ModAttachments.PLAYER_FORM)
                && holder.getData(ModAttachments.PLAYER_FORM) == PlayerForm.TOON;
    }

    public static boolean choose(IAttachmentHolder holder, int requestedId) {
        if (requestedId != PlayerForm.HUMAN.networkId() && requestedId != PlayerForm.TOON.networkId()) {
            return false;
        }
        PlayerForm current = holder.getData(ModAttachments.PLAYER_FORM);
        // For example, id 2 on an UNSELECTED holder stores TOON and returns true, and a later id 1
        // finds TOON already selected and returns false.
        if (current.isSelected()) {
            return false;
        }
        holder.setData(ModAttachments.PLAYER_FORM, PlayerForm.fromNetworkId(requestedId));
        return true;
    }
}
