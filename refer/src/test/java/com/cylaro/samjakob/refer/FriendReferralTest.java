/*
 * Drives the referral plug-in through a CraftServer on a temporary folder. It checks code
 * creation, /refer offers, /referaccept rewards and milestones, PlaceholderAPI integration, config
 * migration and the /refercheck update check. start can also load a PlaceholderAPI plug-in from
 * ../stubs/placeholderapi, and it returns the startup output so tests can assert on what was
 * logged while enabling. Tests read state both from chat lines and from the plug-in's static API
 * and instance data, which reflect the server enabled last. @AfterEach stops whichever server a
 * test assigned last.
 */
package com.cylaro.samjakob.refer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylaro.samjakob.refer.nms.NMSInterface_Fallback;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.craftbukkit.UnversionedServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import updateserver.UpdateServer;

class FriendReferralTest {

    @TempDir
    File folder;

    CraftServer server;

    /**
     * The returned text is all output so far, including every line logged while enabling.
     */
    String start(boolean placeholderApi) throws Exception {
        server = new CraftServer(folder);
        server.load(new File("target/classes"));
        if (placeholderApi) {
            server.load(new File("../stubs/placeholderapi"));
        }
        server.enable();
        return String.join("\n", server.output);
    }

    /**
     * A test that restarts reassigns server, so this stops the one it created last.
     */
    @AfterEach
    void stop() {
        server.stop();
    }

    String run(String line) {
        return String.join("\n", server.line(line));
    }

    Player player(String name) {
        return server.getPlayerExact(name);
    }

    /**
     * Uses getPlayerExact, so the named player must be online when this is called.
     */
    String code(String name) {
        return FriendReferral.getAPI().getCode(player(name));
    }

