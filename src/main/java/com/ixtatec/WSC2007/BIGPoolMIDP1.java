/*
 * Hosts the game as a MIDlet. The constructor builds the SnookerGame canvas, and startApp shows
 * it, loads the application attributes and saved state, and starts a single game thread whose loop
 * advances frames until runFrame reports an end. Lifecycle calls and the loop share the paused and
 * running flags, and each pause or destroy first writes state through SaveManager. The public
 * static fields pass attributes and failure flags to other classes: SaveManager.saveState checks
 * saveEnabled and sets saveFailed when the record store is full.
 */
package com.ixtatec.WSC2007;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameView;
import unnamed.SaveManager;
import unnamed.SnookerGame;
import unnamed.TileTable;

public class BIGPoolMIDP1 extends MIDlet implements Runnable {
  private Display display;

  /**
   * Volatile because lifecycle callbacks set it from another thread while run spins on it.
   */
  private volatile boolean paused;
  private boolean initialized = false;
  private boolean running = true;

  /**
   * Filled by loadAppProperties from the MIDlet-Name, MIDlet-Vendor and MIDlet-Version attributes.
   */
  public static String appName = null;
  public static String appVendor = null;
  public static String appVersion = null;
  /**
   * Stays null when the catalog attribute is absent, and then openUrl does nothing.
   */
  public static String catalogUrl = null;
  public static long lastTick = 0L;

  public static boolean saveEnabled = true;
  public static boolean saveFailed = false;
  /**
   * Set when platformRequest throws in openUrl.
   */
  public static boolean catalogFailed = false;
  public static boolean interruptPending = false;

  public SnookerGame gameCanvas = null;
  public Thread gameThread = null;

  public BIGPoolMIDP1() {
    this.gameCanvas = new SnookerGame(false);
    this.display = Display.getDisplay(this);
  }

  public void startApp() throws MIDletStateChangeException {
    this.gameCanvas.setFullScreenMode(true);

    // The constructor already created the canvas, so this branch switches it to screen 15;
    // loadAppProperties then reloads saved state and restarts the game through initCanvas.
    if (this.gameCanvas == null)
    {
      this.gameCanvas = new SnookerGame(false);
      this.gameCanvas.startGame();
    } else {
      this.gameCanvas.changeScreen(15);
    }

    loadAppProperties();

    this.display.setCurrent(this.gameCanvas);
    this.paused = false;
    this.running = true;

    // The thread from the first start is kept, so calling startApp again after a pause resumes
    // that loop instead of starting a second one.
    if (this.gameThread != null) {
      return;
    }

    try {
      this.gameThread = new Thread(this);
      this.gameThread.start();
    }
    catch (Exception e)
    {
    }
  }

  public void openUrl(String url)
  {
    // The guard checks catalogUrl, not url; run passes catalogUrl, so the two are the same there.
    if (catalogUrl != null)
    {
      boolean exitRequired;
      try {
        exitRequired = platformRequest(url);
      } catch (ConnectionNotFoundException e) {
        // On failure the screen goes to 0 and both flags are reset, because run paused the loop
        // before calling here.
        catalogFailed = true;
        this.gameCanvas.changeScreen(0);
        this.paused = false;
        this.running = true;
        return;
      } catch (Exception e) {
        catalogFailed = true;
        this.gameCanvas.changeScreen(0);
        this.paused = false;
        this.running = true;
        return;
      }

      // the platform only handles the request once the MIDlet has exited
      if (exitRequired) {
        try {
          destroyApp(true);
        } catch (Exception e) {
        }
      } else {
        this.paused = false;
      }
    }
  }

  /**
   * Saved state is read before initCanvas starts the game; an OutOfMemoryError anywhere here
   * leaves initialized false and is not rethrown.
   */
  private final void loadAppProperties()
  {
    try
    {
      appName = getAppProperty("MIDlet-Name");
      appVendor = getAppProperty("MIDlet-Vendor");
      appVersion = getAppProperty("MIDlet-Version");
      try
      {
        catalogUrl = getAppProperty("UNITYGAMECATALOGURL");
      }
      catch (NullPointerException e)
      {
        catalogUrl = null;
      }
      SaveManager.loadState();
      initCanvas();
      this.initialized = true;
      this.running = true;
    }
    catch (OutOfMemoryError e)
    {
    }
  }

  private final void initCanvas()
  {
    // States 1 and 9 both take the 3-bit field at bits 21 to 23 of GameView.flags, and state 4
    // starts at 0.
    this.gameCanvas.setState(1, TileTable.getLayoutKind(GameView.flags));
    this.gameCanvas.setState(4, 0);
    this.gameCanvas.setState(9, TileTable.getLayoutKind(GameView.flags));
    this.gameCanvas.startGame();
  }

  public final void run()
  {
    // startApp assigns gameThread before starting it, so the attributes and saved state are loaded
    // again on the game thread before the first frame.
    if ((this.gameThread != null) && (this.running))
    {
      loadAppProperties();
    }
    try
    {
      while (this.running)
      {
        while (this.paused);
        int i = this.gameCanvas.runFrame();
        // A result of 0 ends the loop; 18 saves and pauses through pauseApp and then hands
        // catalogUrl to openUrl.
        if (i == 0)
        {
          this.running = false;
        }
        else if (i == 18)
        {
          pauseApp();
          openUrl(catalogUrl);
        }
      }
    } catch (Exception e) {
    }
    catch (Error e)
    {
    }
    finally
    {
      // Runs after a normal end and after any Exception or Error caught above, so the MIDlet is
      // torn down once the loop stops unless destroyApp already ran.
      quit();
    }
  }

  public void pauseApp()
  {
    this.paused = true;
    SaveManager.saveState();
    if (this.gameCanvas != null)
    {
      this.gameCanvas.pauseGame();
    }
    System.gc();
  }

  public void destroyApp(boolean unconditional)
  {
    // Clearing running ends the run loop, and nulling gameCanvas makes the later quit do nothing.
    this.running = false;
    this.paused = true;
    SaveManager.saveState();
    SaveManager.closeStores();
    if (this.gameCanvas != null)
    {
      this.gameCanvas.changeScreen(14);
    }
    this.gameCanvas = null;
    this.initialized = false;
    System.gc();
    notifyDestroyed();
  }

  public void quit()
  {
    if (this.gameCanvas != null) // not when destroyApp has already run, as for a platform request that needs the exit
      destroyApp(true);
  }
}
