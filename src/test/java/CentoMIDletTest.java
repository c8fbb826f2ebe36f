/*
 * Launches CentoMIDlet in headless MicroEmulator and plays it through its canvas keys and soft
 * keys. Each test checks the candidate list (validPos, validPosN, curValid) or the alert shown.
 * Helpers wait for the display to switch, turn game actions into key codes and find commands by
 * label.
 */
import static org.junit.Assert.*;

import java.util.Enumeration;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts the real MIDlet in MicroEmulator, as a phone does, and plays it through its display and keys. */
public class CentoMIDletTest {

    private CentoMIDlet midlet;
    private DisplayAccess display;
    private CentoMIDlet.MyCanvas canvas;

    @Before
    public void start() throws InterruptedException {
        // The options pick an in-memory record store and the system class loader, then name the
        // MIDlet class to run.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "CentoMIDlet"});
        midlet = (CentoMIDlet) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // If no canvas appears in time, the cast of a null current screen leaves canvas null,
        // which the first test catches.
        canvas = (CentoMIDlet.MyCanvas) current(CentoMIDlet.MyCanvas.class);
    }

    /** Display.setCurrent reaches the phone's display a moment later: waits for it. */
    private Displayable current(Class type) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds. On timeout it returns whatever is
        // current, so the caller's cast or assert fails instead of hanging.
        for (int i = 0; i < 100 && !type.isInstance(display.getCurrent()); i++) {
            Thread.sleep(50);
        }
        return display.getCurrent();
    }

    private void press(int gameAction) {
        // getKeyCode gives the device's code for the action, so keyPressed gets what a real key
        // would send.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    private void assertCandidates(int... xy) {
        // validPosN counts ints, two per candidate: (3,0),(2,2),(0,3) gives 6.
        assertEquals(xy.length, midlet.validPosN);
        for (int i = 0; i < xy.length; i++) {
            assertEquals("validPos[" + i + "]", xy[i], midlet.validPos[i]);
        }
    }

    private void softKey(String label) {
        // Fires the first command on the current screen whose label matches, as a soft-key press
        // would.
        for (Enumeration e = display.getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
            Command command = ((CommandUI) e.nextElement()).getCommand();
            if (command.getLabel().equals(label)) {
                display.commandAction(command, display.getCurrent());
                return;
            }
        }
        fail("no soft key " + label);
    }

    @Test
    public void startShowsTheBoardWithTheFirstCandidatePicked() {
        assertNotNull(canvas);
        assertCandidates(3, 0, 2, 2, 0, 3);
        assertEquals(0, midlet.curValid);
    }

    @Test
    public void leftAndRightPickAmongTheCandidatesAndWrapAndOtherKeysChangeNothing() {
        // UP is ignored. RIGHT moves curValid one x,y pair, 0 to 2 to 4, then wraps to 0. LEFT
        // from 0 wraps to 4.
        press(Canvas.RIGHT);
        press(Canvas.UP);
        assertEquals(2, midlet.curValid);
        assertCandidates(3, 0, 2, 2, 0, 3);
        press(Canvas.RIGHT);
        assertEquals(4, midlet.curValid);
        press(Canvas.RIGHT);
        assertEquals(0, midlet.curValid);
        press(Canvas.LEFT);
        assertEquals(4, midlet.curValid);
    }

    @Test
    public void fireFillsThePickedCellAndOffersItsEmptyTargetsAndAResumeKeepsThem() throws Exception {
        press(Canvas.FIRE);
        // From (3,0); the way back to (0,0) is filled.
        assertCandidates(6, 0, 5, 2, 3, 3, 1, 2);
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertCandidates(6, 0, 5, 2, 3, 3, 1, 2);
        assertEquals(0, midlet.curValid);
    }

    @Test
    public void gameOverShowsTheScoreAndTheNextKeyStartsANewBoard() throws InterruptedException {
        int fires = 0;
        // The cap of 100 presses keeps a board that never ends from looping forever.
        while (midlet.validPosN > 0 && fires < 100) {
            press(Canvas.FIRE);
            fires++;
        }
        Alert alert = (Alert) current(Alert.class);
        assertEquals("Game Over", alert.getTitle());
        // The score is one more than the presses that filled a cell.
        assertEquals("Score out of 100: " + (fires + 1), alert.getString());
        press(Canvas.FIRE);
        assertEquals(0, midlet.toInitiate);
        assertCandidates(3, 0, 2, 2, 0, 3);
    }

    @Test
    public void aboutShowsTheAboutAlert() throws InterruptedException {
        softKey("About");
        assertEquals("About Cento", current(Alert.class).getTitle());
    }

    @Test
    public void exitEndsTheMIDlet() {
        softKey("Exit");
        // After Exit the MIDlet has no context left.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