    /**
     * Can run before start: if the plug-in has not yet written config.yml, the packaged copy is
     * put in place first, so settings read while enabling can be changed. Nothing is reloaded
     * here; callers restart or call reloadPlugin.
     */
    void editConfig(String from, String to) throws Exception {
        Path config = new File(folder, "plugins/FriendReferral/config.yml").toPath();
        if (!config.toFile().exists()) {
            config.toFile().getParentFile().mkdirs();
            Files.copy(new File("target/classes/config.yml").toPath(), config);
        }
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void aJoiningPlayerGetsACodeOnceAndItIsKeptAcrossRestarts() throws Exception {
        String enabled = start(false);
        assertTrue(enabled.contains("[FriendReferral] Plugin enabled successfully."), enabled);
        // The missing PlaceholderAPI is reported, but the plug-in still enables.
        assertTrue(enabled.contains("[FriendReferral] Could not find PlaceholderAPI."));
        String joined = run("join Alice");
        String uuid = player("Alice").getUniqueId().toString();
        // The first join logs the generated code and stores a stat of 0 and an empty redeemed list
        // under the player's UUID.
        assertTrue(joined.endsWith("Alice did not already have a code so one has been generated: " + code("Alice")), joined);
        assertEquals(0, FriendReferral.getInstance().getData().get("stat." + uuid));
        assertEquals(Collections.emptyList(), FriendReferral.getInstance().getData().get("redeemed." + uuid));

        String code = code("Alice");
        server.stop();
        start(false);
        // After the restart, the only reply to the join is the server's own join line, and the
        // saved code is kept.
        assertEquals("[Server] Alice joined world", run("join Alice"));
        assertEquals(code, code("Alice"));
    }

    @Test
    void referShowsTheOfferOrIsRefused() throws Exception {
        start(false);
        run("join Alice");
        run("join Bob");
        run("join Carl");
        // On this server the offer is a single line ending in [Accept], unlike the two-line text
        // form checked next.
        assertEquals("[Alice] [Refer] Your referral was sent to Bob.\n[Bob] Alice referred you with the code " + code("Alice") + ". [Accept]",
                run("Alice /refer Bob"));
        // Calls the plain-text form directly to check its wording.
        new NMSInterface_Fallback().showReferMessage(player("Alice"), player("Bob"));
        assertTrue(String.join("\n", server.output).endsWith("[Bob] [Refer] Type /referaccept " + code("Alice")
                + " to accept the referral.\n[Bob] [Refer] Do nothing to deny the referral with the code " + code("Alice") + "."));

        // A name containing double quotes checks that the JSON-built offer still parses and shows
        // the name as typed.
        run("join \"Eve\"");
        assertEquals("[\"Eve\"] [Refer] Your referral was sent to Carl.\n[Carl] \"Eve\" referred you with the code " + code("\"Eve\"") + ". [Accept]",
                run("\"Eve\" /refer Carl"));

        // Extra arguments print usage, and only its first line is checked.
        assertTrue(run("Alice /refer Bob Carl").startsWith("[Alice] /refer <player> - offer a player your referral code\n"));
        // The typed name is put into the message, giving "Nobody is not online".
        assertEquals("[Alice] [Refer] Nobody is not online.", run("Alice /refer Nobody"));
        assertEquals("[Alice] [Refer] You cannot refer yourself.", run("Alice /refer Alice"));
        assertEquals("[Server] You must be a player to run this command.", run("/refer Bob"));
        run("Bob /referaccept " + code("Alice"));
        // Once Bob has accepted Alice's code, nobody can refer him, and he cannot refer the player
        // who referred him.
        assertEquals("[Carl] [Refer] Bob has already been referred.", run("Carl /refer Bob"));
        assertEquals("[Bob] [Refer] Alice has already referred you.", run("Bob /refer Alice"));
    }

    @Test
    void acceptingRunsTheRewardsAndMilestones() throws Exception {
        start(false);
        // With no data, the stats show n/a and 0, and getHighestReferrer returns null.
        assertEquals("[CONSOLE] Most referrals: n/a\n[CONSOLE] Referred players: 0", run("/referstat"));
        assertNull(FriendReferral.getAPI().getHighestReferrer());
        // A player built directly and never joined has no data, so both the Player and UUID forms
        // must return false.
        CraftPlayer nobody = new CraftPlayer(server, "Nobody", null);
        assertFalse(FriendReferral.getAPI().hasAlreadyRedeemedCode(nobody));
        assertFalse(FriendReferral.getAPI().hasAlreadyRedeemedCode(nobody.getUniqueId()));
        run("join Alice");
        run("join P1");
        // Order of a successful accept: confirmations to both players, console give commands for
        // both, reward messages, then a broadcast seen by both players and the console.
        assertEquals(String.join("\n", "[Alice] [Refer] The referral is confirmed.", "[P1] [Refer] The referral is confirmed.",
                "[CONSOLE] ran /give Alice diamond 1", "[CONSOLE] ran /give P1 diamond 1",
                "[Alice] You referred P1 and got a diamond.", "[P1] You were referred by Alice and got a diamond.",
                "[Alice] Alice referred P1!", "[P1] Alice referred P1!", "[CONSOLE] Alice referred P1!"),
                run("P1 /referaccept " + code("Alice")));
        assertTrue(FriendReferral.getAPI().isRedeemed(player("Alice"), player("P1")));

        // P2 to P5 raise Alice's count to 2..5. At 3 she gets 1 emerald on top of the diamond; at
        // 5 she gets 5 emeralds and no diamond.
        for (int i = 2; i <= 5; i++) {
            run("join P" + i);
            String rewards = run("P" + i + " /referaccept " + code("Alice"));
            // A boolean assertEquals also checks absence, so no emerald line may appear for i = 2
            // or 4.
            assertEquals(i == 3 || i == 5, rewards.contains("[CONSOLE] ran /give Alice emerald " + (i == 3 ? 1 : 5)), rewards);
            assertEquals(i != 5, rewards.contains("[CONSOLE] ran /give Alice diamond 1"), rewards);
        }

        // Using one's own code is refused as self-referral, and P1's earlier accept is refused
        // before the code's owner matters.
        assertEquals("[Alice] [Refer] You cannot refer yourself.", run("Alice /referaccept " + code("Alice")));
        assertEquals("[P1] [Refer] You have already accepted a referral.", run("P1 /referaccept " + code("P2")));
        assertEquals("[P1] [Refer] No player owns that code.", run("P1 /referaccept NOPE"));
        run("join Dan");
        // Dan's code is taken while he is online. After he quits, his code still names him, but
        // the owner must be online to accept.
        String danCode = code("Dan");
        run("quit Dan");
        assertEquals("[P1] [Refer] Dan is not online.", run("P1 /referaccept " + danCode));
        assertEquals("[CONSOLE] Most referrals: Alice\n[CONSOLE] Referred players: 5", run("/referstat"));
        assertEquals("[P1] [Refer] You are using FriendReferral 2.0.1 by Pat Quill.", run("P1 /referstat ver"));
    }

    @Test
    void aServerWithNoVersionInItsPackageSendsTheOfferAsText() throws Exception {
        // UnversionedServer lives in a package with no version segment; the plug-in logs that NMS
        // is unsupported and sends the offer as plain text.
        server = new UnversionedServer(folder);
        server.load(new File("target/classes"));
        server.enable();
        assertTrue(String.join("\n", server.output).contains("[FriendReferral] NMS is not supported by this version."));
        run("join Alice");
        run("join Bob");
        assertEquals("[Alice] [Refer] Your referral was sent to Bob.\n[Bob] [Refer] Type /referaccept " + code("Alice")
                + " to accept the referral.\n[Bob] [Refer] Do nothing to deny the referral with the code " + code("Alice") + ".", run("Alice /refer Bob"));
    }

    @Test
    void placeholderApiFillsTheRewardsAndAnswersThePlaceholders() throws Exception {
        start(true);
        // The reward message now shows Bob's code, Alice's count and the total referrals, and the
        // give amount becomes the referrer's own count.
        editConfig("'&aYou referred %target% and got a diamond.'",
                "'%friendreferral_code_Bob% %friendreferral_redeem_count_Alice% %friendreferral_total_referrals%'");
        editConfig("give %player% diamond 1", "give %player% diamond %friendreferral_redeem_count%");
        // editConfig only changes the file; reloadPlugin makes the plug-in read it again.
        FriendReferral.getInstance().reloadPlugin();
        run("join Alice");
        run("join Bob");

        String rewards = run("Bob /referaccept " + code("Alice"));
        // Alice's count is already 1 when the rewards run, so the give amount is 1, and her
        // message reads Bob's code, then 1 and 1.
        assertTrue(rewards.contains("[CONSOLE] ran /give Alice diamond 1\n[CONSOLE] ran /give Bob diamond 1\n[Alice] " + code("Bob") + " 1 1"), rewards);
        // Bob's count is 0 since he redeemed but referred nobody. The unknown placeholder stays as
        // typed because setPlaceholders keeps the text when the hook answers null.
        assertEquals(code("Bob") + " 0 Alice %friendreferral_unknown%",
                PlaceholderAPI.setPlaceholders(player("Bob"), "%friendreferral_code% %friendreferral_redeem_count% "
                        + "%friendreferral_highest_referrer% %friendreferral_unknown%"));
    }

    @Test
    void placeholderApiIsNotHookedWhenTheSettingIsOff() throws Exception {
        // Edited before start so the setting is read while enabling; the hook is skipped even
        // though PlaceholderAPI is loaded.
        editConfig("PlaceholderAPI: true", "PlaceholderAPI: false");
        assertTrue(start(true).contains("[FriendReferral] The PlaceholderAPI hook has been disabled."));
        assertFalse(FriendReferral.papiHookActive);
        assertTrue(PlaceholderAPI.HOOKS.isEmpty());
    }

    @Test
    void anOldConfigIsMovedAside() throws Exception {
        // A config-version lower than the packaged 3 makes enabling move the old file aside.
        editConfig("config-version: 3", "config-version: 2");
        assertTrue(start(false).contains("[FriendReferral] Your old configuration has been moved to config-pre2.0.1.yml."));
        assertTrue(new File(folder, "plugins/FriendReferral/config-pre2.0.1.yml").exists());
    }

    @Test
    void refercheckComparesTheServedVersion() throws Exception {
        // No update server is listening at startup, so the check fails with connection refused and
        // enabling continues.
        assertTrue(start(false).contains("[CONSOLE] ERROR  Unable to check for updates. Connection refused"));
        run("join Steve");
        run("op Steve");
        // Each pair is the version served and the console's expected reply. The same or an older
        // version counts as up to date, a newer one is announced, and a non-numeric answer fails
        // number parsing.
        String[][] answers = {
            {"2.0.1", "[CONSOLE] [Refer] This plugin is up to date."},
            {"1.9.9", "[CONSOLE] [Refer] This plugin is up to date."},
            {"2.1.0", "[CONSOLE] [Refer] There is an update available: 2.1.0"},
            {"latest", "[CONSOLE] ERROR  Unable to check for updates. For input string: \"latest\"..."},
        };
        for (String[] answer : answers) {
            // A new HTTPS server using the key store from ../stubs is started for each answer and
            // stopped in finally, so a failed assertion does not leave it running for the next
            // one.
            HttpsServer updates = UpdateServer.start(new File("../stubs/update-server.p12"), answer[0]);
            try {
                assertEquals(answer[1], run("/refercheck"));
            } finally {
                updates.stop(0);
            }
        }
        // With no server listening again, a player is told the error was logged in the console,
        // followed by the cause.
        assertEquals("[Steve] ERROR  Unable to check for updates. This error has been logged in the console. Connection refused...",
                run("Steve /refercheck"));
    }
}
