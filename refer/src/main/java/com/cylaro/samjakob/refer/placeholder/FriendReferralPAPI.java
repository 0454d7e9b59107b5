/*
 * Answers PlaceholderAPI requests under the "friendreferral" prefix by mapping each identifier to
 * a call on the plugin's API. Named lookups and the global stats need no viewing player, while the
 * bare forms use the requesting one. Unknown identifiers, and named players who are not online,
 * yield null.
 */
package com.cylaro.samjakob.refer.placeholder;

import com.cylaro.samjakob.refer.FriendReferral;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FriendReferralPAPI extends EZPlaceholderHook {

	public FriendReferralPAPI() {
		super(FriendReferral.getInstance(), "friendreferral");
	}
	
	public String onPlaceholderRequest(Player p, String identifier) {
		// Matched with contains rather than as a prefix, so "code_Bob" splits to "Bob"; an offline
		// name falls through to the later checks.
		if(identifier.contains("code_")) {
			// player names may contain underscores, so keep everything after the prefix
			String name = identifier.split("_", 2)[1];
			if(Bukkit.getPlayerExact(name) != null) {
				return FriendReferral.getAPI().getCode(Bukkit.getPlayerExact(name));
			}
		}
		if(identifier.contains("redeem_count_")) {
			String name = identifier.split("_", 3)[2];
			if(Bukkit.getPlayerExact(name) != null) {
				return String.valueOf(FriendReferral.getAPI().getRedeemCount(Bukkit.getPlayerExact(name)));
			}
		}
		if(identifier.equalsIgnoreCase("highest_referrer")) {
			return FriendReferral.getAPI().getHighestReferrer() != null ? FriendReferral.getAPI().getHighestReferrer().getName() : "None";
		}
		if(identifier.equalsIgnoreCase("total_referrals")) {
			return String.valueOf(FriendReferral.getAPI().getTotalReferrals());
		}
		// Only the checks below read p, so a null player stops here after the player-independent
		// cases were tried.
		if(p == null) {
			return null;
		}
		if(identifier.equalsIgnoreCase("code")) {
			return FriendReferral.getAPI().getCode(p);
		}
		if(identifier.equalsIgnoreCase("redeem_count")) {
			return String.valueOf(FriendReferral.getAPI().getRedeemCount(p));
		}
		return null;
	}
}
