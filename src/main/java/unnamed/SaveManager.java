/*
 * Persists options, career, unlocks, high breaks and record state as a single record in the
 * WSC2007.rms record store. Each save or load opens the store, reads or writes the whole record as
 * the five sections back to back in that fixed order, and closes the store again, so the offsets
 * in saveState, loadState and restoreSection must agree. If the store cannot be opened, it is
 * created with an empty record and default values are written into it.
 */
package unnamed;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class SaveManager
{
  private static boolean storeReady;
  private static RecordStore store;
  /**
   * Id of the single save record; openStore takes it to be the last id handed out.
   */
  private static int recordId = 1;
  private static byte[] buffer;
  /**
   * MIDP keeps a store open until closeRecordStore has been called once for each open, so every
   * successful open is counted and closeStores closes that many times.
   */
  private static int openCount = 0;

  public static ToggleState options = new ToggleState();
  public static ScoreTable highBreaks = new ScoreTable();
  public static Levels career = new Levels();
  public static RecordState recordState = new RecordState();
  public static FlagStore unlocks = new FlagStore();

  private static void createStore()
  {
    try
    {
      store = RecordStore.openRecordStore("WSC2007.rms", true);
      openCount += 1;
      // The empty record only reserves the id for initStates to fill. The saveState nested in
      // initStates opens the store again, so openCount reaches 2 before closeStores brings it back
      // to 0.
      recordId = store.addRecord(null, 0, 0);
    }
    catch (RecordStoreException e)
    {
      storeReady = false;
      return;
    }
    initStates();
    storeReady = true;
  }

  public static void openStore()
  {
    try
    {
      store = RecordStore.openRecordStore("WSC2007.rms", false);
      storeReady = true;
      openCount += 1;
      recordId = (store.getNextRecordID() - 1);
    }
    catch (RecordStoreException e) {
      storeReady = false;
      createStore();
    }
  }

  public static void initStates()
  {
    options.reset();
    career.reset();
    unlocks.initDefaults();
    highBreaks.init();
    saveState();
  }

  public static void updateTables() {
    unlocks.resetAll();
  }

  public static void closeStores()
  {
    for (int i = 0; i < openCount; i++) {
      try {
        store.closeRecordStore();
      } catch (RecordStoreException e) {
      }
    }
    openCount = 0;
  }

  /**
   * Returns false only when the store is full; other failures report true, and with saveEnabled
   * false it returns true without writing.
   */
  public static boolean saveState()
  {
    if (!BIGPoolMIDP1.saveEnabled) {
      return true;
    }

    openStore();
    try {
      // options.getVersion and unlocks.getSaveVersion serve as the byte lengths of those sections
      // here, as in every offset below.
      buffer = new byte[options.getVersion() + career.getSize() + unlocks.getSaveVersion() + highBreaks.getSize() + recordState.getSize() + 0];
      int i = 0;

      options.save(buffer, 0);
      i += options.getVersion();

      career.save(buffer, i);
      i += career.getSize();

      unlocks.save(buffer, i);
      i += unlocks.getSaveVersion();

      highBreaks.writeTo(buffer, i);
      i += highBreaks.getSize();

      recordState.save(buffer, i);
    }
    catch (Exception e) {
      return true;
    }
    try {
      store.setRecord(recordId, buffer, 0, buffer.length);
      buffer = null;
    }
    catch (RecordStoreFullException e) {
      closeStores();
      BIGPoolMIDP1.saveFailed = true;
      storeReady = false;
      return false;
    }
    catch (Exception e) {
      return true;
    } finally {
      // Closes on every path; after the full-store case the counter is already 0, so this second
      // call does nothing.
      closeStores();
    }
    return true;
  }

  public static void loadState()
  {
    openStore();
    try {
      buffer = store.getRecord(recordId);
      if (buffer == null)
      {
        // A record that holds no data comes back as null, so nothing is loaded and every section
        // keeps its current values.
        return;
      }
      int i = 0;

      options.load(buffer, 0);
      i += options.getVersion();

      career.load(buffer, i);
      i += career.getSize();

      unlocks.load(buffer, i);
      i += unlocks.getSaveVersion();

      highBreaks.readFrom(buffer, i);
      i += highBreaks.getSize();

      recordState.load(buffer, i);

      buffer = null;
    }
    catch (RecordStoreException e) {
      // Sections read before a failure keep their loaded values.
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    finally
    {
      closeStores();
    }
  }

  /**
   * Section 0 reloads all five sections, 1 reloads only the record state after the first four, and
   * 3 reloads only career after options; 2 and any other value read the record but load nothing.
   */
  public static void restoreSection(int section)
  {
    openStore();
    try {
      buffer = store.getRecord(recordId);
      if (buffer == null)
      {
        return;
      }
      int i = 0;

      switch (section) {
      case 0:
        options.load(buffer, 0);
        i += options.getVersion();

        career.load(buffer, i);
        i += career.getSize();

        unlocks.load(buffer, i);
        i += unlocks.getSaveVersion();

        highBreaks.readFrom(buffer, i);
        i += highBreaks.getSize();

        recordState.load(buffer, i);
        break;
      case 1:
        i = options.getVersion() + career.getSize() + unlocks.getSaveVersion() + highBreaks.getSize();

        recordState.load(buffer, i);
        break;
      case 2:
        break;
      case 3:
        i += options.getVersion();
        career.load(buffer, i);
      }

      buffer = null;
    }
    catch (RecordStoreException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    finally
    {
      closeStores();
    }
  }
}
