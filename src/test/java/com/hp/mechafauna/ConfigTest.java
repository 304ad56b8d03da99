/*
 * Checks that a first start writes serverconfig/mechafauna-server.toml with the flying_saucer_boss
 * section, maxHealth 300 and comments. Later starts read the edited file: 700 is taken as given,
 * while 0 and 2000000 both come back as 300. All starts share one temporary run directory, so each
 * edit persists into the next start.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path runDir;

    private Path file() {
        return runDir.resolve("serverconfig/mechafauna-server.toml");
    }

    private void setMaxHealth(String value) throws IOException {
        // Rewrites each "maxHealth = <non-space>" in place, so "maxHealth = 300" becomes
        // "maxHealth = 700".
        Files.writeString(file(), Files.readString(file()).replaceAll("maxHealth = \\S+", "maxHealth = " + value));
    }

    @Test
    void theServerConfigIsWrittenWithDefaultsThenReadFromTheFileWithinItsRange() throws IOException {
        TestWorld.start(runDir);
        String written = Files.readString(file());
        assertTrue(written.contains("[flying_saucer_boss]") && written.contains("maxHealth = 300"), written);
        assertTrue(written.contains("#"), "the comments are written too");

        setMaxHealth("700");
        TestWorld.start(runDir);
        assertEquals(700.0D, MechafaunaConfig.flyingSaucerMaxHealth());

        setMaxHealth("0");
        TestWorld.start(runDir);
        assertEquals(300.0D, MechafaunaConfig.flyingSaucerMaxHealth());
        setMaxHealth("2000000");
        TestWorld.start(runDir);
        assertEquals(300.0D, MechafaunaConfig.flyingSaucerMaxHealth());
    }
}
