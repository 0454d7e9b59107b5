/*
 * Tests the reward-code plug-in in a CraftServer on a temporary folder, with an operator, Steve,
 * and a plain player, Alex. generate runs the generate command as Steve and takes the code from
 * the second reply line; the redeem, reload and restart tests then use that code. Config edits are
 * text replacements in the plug-in's config.yml that take effect only after /rewardcodes reload.
 */
package com.cylaro.samjakob.rewardcodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RewardCodesTest {

    /**
     * Alex has no permissions, so with verbose messages off every /rewardcodes form he sends
     * answers with this help.
     */
    static final String HELP = "[Alex] /rewardcodes generate [reward] - generate a code\n"
            + "[Alex] /rewardcodes reload - reload the configuration\n[Alex] /redeem <code> - redeem a code";

    @TempDir
    File folder;

    CraftServer server;

    void start() throws Exception {
        server = new CraftServer(folder);
        server.load(new File("target/classes"));
        server.enable();
        server.line("join Steve");
        server.line("join Alex");
        server.line("op Steve");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    String run(String line) {
        return String.join("\n", server.line(line));
    }

    void editConfig(String from, String to) throws Exception {
        Path config = new File(folder, "plugins/RewardCodes/config.yml").toPath();
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Generates a code as Steve and returns it. */
    String generate(String args) {
        // args carries its own leading space, and "" gives the random-reward form. Exactly two
        // lines are required, and the code is what follows the fixed prefix on the second one.
        String[] lines = run("Steve /rewardcodes generate" + args).split("\n");
        assertEquals(2, lines.length);
        return lines[1].substring("[Steve] [RewardCodes] The code is ".length());
    }

    @Test
    void generateMakesACodeForARandomOrNamedReward() throws Exception {
        start();
        String generated = run("Steve /rewardcodes generate");
        // Codes use only 0-9 and A-V, and a random reward is one of the two configured, diamonds
        // or coins.
        assertTrue(generated.matches("\\[Steve] \\[RewardCodes] Generating a code for the reward (diamonds|coins)\\.\\.\\.\n"
                + "\\[Steve] \\[RewardCodes] The code is [0-9A-V]+"), generated);
        String code = generate(" coins");
        // Each code keys a section of the plug-in's data that holds its reward name.
        assertEquals("coins", Main.getData().getString(code + ".reward"));
        assertEquals("[Steve] [RewardCodes] There is no reward called gold.", run("Steve /rewardcodes generate gold"));
    }

    @Test
    void redeemGivesTheRewardOncePerPlayer() throws Exception {
        start();
        String code = generate(" coins");
        // Thanks come first, then the reward's console commands run in order, with the player's
        // name filled in.
        assertEquals("[Alex] [RewardCodes] Thank you Alex, your code is redeemed!\n[CONSOLE] ran /eco give Alex 100\n[CONSOLE] ran /say Alex got 100 coins",
                run("Alex /redeem " + code));
        assertEquals("[Alex] [RewardCodes] You have already redeemed this code.", run("Alex /redeem " + code));
        // Redemption is limited per player, not per code: Steve can still use the code Alex
        // redeemed.
        assertTrue(run("Steve /redeem " + code).contains("[CONSOLE] ran /eco give Steve 100"));
        assertEquals("[Alex] [RewardCodes] That code does not exist.", run("Alex /redeem NOPE"));
        // No argument gives both the unknown-command line and the usage line.
        assertEquals("[Alex] [RewardCodes] Unknown command.\n[Alex] [RewardCodes] Usage: /redeem <code>", run("Alex /redeem"));
        assertEquals("[CONSOLE] RewardCodes  You must be a player!", run("/redeem " + code));
        assertEquals("[CONSOLE] RewardCodes  You must be a player!", run("/rewardcodes generate"));

        server.stop();
        start();
        // The redemption mark survives the restart.
        assertEquals("[Alex] [RewardCodes] You have already redeemed this code.", run("Alex /redeem " + code));
    }

    @Test
    void reloadReadsTheConfigAgainAndSavesTheCodes() throws Exception {
        start();
        String code = generate(" diamonds");
        // After the edit and reload, the next redeem gives 9 diamonds, and the generated code is
        // found in data.yml on disk.
        editConfig("give {player} diamond 5", "give {player} diamond 9");
        assertEquals("[Steve] [RewardCodes] The configuration has been reloaded.", run("Steve /rewardcodes reload"));
        assertTrue(new String(Files.readAllBytes(new File(folder, "plugins/RewardCodes/data.yml").toPath()), StandardCharsets.UTF_8).contains(code));
        assertTrue(run("Alex /redeem " + code).endsWith("[CONSOLE] ran /give Alex diamond 9"));

        // With config.yml deleted, reload falls back to the packaged default of 5 diamonds.
        Files.delete(new File(folder, "plugins/RewardCodes/config.yml").toPath());
        run("Steve /rewardcodes reload");
        assertTrue(run("Steve /redeem " + code).endsWith("[CONSOLE] ran /give Steve diamond 5"));
    }

    @Test
    void refusalsAreDetailedOnlyWhenVerbose() throws Exception {
        start();
        assertEquals(HELP, run("Alex /rewardcodes"));
        assertEquals(HELP, run("Alex /rewardcodes generate"));
        assertEquals(HELP, run("Alex /rewardcodes reload"));
        assertEquals(HELP, run("Alex /rewardcodes what"));
        // An operator gets the detailed unknown-command reply, while Alex gets only the help.
        assertEquals("[Steve] [RewardCodes] Unknown command.\n[Steve] [RewardCodes] Usage: /rewardcodes <generate [reward]|reload>",
                run("Steve /rewardcodes what"));

        // Verbose mode makes refusals name the missing permission.
        editConfig("verbose-messages: false", "verbose-messages: true");
        run("Steve /rewardcodes reload");
        assertEquals("[Alex] [RewardCodes] You need the permission rewardcodes.generate to do that.", run("Alex /rewardcodes generate"));
        assertEquals("[Alex] [RewardCodes] You need the permission rewardcodes.reload to do that.", run("Alex /rewardcodes reload"));
    }
}
