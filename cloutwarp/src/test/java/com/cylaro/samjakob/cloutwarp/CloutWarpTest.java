/*
 * Exercises the random-teleport plug-in end to end. It loads the plug-in into a CraftServer rooted
 * at a JUnit temporary folder, feeds it text lines and asserts on the lines the server answers
 * with. Each test calls start first, and run, editConfig and target all rely on the server it
 * assigns. Config edits are literal text replacements in the plug-in's config.yml followed by /rtp
 * reload, so the searched text must match the file's indentation exactly. The last test stops and
 * restarts on the same folder to check what is persisted.
 */
package com.cylaro.samjakob.cloutwarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CloutWarpTest {

    /**
     * JUnit gives each test a fresh empty directory, so config.yml and data.yml written by one
     * test never reach another.
     */
    @TempDir
    File folder;

    CraftServer server;

    /**
     * Takes the directory holding plugin.yml. Steve is opped so that permissions restricted to
     * operators still pass for him. Calling this again after server.stop() gives a new server on
     * the same folder.
     */
    void start(File plugin) throws Exception {
        server = new CraftServer(folder);
        server.load(plugin);
        server.enable();
        server.line("join Steve");
        server.line("op Steve");
    }

    /**
     * Joining with newlines lets a one-line reply compare equal to a plain string, and lets
     * multi-line replies be searched with contains.
     */
    String run(String line) {
        return String.join("\n", server.line(line));
    }

    /**
     * String.replace is literal and replaces every occurrence. If from is absent, the file is
     * rewritten unchanged and nothing signals it.
     */
    static void replace(Path file, String from, String to) throws Exception {
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only called after start has enabled the plug-in, so its folder exists. The reload run as
     * Steve applies the change without a restart.
     */
    void editConfig(String from, String to) throws Exception {
        replace(new File(folder, "plugins/CloutWarp/config.yml").toPath(), from, to);
        run("Steve /rtp reload");
    }

    /** The x and z that the last /rtp teleported to. */
    int[] target(String output) {
        // The (?s) flag lets .* span lines, so the whole output collapses to the two captured
        // tokens. For example, "teleported to world 123.0, 4.0, 456.0\n..." becomes "123.0 456.0".
        // The trailing \n needs a line after the teleport line. If nothing matches, the output is
        // left as is and parsing throws.
        String[] at = output.replaceAll("(?s).*teleported to \\S+ (\\S+), \\S+, (\\S+)\n.*", "$1 $2").split(" ");
        // The cast truncates toward zero, so 123.0 gives 123 and -512.0 gives -512; y is not
        // returned.
        return new int[] {(int) Double.parseDouble(at[0]), (int) Double.parseDouble(at[1])};
    }

    @Test
    void rtpTeleportsToTheGroundOfARandomPlace() throws Exception {
        start(new File("target/classes"));
        // Random teleport starts disabled, so it is toggled on before any /rtp can succeed.
        assertEquals("[Steve] [RTP] Random teleportation is now enabled.", run("Steve /rtp toggle"));
        List<String> lines = server.line("Steve /rtp");
        // A y of 4.0 places the player on the ground. Because the x and z patterns have no sign,
        // both coordinates must be non-negative whole blocks.
        assertTrue(lines.get(0).matches("\\[Steve] teleported to world \\d+\\.0, 4\\.0, \\d+\\.0"), lines.get(0));
        assertEquals(Arrays.asList("[Steve] [RTP] You have been teleported to a random place.",
                "[Steve] effect DAMAGE_RESISTANCE for 40 ticks, amplifier 255",
                "[Steve] effect BLINDNESS for 40 ticks, amplifier 1",
                "[Steve] sound ENTITY_ENDERMEN_TELEPORT"), lines.subList(1, 5));
        // With range off, fifty draws each check that x and z lie in [0, 5000).
        for (int i = 0; i < 50; i++) {
            int[] at = target(run("Steve /rtp"));
            assertTrue(at[0] >= 0 && at[0] < 5000 && at[1] >= 0 && at[1] < 5000);
        }
    }

    @Test
    void rtpIsRefused() throws Exception {
        File plugin = new File(folder, "jar");
        plugin.mkdir();
        for (String name : new String[] {"plugin.yml", "config.yml", "data.yml"}) {
            Files.copy(new File("target/classes", name).toPath(), new File(plugin, name).toPath());
        }
        // Replaces every "default: true", so the permissions default to operators only; Alex, who
        // is not opped, then lacks cloutwarp.use and cloutwarp.toggle.
        replace(new File(plugin, "plugin.yml").toPath(), "default: true", "default: op");
        start(plugin);
        run("join Alex");
        // The disabled check comes before the permission check. Only after Steve's toggle does
        // Alex see the permission message.
        assertEquals("[Alex] [RTP] Random teleportation is disabled.", run("Alex /rtp"));
        run("Steve /rtp toggle");
        assertEquals("[Alex] [RTP] You need the permission cloutwarp.use to do that.", run("Alex /rtp"));
        assertEquals("[Alex] [RTP] You need the permission cloutwarp.toggle to do that.", run("Alex /rtp toggle"));
        // A line with no player name runs as the console, which /rtp refuses.
        assertEquals("[CONSOLE] [RTP] You must be a player to do that!", run("/rtp"));
    }

    @Test
    void worldListsDecideWhereRtpWorks() throws Exception {
        start(new File("target/classes"));
        run("Steve /rtp toggle");
        run("join Alex world_nether");
        String refused = "[Alex] [RTP] Random teleportation is not allowed in this world.";
        // Before any world list is enabled, rtp works in the nether too.
        assertTrue(run("Alex /rtp").contains("[Alex] teleported to world_nether"));

        // The six-space indent must match config.yml, or the replace silently does nothing. With
        // the blacklist on, the nether is refused but world is not.
        editConfig("blacklist:\n      enabled: false", "blacklist:\n      enabled: true");
        assertEquals(refused, run("Alex /rtp"));
        assertTrue(run("Steve /rtp").contains("[Steve] teleported to world "));

        // The blacklist is turned off first so that only the whitelist decides; the nether is
        // again refused while world still works.
        editConfig("blacklist:\n      enabled: true", "blacklist:\n      enabled: false");
        editConfig("whitelist:\n      enabled: false", "whitelist:\n      enabled: true");
        assertEquals(refused, run("Alex /rtp"));
        assertTrue(run("Steve /rtp").contains("[Steve] teleported to world "));
    }

    @Test
    void rangeKeepsRtpBetweenMinAndMaxBlocksFromTheCenterInItsWorld() throws Exception {
        start(new File("target/classes"));
        run("Steve /rtp toggle");
        // Four-space indent, since range sits one level higher in config.yml than the world lists.
        editConfig("range:\n    enabled: false", "range:\n    enabled: true");
        assertEquals("[Steve] [RTP] The center point is set to where you stand.", run("Steve /rtp center"));
        for (int i = 0; i < 50; i++) {
            // Each axis is checked on its own against [500, 1000) in absolute value, measured from
            // 0: x -700 with z 600 passes, x 300 fails.
            for (int offset : target(run("Steve /rtp"))) {
                assertTrue(Math.abs(offset) >= 500 && Math.abs(offset) < 1000, "offset " + offset);
            }
        }
        // Alex's world has no center set, so his draws keep the plain 0..5000 bounds; the center
        // applies only in its own world.
        run("join Alex world_nether");
        for (int i = 0; i < 50; i++) {
            for (int coordinate : target(run("Alex /rtp"))) {
                assertTrue(coordinate >= 0 && coordinate < 5000);
            }
        }
    }

    @Test
    void subcommandsAnswerAndTheirStateSurvivesARestart() throws Exception {
        start(new File("target/classes"));
        assertEquals("[Steve] [RTP]You are using CloutWarp v1.0.", run("Steve /rtp version"));
        assertEquals("[Steve] [RTP] Random teleportation is now enabled.", run("Steve /rtp toggle"));
        assertEquals("[Steve] [RTP] Random teleportation is now disabled.", run("Steve /rtp toggle"));
        // Help prints several lines; server.line is used directly so that only the first line is
        // compared.
        assertEquals("[Steve] /rtp - teleport to a random place", server.line("Steve /rtp help").get(0));
        // Subcommand matching is case-sensitive, so "Help" is unknown.
        assertEquals("[Steve] [RTP] Unknown subcommand, see /rtp help.", run("Steve /rtp Help"));
        // The console gets a different refusal wording for center than for /rtp itself.
        assertEquals("[CONSOLE] [RTP] You must be a player to run that command!", run("/rtp center"));

        run("Steve /rtp toggle");
        // Only the enable message is edited, so the next toggle's disable text stays the same
        // while the following enable shows the reloaded wording.
        editConfig("is now enabled", "is switched on");
        assertEquals("[Steve] [RTP] Random teleportation is now disabled.", run("Steve /rtp toggle"));
        assertEquals("[Steve] [RTP] Random teleportation is switched on.", run("Steve /rtp toggle"));
        // Records where this teleport landed, makes that the center and then disables rtp, so both
        // the center and the off state must come back after the restart.
        int[] at = target(run("Steve /rtp"));
        run("Steve /rtp center");
        run("Steve /rtp toggle");

        server.stop();
        start(new File("target/classes"));
        assertEquals("[Steve] [RTP] Random teleportation is disabled.", run("Steve /rtp"));
        String data = new String(Files.readAllBytes(new File(folder, "plugins/CloutWarp/data.yml").toPath()), StandardCharsets.UTF_8);
        // The center is saved as doubles; since target truncates, a landing at 123 is looked for
        // as "x: 123.0".
        assertTrue(data.contains("x: " + at[0] + ".0") && data.contains("z: " + at[1] + ".0"), data);

        server.stop();
        Path dataFile = new File(folder, "plugins/CloutWarp/data.yml").toPath();
        // Turning each "x: " into "x: [" leaves an unclosed flow sequence, so data.yml no longer
        // parses as YAML.
        replace(dataFile, "x: ", "x: [");
        String broken = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        start(new File("target/classes"));
        assertTrue(server.output.contains("[CONSOLE] Unable to load data file!"));
        server.stop();
        // The byte-for-byte match shows that stopping does not overwrite the unreadable data file.
        assertEquals(broken, new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
    }
}
