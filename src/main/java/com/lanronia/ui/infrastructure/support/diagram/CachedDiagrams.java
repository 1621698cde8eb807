package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.utils.FileExtensions;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Two caches keyed by full diagram file path: parsed details, and weakly held diagram models.
 */
public class CachedDiagrams implements FileExtensions {
  private static CachedDiagrams INSTANCE = null;
  /** Cached details of diagrams */
  private HashMap<String, DiagramDetails> m_CachedInfo;  // maps from diagram file fullpath to DiagramDetails
  /** Recently accessed diagram models */
  private HashMap<String, WeakReference<DiagramGM>> m_CachedModels;  // maps from diagram file fullpath to DiagramGM

  private CachedDiagrams() {
    m_CachedInfo = new HashMap<String, DiagramDetails>();
    m_CachedModels = new HashMap<String, WeakReference<DiagramGM>>();
  }

  public static CachedDiagrams instance() {
    if (INSTANCE == null) {
      INSTANCE = new CachedDiagrams();
    }

    return INSTANCE;
  }

  /**
   * Only clears the static slot. The next instance() builds empty caches, while callers still
   * holding the old object keep its maps.
   */
  public void destroy() {
    INSTANCE = null;
  }

  public void flushDiagramGM(String filename) {
    m_CachedModels.remove(filename);
  }

  public void flushDiagramDetails(String filename) {
    m_CachedInfo.remove(filename);
  }

  public DiagramDetails getInfo(String filename) {
    DiagramDetails retVal = null;
    // The filename must not be null. An empty name returns null without reading any file.
    if (filename.length() > 0) {
      retVal = getInfoFromCache(filename);

      if (retVal == null) {
        // doesn't exist in the cache, so read in the file to get the info
        XMLDiagramMemento memento = XMLDiagramMemento.open(filename);

        if (memento != null) {
          retVal = memento.getInfo().getDiagramDetails();
          if (retVal != null) {
            addToCache(filename, retVal);
          }
        }
      }
    }

    return retVal;
  }

  protected DiagramDetails getInfoFromCache(String filename) {
    DiagramDetails retVal = null;
    if (filename.length() > 0) {
      retVal = m_CachedInfo.get(filename);

      if (retVal != null) {
        File file = new File(filename);
        // A cached entry is valid only while the file's modification time equals the stored date.
        // A stale entry is not removed here; getInfo re-reads the file and overwrites it.
        if (file.lastModified() != retVal.getDateModified()) {
          retVal = null;
        }
      }
    }

    return retVal;
  }

  public void addToCache(String filename, DiagramDetails details) {
    if (filename != null && filename.length() > 0 && details != null) {
      if (m_CachedInfo.containsKey(filename)) {
        m_CachedInfo.remove(filename);
      }

      m_CachedInfo.put(filename, details);
    }
  }

  public DiagramGM getDiagramGM(String fileName) {
    // Look up the diagram model reference in the map of weakly referenced diagram models
    WeakReference<DiagramGM> modelRef = m_CachedModels.get(fileName);

    DiagramGM cachedModel = (modelRef != null) ? modelRef.get() : null;
    if (cachedModel != null) {
      // Return the diagram model associated with the specified file that is in the weak cache. 
      return cachedModel;
    }

    // Search for the diagram model in the product diagram manager's cache of dirty, no-longer open diagrams.
    IProductDiagramManager manager = ProductHelper.getProductDiagramManager();

    // An unsaved model of a closed diagram is preferred over the file, so pending edits are not
    // lost to a reload.
    DiagramGM diagramGM = (DiagramGM)manager.getDirtyClosedDiagram(fileName);

    // Does the product diagram manager have a dirty closed diagram model for the specified file?
    if (diagramGM != null) {
      // Yes, found in the product diagram manager's cache  of dirty, no-longer open diagrams.

      addToCache(fileName, diagramGM);

      return diagramGM;
    } else {
      // No, need to load the diagram model from the file. 
      XMLDiagramMemento memento = XMLDiagramMemento.open(fileName);

      if (memento == null) {
        // Nope. That diagram file isn't there. Return null.
        return null;
      }

      // Otherwise, we got back an XMLDiagramMemento so we will return a newly loaded DiagramGM from the file. 
      IDiagramMemento diagramMemento = (IDiagramMemento)memento.getChild("DiagramGM");

      if (diagramMemento == null) {
        return null;
      }

      diagramGM = (DiagramGM)diagramMemento.createElement();
      if (diagramGM == null) {
        return null;
      }

      diagramGM.restoreState(diagramMemento, false);

      addToCache(fileName, diagramGM);

      return diagramGM;
    }
  }

  public void addToCache(String filename, DiagramGM diagram) {
    // Weak references let unused models be collected. A collected or null model leaves an entry
    // that getDiagramGM treats as a miss.
    m_CachedModels.put(filename, new WeakReference<DiagramGM>(diagram));
  }

  /**
   * Lookups under the old name must happen before flushing it. Null details are ignored by
   * addToCache, so only a non-null result moves to the new key.
   */
  public void changeKey(String oldFilename, String newFilename) {
    addToCache(newFilename, getInfo(oldFilename));

    addToCache(newFilename, getDiagramGM(oldFilename));

    flushDiagramGM(oldFilename);
    flushDiagramDetails(oldFilename);
  }
}
