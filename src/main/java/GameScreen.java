/*
 * Runs a side-scrolling brawler on a canvas, keeping all game state in static fields that the
 * actors' update methods share. buildStage places the actors from STAGE and makes the bomb and
 * shot pools. The loop thread calls tick, then paints, about every 80 ms. Key events set bit masks
 * that tick hands to the hero. tick, paint and the key handlers all synchronize on the screen, so
 * input, updates and painting never interleave. Once the hero is finished, the world freezes until
 * any key rebuilds the stage.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {

	/**
	 * The hero's feet are held between 5 and 7 cells, so posY stays within 120 to 168.
	 */
	static final int cellSize = 24;
	//格子大小，地面在第5、6行

	static Enemy[] sprites;

	static int heroIndex = 0;

	static Enemy[] bombs;

	static Enemy[] enemyBullets;

	/**
	 * Bits: 1 left, 2 right, 4 up, 8 down, 0x20 attack, 0x10 and 0x200 from keys 1 and 3, 0x40
	 * from key 0, and 0x1000 from the pound key.
	 */
	static int keysHeld = 0;
	//按住的键

	static int keysDown = 0;
	//上一帧之后新按下的键

	static int popupOffset = 0;

	static int popupType = 0;

	/**
	 * Counts ticks while a popup shows. It is cleared on the tick it passes 20, so a popup lasts
	 * 21 ticks.
	 */
	static int popupTimer = 0;

	static boolean showPopup = false;

	static boolean shieldOn = false;
	//主角是否有护盾

	static int stageCounter = 0;

	static int scrollStart = 0;

	/**
	 * The hero's posX is clamped into this range, and the camera into 0 to 640 minus screenWidth.
	 */
	static int scrollEnd = 640;
	//舞台的左右边界

	static int cameraX = 0;

	static int screenWidth;

	// Width, height, health and reach of each kind, by kind number.
	private static final int[][] KINDS = {
		{}, {24, 32, 0, 20}, {24, 32, 30, 20}, {24, 32, 40, 20}, {24, 32, 30, 20}, {24, 32, 30, 20},
		{24, 32, 20, 20}, {8, 8, 0, 0}, {8, 8, 0, 0}, {24, 32, 40, 20}, {}, {24, 24, 0, 0},
		{32, 40, 0, 0}, {20, 20, 0, 0}, {24, 24, 0, 0}
	};

	private static final String[] NAMES = {
		"", "Hero", "Lancer", "Switcher", "Stabber", "Patroller", "Gunner", "Bomb", "Shot",
		"Hatchet", "", "Rock", "Fort", "Box", "Crate"
	};

	// Kind, x, y and start state of each actor on the stage; the hero comes first.
	private static final int[][] STAGE = {
		{1, 30, 144, 0}, {13, 80, 132, 0}, {11, 110, 168, 0}, {9, 190, 156, 0}, {5, 220, 132, 0},
		{13, 250, 156, 6}, {2, 300, 132, 1}, {14, 340, 168, 0}, {3, 390, 132, 0},
		{13, 430, 156, 0}, {4, 480, 144, 0}, {6, 540, 132, 0}, {12, 600, 144, 0}
	};

	private static final String[] POPUPS = {
		"Stamina +10", "Stamina full", "Bomb +1", "Energy full", "Shield on", "Fort throws!", "Shield gone"
	};

	/**
	 * Volatile so the loop thread sees stop's null. run keeps going only while this field holds
	 * its own thread, so stop, or a later start, ends the old loop.
	 */
	private volatile Thread loop;

	public GameScreen() {
		// Every new screen rebuilds all the static stage state, replacing whatever an earlier
		// screen left behind.
		screenWidth = getWidth();
		buildStage();
	}

	//摆好舞台上的角色
	private void buildStage() {
		sprites = new Enemy[STAGE.length];
		for (int i = 0; i < STAGE.length; ++i) {
			sprites[i] = make(STAGE[i][0], STAGE[i][1], STAGE[i][2]);
			// Some actors start in a state other than 0, such as the box at x 250 in state 6 and
			// the lancer in state 1.
			sprites[i].state = STAGE[i][3];
		}
		heroIndex = 0;
		// The hero must stay at index 0 of STAGE to match heroIndex. Here it gets a punch damage
		// of 5 and 3 bombs.
		sprites[heroIndex].damage = 5;
		sprites[heroIndex].bombCount = 3;
		// Four bombs and three shots are made inactive up front, and they are reused rather than
		// allocated during play.
		bombs = pool(7, 4);
		enemyBullets = pool(8, 3);
		clearKeys();
		showPopup = false;
		popupTimer = 0;
		shieldOn = false;
		cameraX = scrollStart;
	}

	private static Enemy make(int kind, int x, int y) {
		// A blank image of the kind's size, from KINDS, so the actor's width and height come from
		// that table.
		Image[] images = { Image.createImage(KINDS[kind][0], KINDS[kind][1]) };
		Enemy e = new Enemy(images, NAMES[kind], x, y, kind);
		e.health = KINDS[kind][2];
		e.reach = KINDS[kind][3];
		return e;
	}

	//count 个未出场的同类角色：炸弹或子弹
	private static Enemy[] pool(int kind, int count) {
		Enemy[] pool = new Enemy[count];
		for (int i = 0; i < count; ++i) {
			pool[i] = make(kind, 0, 0);
			pool[i].active = false;
		}
		return pool;
	}

	static void clearKeys() {
		keysHeld = 0;
		keysDown = 0;
	}

	//一帧：主角、敌人、炸弹、子弹、镜头与提示
	synchronized void tick() {
		Enemy hero = sprites[heroIndex];
		// Once finished, nothing moves and no keys are consumed. keyPressed handles the restart
		// instead.
		if (hero.finished)
			return;
		hero.handleInput();
		// The hero acts before the clamps and before the enemies, so the enemies react to its
		// clamped position in the same tick.
		hero.updateHero();
		//主角不离开舞台与地面
		hero.posX = Math.max(scrollStart, Math.min(scrollEnd, hero.posX));
		hero.posY = Math.max(5 * cellSize, Math.min(7 * cellSize, hero.posY));
		for (int i = 0; i < sprites.length; ++i) {
			// Kinds 1, 7, 8, 11 and 14 have no case here. The hero is updated above, bombs and
			// shots through their pools, and rocks and crates never move.
			switch (sprites[i].type) {
			case 2:
				sprites[i].updateLancer();
				break;
			case 3:
				sprites[i].updateRowSwitcher();
				break;
			case 4:
				sprites[i].updateStabber();
				break;
			case 5:
				sprites[i].updatePatroller();
				break;
			case 6:
				sprites[i].updateArtillerist();
				break;
			case 9:
				sprites[i].updateHatchet();
				break;
			case 12:
				sprites[i].updateFort();
				break;
			case 13:
				sprites[i].updateItemBox();
				break;
			}
		}
		for (int i = 0; i < bombs.length; ++i) {
			bombs[i].updateBomb();
		}
		for (int i = 0; i < enemyBullets.length; ++i) {
			enemyBullets[i].updateRushWave();
		}
		// Centres the camera on the hero within the stage. With a 240-wide screen, a hero at 300
		// gives 180, clamped to 0 to 400.
		cameraX = Math.max(scrollStart, Math.min(scrollEnd - screenWidth, hero.posX - screenWidth / 2));
		// Reset only after every update has run, so all of them see the same new presses.
		keysDown = 0;
		if (showPopup && ++popupTimer > 20) {
			showPopup = false;
			popupTimer = 0;
		}
	}

	protected synchronized void paint(Graphics g) {
		g.setColor(0x6080c0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x907050);
		// Ground colour starts half a cell above row 5, at y 108, and runs to the bottom.
		g.fillRect(0, 5 * cellSize - cellSize / 2, getWidth(), getHeight());
		paintActive(g, sprites);
		paintActive(g, bombs);
		paintActive(g, enemyBullets);
		Enemy hero = sprites[heroIndex];
		g.setColor(0xffffff);
		// The shield ammo is shown only while shieldOn is set.
		g.drawString("HP " + hero.stamina + " EN " + hero.energy + " B " + hero.bombCount
				+ (shieldOn ? " SH " + hero.ammo : ""), 2, 0, Graphics.TOP | Graphics.LEFT);
		if (showPopup) {
			g.setColor(0xffff00);
			// The popup sits one font height above the hero's head, raised further by popupOffset.
			g.drawString(POPUPS[popupType], hero.posX - cameraX, hero.posY - hero.height - g.getFont().getHeight()
					- popupOffset, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (hero.finished) {
			g.setColor(0xff0000);
			g.drawString("GAME OVER", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
		}
	}

	private static void paintActive(Graphics g, Enemy[] actors) {
		for (int i = 0; i < actors.length; ++i) {
			if (actors[i].active)
				actors[i].paint(g, cameraX);
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		// After game over, any key restarts the stage rather than being recorded.
		if (sprites[heroIndex].finished) {
			buildStage();
			return;
		}
		int bit = keyBit(keyCode);
		keysHeld |= bit;
		keysDown |= bit;
	}

	protected synchronized void keyReleased(int keyCode) {
		keysHeld &= ~keyBit(keyCode);
	}

	//按键对应的位：数字键，再看方向与确认键
	private int keyBit(int keyCode) {
		// Numeric keys are matched first, so they keep their own bits even on devices that also
		// map them to game actions. Other keys fall back to getGameAction, and unknown keys give
		// 0.
		switch (keyCode) {
		case KEY_NUM4:
			return 1;
		case KEY_NUM6:
			return 2;
		case KEY_NUM2:
			return 4;
		case KEY_NUM8:
			return 8;
		case KEY_NUM5:
			return 0x20;
		case KEY_NUM1:
			return 0x10;
		case KEY_NUM3:
			return 0x200;
		case KEY_NUM0:
			return 0x40;
		case KEY_POUND:
			return 0x1000;
		}
		switch (getGameAction(keyCode)) {
		case LEFT:
			return 1;
		case RIGHT:
			return 2;
		case UP:
			return 4;
		case DOWN:
			return 8;
		case FIRE:
			return 0x20;
		}
		return 0;
	}

	void start() {
		loop = new Thread(this);
		loop.start();
	}

	void stop() {
		loop = null;
	}

	public void run() {
		Thread self = Thread.currentThread();
		while (loop == self) {
			long started = System.currentTimeMillis();
			tick();
			repaint();
			// serviceRepaints waits for paint to finish, so the frame time below includes
			// painting.
			serviceRepaints();
			// Aims at 80 ms a frame. If tick and paint took 30 ms, it sleeps 50. On an overrun it
			// still sleeps 1 ms.
			long rest = 80 - (System.currentTimeMillis() - started);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
