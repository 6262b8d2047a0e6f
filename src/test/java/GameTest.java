/*
 * JUnit tests boot a windowless MicroEmulator device once, so Canvas and Image work outside a
 * phone. Before each test a new GameScreen rebuilds the static stage. only() then removes actors
 * the test does not need. The tests drive the game through keyPressed, keyReleased and tick, and
 * check positions, health, stamina, states, popups and painted pixels.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

// Each job of the game, on the stage that GameScreen builds, driven by its keys and ticks.
public class GameTest {

	private GameScreen screen;

	// The default device with no window, as org.microemu.app.Headless sets it up.
	@BeforeClass
	public static void device() throws Exception {
		// Headless keeps its emulator in a private field, so reflection reaches it to call
		// initParams with the default device.
		Field emulator = Headless.class.getDeclaredField("emulator");
		emulator.setAccessible(true);
		((Common) emulator.get(new Headless())).initParams(new ArrayList(), new DeviceEntry("Default device", null,
				"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
	}

	@Before
	public void stage() {
		screen = new GameScreen();
	}

	private static Enemy hero() {
		return GameScreen.sprites[GameScreen.heroIndex];
	}

	// The stage's actor of this kind and start state.
	private static Enemy find(int kind, int state) {
		for (Enemy e : GameScreen.sprites)
			if (e.type == kind && e.state == state)
				return e;
		throw new AssertionError("no kind " + kind);
	}

	// Leaves only the hero and these actors on the stage.
	private static void only(Enemy... keep) {
		for (Enemy e : GameScreen.sprites)
			e.active = e == hero() || Arrays.asList(keep).contains(e);
	}

	private void ticks(int n) {
		for (int i = 0; i < n; ++i)
			screen.tick();
	}

	/**
	 * The key is new for the first tick only but held for all n ticks.
	 */
	private void hold(int key, int n) {
		screen.keyPressed(key);
		ticks(n);
		screen.keyReleased(key);
	}

	// One press of the attack key, and the ticks that the punch plays for.
	private void punch() {
		// Four ticks in all, which the tests treat as one whole punch.
		hold(Canvas.KEY_NUM5, 1);
		ticks(3);
	}

	@Test
	public void walkingMovesFourSidewaysAndTwoUpAndAnObstacleStopsIt() {
		Enemy hero = hero(), rock = find(11, 0);
		only();
		hold(Canvas.KEY_NUM6, 3);
		// Starting at 30, three ticks at 4 pixels give 42.
		assertEquals(42, hero.posX);
		hold(Canvas.KEY_NUM2, 3);
		// Up is 2 pixels a tick, so from 144 three ticks give 138.
		assertEquals(138, hero.posY);
		rock.active = true;
		rock.spawnAt(hero.posX + 30, hero.posY + 8);
		hold(Canvas.KEY_NUM6, 10);
		int stopped = hero.posX;
		// The hero's right edge must stop at or before the rock's left edge, and more walking
		// leaves it there.
		assertTrue(stopped + hero.width / 2 <= rock.posX - rock.width / 2);
		hold(Canvas.KEY_NUM6, 3);
		assertEquals(stopped, hero.posX);
	}

	@Test
	public void dashMovesFivePixelsATick() {
		Enemy hero = hero();
		only();
		hold(Canvas.KEY_NUM3, 3);
		// Key 3 dashes right, so three ticks at 5 pixels move 30 to 45. Key 1 then dashes left,
		// and two ticks move back to 35.
		assertEquals(45, hero.posX);
		hold(Canvas.KEY_NUM1, 2);
		assertEquals(35, hero.posX);
	}

	@Test
	public void punchesHurtAndThreeInARowKnockALancerDownThatThenRetreatsUpToACrate() {
		Enemy hero = hero(), lancer = find(2, 1), crate = find(14, 0);
		only(lancer);
		lancer.spawnAt(hero.posX + 25, hero.posY);
		ticks(1);
		punch();
		// Each hit takes the hero's damage of 5 from the lancer's 30 health. State 7 is the hit
		// reaction and state 4 follows the third hit in a row.
		assertEquals(7, lancer.state);
		assertEquals(30 - 5, lancer.health);
		punch();
		punch();
		assertEquals(4, lancer.state);
		ticks(6);
		crate.active = true;
		// A crate just behind the retreating lancer must hold it in place.
		crate.spawnAt(lancer.posX + 26, lancer.posY + 4);
		int x = lancer.posX;
		ticks(10);
		assertEquals(x, lancer.posX);
	}

	@Test
	public void specialAttackNeeds120EnergyAndTakesIt() {
		Enemy hero = hero();
		only();
		hold(Canvas.KEY_POUND, 1);
		assertEquals(7, hero.state);
		// The hero starts with 220 energy, and the special takes 120. The 100 left is under 120,
		// so the second press leaves the hero in state 0.
		assertEquals(220 - 120, hero.energy);
		ticks(20);
		hold(Canvas.KEY_POUND, 1);
		assertEquals(0, hero.state);
		assertEquals(100, hero.energy);
	}

	@Test
	public void aBombHurtsTheEnemyItLandsOnDestroysTheFortAndGivesTheHeroABoxReward() {
		Enemy hero = hero(), switcher = find(3, 0), fort = find(12, 0), box = find(13, 0);
		only(switcher, fort, box);
		hold(Canvas.KEY_NUM0, 3);
		assertEquals(2, hero.bombCount);
		// After the throw the count is 2, and the test expects the active bomb at that index.
		Enemy bomb = GameScreen.bombs[hero.bombCount];
		assertTrue(bomb.active);
		ticks(12 - bomb.frame);
		assertTrue(bomb.posX > hero.posX + 60);
		switcher.spawnAt(bomb.posX, bomb.posY);
		fort.spawnAt(bomb.posX + 10, bomb.posY);
		box.spawnAt(bomb.posX - 10, bomb.posY);
		box.state = 2;
		ticks(10);
		// The bomb takes 50 from the switcher's 40, leaving -10. The fort is removed, and the box
		// in state 2 adds 10 to the starting 160 stamina.
		assertEquals(40 - 50, switcher.health);
		assertFalse(fort.active);
		assertFalse(box.active);
		assertEquals(160 + 10, hero.stamina);
		hero.bombCount = 0;
		// With no bombs left, key 0 must neither change state nor launch a bomb.
		hold(Canvas.KEY_NUM0, 3);
		assertEquals(0, hero.state);
		for (Enemy b : GameScreen.bombs)
			assertFalse(b.active);
	}

	@Test
	public void aHitOpensABoxAndAHitOnItsRewardGivesIt() {
		Enemy hero = hero(), box = find(13, 0);
		only(box);
		box.spawnAt(hero.posX + 20, hero.posY);
		hero.stamina = 100;
		hero.energy = 0;
		hero.bombCount = 0;
		punch();
		assertEquals(1, box.state);
		ticks(6);
		int reward = box.state;
		assertTrue(reward >= 2 && reward <= 5);
		punch();
		assertFalse(box.active);
		assertTrue(GameScreen.showPopup);
		// Reward states 2 to 5 map to popups 0 to 3: stamina +10, stamina full at 220, one bomb,
		// and energy full at 220. got picks the stat that matches each.
		assertEquals(reward - 2, GameScreen.popupType);
		int[] got = { hero.stamina, hero.stamina, hero.bombCount, hero.energy };
		assertEquals(new int[] { 110, 220, 1, 220 }[reward - 2], got[reward - 2]);
		// 25 ticks pass the popup's 21-tick life.
		ticks(25);
		assertFalse(GameScreen.showPopup);
	}

	@Test
	public void theShieldGivesAChargedBlowAndGoesWithItsAmmo() {
		Enemy hero = hero(), shield = find(13, 6), stabber = find(4, 0);
		only(shield);
		shield.spawnAt(hero.posX + 20, hero.posY);
		punch();
		assertFalse(shield.active);
		assertTrue(hero.shielded);
		assertTrue(GameScreen.shieldOn);
		// A box in state 6 gives a shield with 50 ammo and puts the hero in state 12.
		assertEquals(50, hero.ammo);
		assertEquals(12, hero.state);
		stabber.active = true;
		stabber.spawnAt(hero.posX + 40, hero.posY);
		// With ammo cut to 2, the next attack becomes the charged blow: state 13, damage 30. It
		// then uses up the shield, shows popup 6 and restores damage 5.
		hero.ammo = 2;
		hold(Canvas.KEY_NUM5, 1);
		assertEquals(13, hero.state);
		assertEquals(30, hero.damage);
		ticks(3);
		assertEquals(30 - 30, stabber.health);
		assertFalse(hero.shielded);
		assertFalse(GameScreen.shieldOn);
		assertEquals(6, GameScreen.popupType);
		assertEquals(5, hero.damage);
		hero.shielded = true;
		GameScreen.shieldOn = true;
		hold(Canvas.KEY_NUM5, 1);
		// With the shield flags set again, an attack plays state 17, which clears shieldOn at once
		// and shielded three ticks later.
		assertEquals(17, hero.state);
		assertFalse(GameScreen.shieldOn);
		ticks(3);
		assertFalse(hero.shielded);
		assertEquals(0, hero.state);
	}

	@Test
	public void hitsTakeStaminaOnTheirDamageFramesAndAtZeroTheGameIsOverUntilAKey() {
		Enemy hero = hero(), lancer = find(2, 1);
		only(lancer);
		lancer.spawnAt(hero.posX + 60, hero.posY);
		// Waits for state 9, the hero being hit. Stamina then drops by 20 on each of the next two
		// ticks only.
		for (int i = 0; i < 50 && hero.state != 9; ++i)
			screen.tick();
		int stamina = hero.stamina;
		ticks(1);
		assertEquals(stamina - 20, hero.stamina);
		ticks(1);
		assertEquals(stamina - 40, hero.stamina);
		ticks(1);
		assertEquals(stamina - 40, hero.stamina);
		hero.stamina = 10;
		for (int i = 0; i < 200 && !hero.finished; ++i)
			screen.tick();
		assertTrue(hero.finished);
		assertFalse(hero.active);
		// The key rebuilds the stage, so a new hero with 160 stamina replaces the finished one.
		screen.keyPressed(Canvas.KEY_NUM5);
		assertNotSame(hero, hero());
		assertFalse(hero().finished);
		assertEquals(160, hero().stamina);
	}

	@Test
	public void eachEnemyKindAttacksTheHeroNearItAndDiesAtZeroHealth() {
		for (int kind : new int[] { 2, 3, 4, 5, 9, 12 }) {
			stage();
			// The only lancer in STAGE starts in state 1.
			Enemy enemy = find(kind, kind == 2 ? 1 : 0);
			only(enemy);
			enemy.spawnAt(hero().posX + 40, hero().posY);
			for (int i = 0; i < 300 && hero().state != 9; ++i)
				screen.tick();
			assertEquals("kind " + kind, 9, hero().state);
		}
		// the fort, the last kind, threw with its popup
		assertTrue(GameScreen.showPopup);
		assertEquals(5, GameScreen.popupType);
		stage();
		Enemy hero = hero(), artillerist = find(6, 0), shot = GameScreen.enemyBullets[0];
		only(artillerist);
		artillerist.spawnAt(hero.posX + 75, hero.posY);
		for (int i = 0; i < 50 && !shot.active; ++i)
			screen.tick();
		int x = shot.posX;
		ticks(1);
		// The artillerist's shot moves 10 pixels toward the hero each tick.
		assertEquals(x - 10, shot.posX);
		for (int i = 0; i < 10 && hero.state != 9; ++i)
			screen.tick();
		ticks(3);
		assertEquals(160 - 40, hero.stamina);
		stage();
		Enemy stabber = find(4, 0);
		only(stabber);
		stabber.spawnAt(hero().posX + 20, hero().posY);
		stabber.health = 5;
		punch();
		ticks(10);
		assertFalse(stabber.active);
	}

	@Test
	public void walkingEnemiesStopAtAnObstacleOnEitherSide() {
		for (int kind = 3; kind <= 5; ++kind) {
			for (int side = -1; side <= 1; side += 2) {
				stage();
				Enemy enemy = find(kind, 0), crate = find(14, 0);
				only(enemy, crate);
				int x = 300;
				enemy.spawnAt(x, 144);
				// The crate sits 26 pixels on one side of the enemy, and the hero 80 pixels out on
				// that same side. The enemy may drift at most 2 pixels toward the crate.
				crate.spawnAt(x + 26 * side, 148);
				hero().spawnAt(x + 80 * side, 144);
				ticks(30);
				assertTrue("kind " + kind + " side " + side, side * (enemy.posX - x) <= 2);
			}
		}
	}

	@Test
	public void theScreenPaintsTheStatusLineAPopupAndGameOver() {
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(image.getGraphics());
		assertTrue(has(image, 0xffffff, 0, 12));
		assertFalse(has(image, 0xffff00, 0, image.getHeight()));
		assertFalse(has(image, 0xff0000, 0, image.getHeight()));
		GameScreen.showPopup = true;
		GameScreen.popupType = 6;
		hero().finished = true;
		screen.paint(image.getGraphics());
		assertTrue(has(image, 0xffff00, 0, image.getHeight()));
		assertTrue(has(image, 0xff0000, 0, image.getHeight()));
	}

	private static boolean has(Image image, int color, int top, int bottom) {
		// Reads rows top to bottom-1 of the image and matches the colour with alpha masked off.
		// The status line is checked in rows 0 to 11.
		int[] rgb = new int[image.getWidth() * (bottom - top)];
		image.getRGB(rgb, 0, image.getWidth(), 0, top, image.getWidth(), bottom - top);
		for (int p : rgb)
			if ((p & 0xffffff) == color)
				return true;
		return false;
	}
}
