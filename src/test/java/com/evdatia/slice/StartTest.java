/*
 * Starts the game on an empty folder, checks that the game scene is shown and that the font and
 * text bundle loaded, then starts again from the save left there.
 */
package com.evdatia.slice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startsLoadsAndStartsAgainFromItsSave() throws Exception {
		GameRunner runner = GameRunner.start(folder.getRoot());
		assertSame(runner.game.m_gameScene, runner.game.getScreen());
		assertNotNull(Assets.s_font);
		assertNotNull(Assets.s_bundle.get("tapPlay"));
		runner.exit();

		runner = GameRunner.start(folder.getRoot());
		assertSame(runner.game.m_gameScene, runner.game.getScreen());
		runner.exit();
	}
}
