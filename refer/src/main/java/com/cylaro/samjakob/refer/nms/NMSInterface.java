/*
 * Declares the one call that shows a player's referral code to redeemer.
 */
package com.cylaro.samjakob.refer.nms;

import org.bukkit.entity.Player;

public interface NMSInterface {

    public void showReferMessage(Player player, Player redeemer);
}
