/*
 * On every join, fills in any missing per-player entries keyed by UUID string: a generated
 * referral code in the codes config, a stat counter of 0 and an empty redeemed list in the data
 * config. Existing entries are left as they are, so rejoining changes nothing.
 */
package com.cylaro.samjakob.refer.plugin.listeners;

import com.cylaro.samjakob.refer.FriendReferral;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {

    /**
     * LOWEST priority runs this before handlers at higher priorities, so they can rely on these
     * entries being present.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerJoin(PlayerJoinEvent event){
        if(!FriendReferral.getInstance().getCodes().contains(event.getPlayer().getUniqueId().toString())){
            Player player = event.getPlayer();
            String code = FriendReferral.getGenerator().generate();
            Bukkit.getLogger().info(event.getPlayer().getName() + " did not already have a code so one has been generated: " + code);
            FriendReferral.getInstance().getCodes().set(player.getUniqueId().toString(), code);
        }

        if(!FriendReferral.getInstance().getData().contains("stat." + event.getPlayer().getUniqueId().toString())){
            Player player = event.getPlayer();
            FriendReferral.getInstance().getData().set("stat." + player.getUniqueId().toString(), 0);
        }

        if(!FriendReferral.getInstance().getData().contains("redeemed." + event.getPlayer().getUniqueId().toString())){
            Player player = event.getPlayer();
            FriendReferral.getInstance().getData().set("redeemed." + player.getUniqueId().toString(), new ArrayList<String>());
        }
    }

}
