package com.cylaro.samjakob.refer.api;

import com.cylaro.samjakob.refer.FriendReferral;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * An instance of the Refer API. 
 */
public class ReferralAPI {
    
    /**
     * Instantaites a new ReferralAPI instance.
     */
    public ReferralAPI() {}
    
    /**
     * Gets the code of the specified player.
     * @param player The player.
     * @return The code of the specified player.
     */
    public String getCode(Player player) {
        // Every method reads FriendReferral.getInstance() on each call, so the plugin must be
        // enabled. codes.yml maps a player's UUID string to their code, and this returns null when
        // none is stored.
        return FriendReferral.getInstance().getCodes().getString(player.getUniqueId().toString());
    }
    
    /**
     * Gets the code of the specified player.
     * @param uuid The UUID of the specified player.
     * @return The code of the specified player.
     */
    public String getCode(UUID uuid) {
        return FriendReferral.getInstance().getCodes().getString(uuid.toString());
    }
    
    /**
     * Gets the owner of the specified code.
     * @param code The code.
     * @return The owner of the specified code.
     */
    public UUID getCodeOwner(String code) {
        // A linear scan of every stored code. The first matching owner wins, and null means no
        // match.
        for(String uuid: FriendReferral.getInstance().getCodes().getKeys(false)) {
            if(FriendReferral.getInstance().getCodes().get(uuid).equals(code))
                return UUID.fromString(uuid);
        }
        return null; //No code found.
    }
    
    /**
     * Gets the amount of people who have accepted the friend invite of the specified player.
     * @param player The player.
     * @return The amount of people who have accepted the friend invite of the specified player.
     */
    public int getRedeemCount(Player player) {
        // getInt yields 0 for a player with no recorded redeems.
        return FriendReferral.getInstance().getData().getInt("stat." + player.getUniqueId().toString());
    }
    
    /**
     * Gets the amount of people who have accepted the friend invite of the specified player.
     * @param uuid The UUID of the specified player.
     * @return The amount of people who have accepted the friend invite of the specified player.
     */
    public int getRedeemCount(UUID uuid) {
        return FriendReferral.getInstance().getData().getInt("stat." + uuid.toString());
    }
    
    /**
     * Marks the 'target' as redeemed a code owned by 'sender'
     * @param sender The sender of the invite.
     * @param target The target of the invite.
     */
    public void markRedeemed(Player sender, Player target) {
        // There is no duplicate check: marking the same pair twice counts twice and lists the
        // target twice.
        String sender_uuid = sender.getUniqueId().toString();
        String target_uuid = target.getUniqueId().toString();
        
        //Increment redeemed count.
        FriendReferral.getInstance().getData().set("stat." + sender_uuid, FriendReferral.getInstance().getData().getInt("stat." + sender_uuid) + 1);
        
        //Add redeem target
        List<String> redeemed = FriendReferral.getInstance().getData().getStringList("redeemed." + sender_uuid);
        // getStringList yields an empty list when the path is absent. The edited list must be set
        // back to be stored.
        redeemed.add(target_uuid);
        FriendReferral.getInstance().getData().set("redeemed." + sender_uuid, redeemed);
        
    }
    
    /**
     * Marks the 'target' as redeemed a code owned by 'sender'
     * @param sender The UUID of the sender of the invite.
     * @param target The UUID of the target of the invite.
     */
    public void markRedeemed(UUID sender, UUID target) {
        String sender_uuid = sender.toString();
        String target_uuid = target.toString();
        
        //Increment redeemed count.
        FriendReferral.getInstance().getData().set("stat." + sender_uuid, FriendReferral.getInstance().getData().getInt("stat." + sender_uuid) + 1);
        
        //Add redeem target
        List<String> redeemed = FriendReferral.getInstance().getData().getStringList("redeemed." + sender_uuid);
        redeemed.add(target_uuid);
        FriendReferral.getInstance().getData().set("redeemed." + sender_uuid, redeemed);
        
    }
    
    /**
     * Determines whether or not the 'target' has redeemed the code of 'sender'.
     * @param sender The sender of the invite.
     * @param target The target of the invite.
     * @return Whether or not the 'target' has redeemed the code of 'sender'.
     */
    public boolean isRedeemed(Player sender, Player target) {
        return FriendReferral.getInstance().getData().getStringList("redeemed." + sender.getUniqueId().toString()).contains(target.getUniqueId().toString());
    }
    
    /**
     * Determines whether or not the 'target' has redeemed the code of 'sender'.
     * @param sender The UUID of the sender of the invite.
     * @param target The UUID of the target of the invite.
     * @return Whether or not the 'target' has redeemed the code of 'sender'.
     */
    public boolean isRedeemed(UUID sender, UUID target) {
        return FriendReferral.getInstance().getData().getStringList("redeemed." + sender.toString()).contains(target.toString());
    }
    
    /**
     * Determines whether or not the 'target' has already redeemed a referral code.
     * @param target The target to check.
     * @return Whether or not the 'target' has already redeemed a referral code.
     */
    public boolean hasAlreadyRedeemedCode(Player target) {
        // Scans every referrer's list, so the cost grows with all recorded redeems.
        if(!FriendReferral.getInstance().getData().isConfigurationSection("redeemed"))
            return false;
        for(String uuid: FriendReferral.getInstance().getData().getConfigurationSection("redeemed").getKeys(false)) {
            if(FriendReferral.getInstance().getData().getStringList("redeemed." + uuid).contains(target.getUniqueId().toString()))
                return true;
        }
        return false;
    }
    
    /**
     * Determines whether or not the 'target' has already redeemed a referral code.
     * @param target The UUID of the target to check.
     * @return Whether or not the 'target' has already redeemed a referral code.
     */
    public boolean hasAlreadyRedeemedCode(UUID target) {
        if(!FriendReferral.getInstance().getData().isConfigurationSection("redeemed"))
            return false;
        for(String uuid: FriendReferral.getInstance().getData().getConfigurationSection("redeemed").getKeys(false)) {
            if(FriendReferral.getInstance().getData().getStringList("redeemed." + uuid).contains(target.toString()))
                return true;
        }
        return false;
    }
    
    /**
     * Gets the owner of the code with the highest amount of redeems.
     * @return The owner of the code with the highest amount of redeems.
     */
    public OfflinePlayer getHighestReferrer() {
        // Only a strictly higher count replaces the leader, so on a tie the first key in file
        // order wins. Returns null when no count is above zero.
        OfflinePlayer highestReferrer = null;
        int referCount = 0;
        
        if(!FriendReferral.getInstance().getData().isConfigurationSection("stat"))
            return null;
        for(String uuid: FriendReferral.getInstance().getData().getConfigurationSection("stat").getKeys(false)) {
            if(FriendReferral.getInstance().getData().getInt("stat." + uuid) > referCount) {
                highestReferrer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                referCount = FriendReferral.getInstance().getData().getInt("stat." + uuid);
            }
        }
        
        return highestReferrer;
        
    }
    
    /**
     * Gets the total amount of referrals across all players. 
     * @return The total amount of referrals across all players.
     */
    public int getTotalReferrals() {

        int total = 0;
        
        // Sums the per-player counts under 'stat'.
        if(!FriendReferral.getInstance().getData().isConfigurationSection("stat"))
            return 0;
        for(String uuid: FriendReferral.getInstance().getData().getConfigurationSection("stat").getKeys(false)) {
            total += FriendReferral.getInstance().getData().getInt("stat." + uuid);
        }
        
        return total;
        
    }
    
}
