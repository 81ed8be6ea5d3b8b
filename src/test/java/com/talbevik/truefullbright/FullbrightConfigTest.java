package com.talbevik.truefullbright;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The config file's rules; Surefire runs in target/test-game, so config/ is the tests' own.
 */
class FullbrightConfigTest {
	private static final Path FILE = Path.of("config", "truefullbright.json");
	private static final Path BACKUP = Path.of("config", "truefullbright.json.backup");

	@BeforeEach
	void defaultsAndNoFiles() throws Exception {
		// Files.writeString in the tests fails unless config/ exists.
		Files.createDirectories(FILE.getParent());
		// The config is one shared instance, so each test starts from the defaults whatever the
		// last one changed.
		FullbrightConfig.reset();
		Files.deleteIfExists(FILE);
		Files.deleteIfExists(BACKUP);
	}

	@Test
	void firstLoadWritesTheDefaults() throws Exception {
		FullbrightConfig.load();
		String json = Files.readString(FILE);
		assertTrue(json.contains("\"useGamma\": false") && json.contains("\"brightness\": 15.0"), json);
	}

	@Test
	void handEditedValuesAreClampedAndReversedMinMaxSwapped() throws Exception {
		// Min 80 and max 20 swap to 20..80, brightness 150 clamps to 80, step 0 rises to 0.1 and
		// gamma -3 to 0.
		Files.writeString(FILE, "{\"brightness\": 150, \"minBrightness\": 80, \"maxBrightness\": 20,"
				+ " \"step\": 0, \"defaultGamma\": -3}");
		FullbrightConfig.load();
		FullbrightConfig config = FullbrightConfig.get();
		assertEquals(20.0, config.minBrightness);
		assertEquals(80.0, config.maxBrightness);
		assertEquals(80.0, config.brightness);
		assertEquals(0.1, config.step);
		assertEquals(0.0, config.defaultGamma);
	}

	@Test
	void saveKeepsThePreviousFileAsTheBackup() throws Exception {
		FullbrightConfig.load();
		FullbrightConfig.get().setBrightness(30);
		FullbrightConfig.save();
		// The backup is the file that load wrote, still at the default 15.
		assertTrue(Files.readString(BACKUP).contains("\"brightness\": 15.0"));
		assertTrue(Files.readString(FILE).contains("\"brightness\": 30.0"));
	}

	@Test
	void malformedJsonIsRestoredFromTheBackupOrElseFromDefaults() throws Exception {
		Files.writeString(BACKUP, "{\"brightness\": 42}");
		Files.writeString(FILE, "{\"brightness\": ");
		FullbrightConfig.load();
		assertEquals(42.0, FullbrightConfig.get().brightness);

		// With the backup malformed too, load falls back to the defaults.
		Files.writeString(BACKUP, "not json at all");
		Files.writeString(FILE, "{\"brightness\": ");
		FullbrightConfig.load();
		assertEquals(15.0, FullbrightConfig.get().brightness);
	}

	@Test
	void brightnessStaysWithinMinMaxAndANonPositiveAmountIsOneStep() {
		FullbrightConfig config = FullbrightConfig.get();
		config.minBrightness = 10;
		config.maxBrightness = 20;
		config.setBrightness(50);
		assertEquals(20.0, config.brightness);
		// Each non-positive amount is one step of 1: 20 - 1 - 1 = 18.
		config.decreaseBrightness(0);
		config.decreaseBrightness(-5);
		assertEquals(18.0, config.brightness);
		config.increaseBrightness(3);
		assertEquals(20.0, config.brightness);
		config.decreaseBrightness(30);
		assertEquals(10.0, config.brightness);
	}
}
