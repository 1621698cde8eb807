/*
 * Wraps a Visio document object: it reads the document's full name and template into its own
 * CSObject, then hands export, post-export and containment work down to its child processors,
 * which are typically pages. The property lists are static and shared by every instance. process
 * must succeed before the other steps do anything, because each of them returns early while no
 * CSObject exists.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VDocument;
import com.lanronia.visioimport.visio.automationinterface.VObject;

import java.util.Vector;

public class DocumentProcessor extends DataProcessor
{
    /**
     * Built lazily on first construction and then reused by every later DocumentProcessor.
     */
    public static Vector<IVProperty> mPrimaryPropertyList = null;
    public static Vector<IVProperty> mSecondaryPropertyList = null;

    /**
     * Each list is created only while still null, so repeated constructor calls keep the same
     * Vector instances.
     */
    public static void initStaticPropertyLists()
    {
        if (mPrimaryPropertyList == null)
        {
            mPrimaryPropertyList = new Vector<IVProperty>();
            mPrimaryPropertyList.add(new VDocument.FullName());
        }

        if (mSecondaryPropertyList == null)
        {
            mSecondaryPropertyList = new Vector<IVProperty>();
            mSecondaryPropertyList.add(new VDocument.Template());
        }
    }
    
    public DocumentProcessor(VObject vObject)
    {
        super(vObject);
        initStaticPropertyLists();
    }

    public String getType()
    {
        return "Document";
    }

    @Override
    public Vector<IVProperty> getPrimaryPropertyList()
    {
        return mPrimaryPropertyList;
    }

    @Override
    public Vector<IVProperty> getSecondaryPropertyList()
    {
        return mSecondaryPropertyList;
    }

    public boolean process(VObject vObj)
    {
        VisioImport.debugPrint("[Document]");
        
        // Returning here leaves mCSObject null, so export, post-export and inferContainment later
        // do nothing.
        if (vObj.getAutomation() == null)
        {
            return false;
        }
        
        DataProcessingContext ctx = new DataProcessingContext();
        // Set before processing so processData fills this object rather than creating one; calling
        // process again discards earlier properties.
        mCSObject = new CSObject();
        processPrimaryData(vObj);
        // The secondary pass gets a fresh, empty context built just above.
        processSecondaryData(vObj, ctx);
        return true;
    }

    @Override
    public void exportCSObject(ICSObject parent, DataProcessingContext ctx)
    {
        if (getCSObject() == null)
        {
            return;
        }
        
        // The document's own CSObject is never added to parent; each child exports straight into
        // the same parent, in child order.
        Vector<IVisioDataProcessor> pages = getChildren();
        if (pages != null)
        {
            for (int i = 0; i < pages.size(); ++i)
            {
                IVisioDataProcessor page = pages.get(i);
                if (page != null)
                {
                    page.exportCSObject(parent, ctx);
                }
            }
        }
    }

    @Override
    public void postExportCSObject(DataProcessingContext ctx)
    {
        if (getCSObject() == null)
        {
            return;
        }

        Vector<IVisioDataProcessor> pages = getChildren();
        if (pages != null)
        {
            for (int i = 0; i < pages.size(); ++i)
            {
                IVisioDataProcessor page = pages.get(i);
                if (page != null)
                {
                    page.postExportCSObject(ctx);
                }
            }
        }
    }
    
    
    public void inferContainment(DataProcessingContext dataCtx)
    {
        if (getCSObject() == null)
        {
            return;
        }
        Vector<IVisioDataProcessor> pages = getChildren();
        if (pages != null)
        {
            // Children that are not PageProcessor instances are skipped here.
            for(IVisioDataProcessor page : pages)
            {
                if(page instanceof PageProcessor)
                {
                    ((PageProcessor)page).inferContainment(dataCtx);
                }
            }
        }
    }
}
