/*
 * Shows the offer to the redeemer as two plain chat messages, the accept text then the deny text
 * from config, each with the referring player's code put in for {code}, without any
 * server-internal packet classes.
 */
package com.cylaro.samjakob.refer.nms;

import com.cylaro.samjakob.refer.FriendReferral;

import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public class NMSInterface_Fallback implements NMSInterface {

    @Override
    public void showReferMessage(Player player, Player redeemer) {
        redeemer.sendMessage(
                FriendReferral.getInstance()
                        .getMessage("refer-no-nms.accept")
                        .replaceAll(Pattern.quote("{code}"), FriendReferral.getAPI().getCode(player))
        );

        redeemer.sendMessage(
                FriendReferral.getInstance()
                        .getMessage("refer-no-nms.deny")
                        .replaceAll(Pattern.quote("{code}"), FriendReferral.getAPI().getCode(player))
        );
    }

}
