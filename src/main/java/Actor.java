/*
 * Holds one figure on the stage and paints it. It keeps the figure's image set, label, foot
 * position, size and per-state frame tables. The constructor takes the width and height from the
 * first image and makes one zero-filled frame array for each state of the kind, using
 * FRAME_COUNTS. paint then draws the image picked by the current state and frame, offset by the
 * camera.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor {

	// Frame counts of each state, by kind: 1 hero, 2 lancer, 3 row switcher, 4 stabber,
	// 5 patroller, 6 artillerist, 7 bomb, 8 artillerist's shot, 9 hatchet, 11 and 14 obstacles,
	// 12 fort, 13 item box.
	private static final int[][] FRAME_COUNTS = {
		{},
		{4, 4, 4, 1, 3, 3, 4, 20, 1, 3, 5, 6, 4, 4, 4, 4, 3, 3},
		{4, 4, 4, 4, 4, 4, 4, 6},
		{4, 4, 14, 11, 6, 4},
		{4, 4, 6, 6, 4},
		{4, 4, 5, 6, 1, 1, 4},
		{4, 4, 6, 4, 4},
		{16},
		{1, 2},
		{4, 4, 6, 6, 4, 4, 4},
		{},
		{1},
		{4, 4, 4, 4, 4, 4, 4},
		{1, 6, 1, 1, 1, 1, 1},
		{1}
	};

	private static final Random random = new Random();

	private Image[] images;

	private String name;

	int posX;

	int posY;
	//脚下的位置

	int width;

	int height;

	int state;

	int frame;

	int[][] animations;
	//每个状态的帧序列

	boolean facingLeft;

	boolean active = true;

	int type;
	//种类

	public Actor(Image[] images, String name, int x, int y, int kind) {
		this.images = images;
		this.name = name;
		width = images[0].getWidth();
		height = images[0].getHeight();
		type = kind;
		// kind must index a row of FRAME_COUNTS, from 0 to 14. Kinds 0 and 10 get no states at
		// all. New frame arrays hold zeros, so each frame points at images[0].
		animations = new int[FRAME_COUNTS[kind].length][];
		for (int i = 0; i < animations.length; ++i) {
			animations[i] = new int[FRAME_COUNTS[kind][i]];
		}
		spawnAt(x, y);
	}

	//min 到 max - 1 之间的随机数
	static int randomBetween(int min, int max) {
		// max must be greater than min, or nextInt throws IllegalArgumentException. For example,
		// randomBetween(2, 6) gives 2, 3, 4 or 5.
		return min + random.nextInt(max - min);
	}

	void spawnAt(int x, int y) {
		posX = x;
		posY = y;
	}

	//画出当前帧与名字，cameraX 为镜头位置
	void paint(Graphics g, int cameraX) {
		// posX is the horizontal centre and posY the feet. With posX 30, width 24 and cameraX 0,
		// left is 18. For a 32-high image at posY 144, the top lands at 112 and the name sits just
		// above it.
		int left = posX - (width >> 1) - cameraX;
		g.drawImage(images[animations[state][frame]], left, posY - height, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.drawString(name, posX - cameraX, posY - height, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
