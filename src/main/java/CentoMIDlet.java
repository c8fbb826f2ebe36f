/*
 * A MIDlet runs a one-player game on a 10x10 board. Starting from the top-left cell, the player
 * moves to an empty cell three squares away horizontally or vertically, or two squares away
 * diagonally, and each cell reached is numbered in order. The canvas draws the board and passes
 * key presses to the game: LEFT and RIGHT cycle through the possible moves, and FIRE makes the
 * selected move. The midlet holds the state shared with the canvas: the grid, the current position
 * and a list of moves that calcValidPos rebuilds after each move. When no move is left, a Game
 * Over alert appears and the next key press restarts the game through initVars.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class CentoMIDlet extends MIDlet implements CommandListener {

    private Command exitCommand;
    private Command aboutCommand;
    private Display display;
    private Canvas canvas;
    private int number;
    /**
     * Indexed as grid[x][y]. Zero means an empty cell; any other value is the order in which that
     * cell was filled.
     */
    private int [][] grid= new int[10][10];
    /**
     * The constructor replaces this with a twelfth of the canvas width, which leaves two columns
     * right of the board for the score.
     */
    private int cellSize=10;
    private int posx, posy, newx, newy;

    /**
     * Holds the possible moves as x,y pairs. Eight directions give at most 16 ints, and validPosN
     * counts ints, not pairs.
     */
    int validPos[]= new int[16]; 
    int validPosN=0;

    /**
     * Index of the selected pair's x value in validPos. It stays even, so curValid+1 is the
     * matching y.
     */
    int curValid=0;
    /**
     * Set to 1 at game over, so the next key press restarts the game instead of moving.
     */
    int toInitiate=0;

    protected Alert alert;

    public static class MyCanvas extends Canvas  {
       private final CentoMIDlet midlet;

       public MyCanvas(CentoMIDlet midlet) {
           this.midlet = midlet;
       }
       public void paint(Graphics g) {
          g.setColor(255, 255, 255);
          g.fillRect(0, 0, midlet.canvas.getWidth(), midlet.canvas.getHeight());
          g.setColor(0, 0, 0);
          for (int i=0;i<=10;i++) {
             g.drawLine(midlet.cellSize*i, 0, midlet.cellSize*i, midlet.cellSize*10);
             g.drawLine(0, midlet.cellSize*i, midlet.cellSize*10, midlet.cellSize*i);
          }
   
          g.setColor(255,0,0);
          for (int i=0;i<10;i++) {
             for (int j=0;j<10;j++) {
                 if (midlet.grid[i][j]>0) 
                     g.fillRect(midlet.cellSize*i+2, midlet.cellSize*j+2, midlet.cellSize-3, midlet.cellSize-3);
             }
          }
          g.setColor(0,0,255);
          g.drawRect(midlet.cellSize*midlet.newx+1,midlet.cellSize*midlet.newy+1,midlet.cellSize-2,midlet.cellSize-2);
          // number is one more than the last value written, so number-1 is the count of filled
          // cells.
          g.drawString(Integer.toString(midlet.number-1),  midlet.cellSize*10+2, 0, Graphics.TOP|Graphics.LEFT);  
       }
       protected void keyPressed(int keycode) {
           boolean pressedFire=false;
          
           if (midlet.toInitiate==1) {
              midlet.toInitiate=0;
              midlet.initVars();
              midlet.canvas.repaint();
              return;
           }
 
           switch (getGameAction(keycode)) {
               // Moves by 2 because each pair takes two ints. The bounds are wrapped below.
               case LEFT: midlet.curValid-=2; break;
               case RIGHT: midlet.curValid+=2; break;
               case FIRE: pressedFire=true; break;
               default: return;
           }

           if (pressedFire==false) {
              if (midlet.curValid>=midlet.validPosN) 
                midlet.curValid=0;
              if (midlet.curValid<0)
                midlet.curValid=midlet.validPosN-2;
           } else {
              // Fire
              midlet.grid[midlet.newx][midlet.newy]=midlet.number++;
              pressedFire=false;
              midlet.posx=midlet.newx;
              midlet.posy=midlet.newy;
              midlet.calcValidPos();
              // With no empty cell in reach, the game ends with number-1 cells filled.
              if (midlet.validPosN==0) {
                 midlet.alert = new Alert("Game Over", "Score out of 100: " + Integer.toString(midlet.number-1), null, null);
                 midlet.alert.setTimeout(Alert.FOREVER);
                 midlet.display.setCurrent(midlet.alert);
                 midlet.toInitiate=1;
                 return;
              }
           }
           // After FIRE, calcValidPos has reset curValid to 0, so the first new move is selected.
           midlet.newx=midlet.validPos[midlet.curValid];
           midlet.newy=midlet.validPos[midlet.curValid+1];
           midlet.canvas.repaint();
       }
    }
    public CentoMIDlet() {
       display = Display.getDisplay(this);
       exitCommand = new Command("Exit", Command.SCREEN, 1);
       aboutCommand = new Command("About", Command.HELP, 2);
       canvas = new MyCanvas(this);
       canvas.addCommand(exitCommand);
       canvas.addCommand(aboutCommand);
       canvas.setCommandListener(this);

       // For example, a 240-pixel-wide canvas gives 20-pixel cells, a 200-pixel board and the
       // score drawn at x=202.
       cellSize=canvas.getWidth()/12;
       display.setCurrent(canvas);
    }
    public void initVars() {
       // Cell 0,0 already holds 1, so the next move is numbered 2.
       number=2;
       posx=0; posy=0;
       for (int i=0;i<10;i++)
          for (int j=0;j<10;j++)
              grid[i][j]=0;
       grid[0][0]=1;
       calcValidPos();
    }
    /**
     * Checks the eight jumps clockwise from straight up and keeps each one that lands on the board
     * on an empty cell, then selects the first. For example, from 0,0 only 3,0, 2,2 and 0,3 are
     * kept, so validPosN is 6.
     */
    public void calcValidPos() {
       int n=0;
       int i,j;
       i=posx; j=posy-3;
       if (i>=0 && i <10 && j>=0 && j <10 && grid[i][j]==0) { validPos[n++]=i; validPos[n++]=j; }
       i=posx+2; j=posy-2;
       if (i>=0 && i <10 && j>=0 && j <10 && grid[i][j]==0) { validPos[n++]=i; validPos[n++]=j; }
       i=posx+3; j=posy;
       if (i>=0 && i <10 && j>=0 && j <10 && grid[i][j]==0) { validPos[n++]=i; validPos[n++]=j; }
       i=posx+2; j=posy+2;
       if (i>=0 && i <10 && j>=0 && j <10 && grid[i][j]==0) { validPos[n++]=i; validPos[n++]=j; }
       i=posx; j=posy+3;
       if (i>=0 && i <10 && j>=0 && j <10 && grid[i][j]==0) { validPos[n++]=i; validPos[n++]=j; }
       i=posx-2; j=posy+2;
       if (i>=0 && i <10 && j>=0 && j <10 && grid[i][j]==0) { validPos[n++]=i; validPos[n++]=j; }
       i=posx-3; j=posy;
       if (i>=0 && i <10 && j>=0 && j <10 && grid[i][j]==0) { validPos[n++]=i; validPos[n++]=j; }
       i=posx-2; j=posy-2;
       if (i>=0 && i <10 && j>=0 && j <10 && grid[i][j]==0) { validPos[n++]=i; validPos[n++]=j; }
       validPosN=n;
       newx=validPos[0];
       newy=validPos[1];
       curValid=0;
    }

    public void startApp() { 
        // A resume after pauseApp calls startApp again: keep the game in progress.
        if (number==0) initVars();
        canvas.repaint();
    }

    public void pauseApp() { }

    public void destroyApp(boolean unconditional) { }

    public void commandAction(Command c, Displayable s) {
        if (c == exitCommand) {
            destroyApp(false);
            notifyDestroyed();
        } if (c == aboutCommand) {
            // With a FOREVER timeout, the alert stays on screen until the user dismisses it.
            alert = new Alert("About Cento", "Cento is freeware by Jane Doe (jane.doe@mail.example). The game is made of a board divided into 10x10 squares. Goal of the game is to fill as many squares as possible. You start at the top-left and you can move horizontally and vertically by 3 squares or diagonally by 2. The game ends when no more moves are possible. A variant of the game is to try to end filling few squares such as 20.", null, null);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
        }
    }
}
