package com.example.uwuify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loads the plugin on the stand-in server, as at the start, and reads what it prints, colours left out. */
public class UwuifyPluginTest {
    private static final String PLAIN = "stutter-chance: 0\ntext-replace: ['r@w']\nsuffixes: [uwu]\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;

    private void writeConfig(String yaml) throws Exception {
        File config = new File(folder.getRoot(), "Uwuify/config.yml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), yaml);
    }

    private String run(String yaml, String... lines) throws Exception {
        writeConfig(yaml);
        server = new Server(folder.getRoot());
        return then(lines);
    }

    private String then(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                server.line(line);
            }
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
    }

    @Test
    public void enableSavesConfig() throws Exception {
        new Server(folder.getRoot());
        assertTrue(new File(folder.getRoot(), "Uwuify/config.yml").isFile());
    }

    @Test
    public void uwu() throws Exception {
        assertEquals("[CONSOLE] wawe uwu\n[CONSOLE] Usage: /uwu <message>\n", run(PLAIN, "uwu rare", "uwu"));
    }

    @Test
    public void toggleUwu() throws Exception {
        assertEquals("[al] al is now in uwu mode.\n<al> wawe uwu\n[al] al is no longer in uwu mode.\n<al> rare\n",
            run(PLAIN, "join al", "chat al /toggleuwu", "chat al rare", "chat al /toggleuwu", "chat al rare"));
    }

    @Test
    public void globalUwu() throws Exception {
        assertEquals("[CONSOLE] Global uwu mode ON\n<al> wawe uwu\n<bo> wawe uwu\n[CONSOLE] Global uwu mode OFF\n<bo> rare\n",
            run(PLAIN, "join al", "join bo", "globaluwu", "chat al rare", "chat bo rare", "globaluwu", "chat bo rare"));
    }

    @Test
    public void adminToggleLocksAgainstAnyToggleThenUnlocksInUwuMode() throws Exception {
        String locked = " is in locked uwu mode and cannot toggle it off.\n";
        assertEquals("[CONSOLE] al is now in locked uwu mode.\n[al] You have been put in locked uwu mode by an admin!\n"
            + "[al] al" + locked + "[CONSOLE] al" + locked
            + "[CONSOLE] al is now unlocked from uwu mode.\n[al] An admin has unlocked your uwu mode!\n<al> wawe uwu\n[al] al is no longer in uwu mode.\n",
            run(PLAIN, "join al", "admintoggleuwu al", "chat al /toggleuwu", "toggleuwu al", "admintoggleuwu al", "chat al rare", "chat al /toggleuwu"));
    }

    @Test
    public void listUwuShowsOfflineAsUnknown() throws Exception {
        run(PLAIN, "join al", "chat al /toggleuwu");
        assertEquals("[CONSOLE] Players in uwu mode: al\n[CONSOLE] Players in uwu mode: Unknown\n", then("listuwu", "quit al", "listuwu"));
    }

    @Test
    public void reloadReadsChangedConfig() throws Exception {
        run(PLAIN);
        writeConfig("stutter-chance: 0\nsuffixes: [owo]\n");
        assertEquals("[CONSOLE] Configuration reloaded!\n[CONSOLE] rare owo\n", then("reload", "uwu rare"));
    }

    @Test
    public void stutterOnLettersThenReplacementsSplitAtFirstAtSkippingNoAtThenSuffixThenControlsStripped() throws Exception {
        assertEquals("[CONSOLE] H@i 1a  b-b h-h\n", run("stutter-chance: 1\ntext-replace: ['h-h@H@', x]\nsuffixes: [h-h]\n", "uwu hi 1a\u0007  b"));
    }

    @Test
    public void errors() throws Exception {
        assertEquals("[CONSOLE] Usage: /toggleuwu <player>\n[CONSOLE] Player not found\n[CONSOLE] Player not found.\n" + "[bo] No permission\n".repeat(5),
            run(PLAIN, "toggleuwu", "toggleuwu cy", "admintoggleuwu cy", "join bo", "chat bo /toggleuwu al",
                "chat bo /globaluwu", "chat bo /reload", "chat bo /listuwu", "chat bo /admintoggleuwu al"));
    }
}
