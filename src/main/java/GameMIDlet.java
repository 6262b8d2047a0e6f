/*
 * Ties the game canvas to the MIDlet lifecycle. One GameScreen is made on the first startApp and
 * reused afterwards. Each start launches a fresh loop thread, and pause or destroy ends it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {

	private GameScreen screen;

	protected void startApp() {
		if (screen == null)
			screen = new GameScreen();
		Display.getDisplay(this).setCurrent(screen);
		screen.start();
	}

	protected void pauseApp() {
		screen.stop();
	}

	protected void destroyApp(boolean unconditional) {
		screen.stop();
	}
}
