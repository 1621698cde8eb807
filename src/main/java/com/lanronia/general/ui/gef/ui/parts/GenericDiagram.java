/*
 * Diagram editor for generic diagrams that supplies its element, edit part and relation factories
 * and its preference store, each created lazily on first request. These are held in static fields,
 * so once created they are shared by every editor instance. Opening an input switches the diagram
 * to manual connection routing, and copy and paste are refused for any selection.
 */
package com.lanronia.general.ui.gef.ui.parts;

import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.general.ui.gef.model.GenericElementFactory;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.io.InputStream;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;

public class GenericDiagram extends DiagramEditor {
    public static final String ID = "com.lanronia.general.ui.genericDiagram";

    public static final String EXT = "edgb";
    
    /**
     * cached preference store
     */
    private static IPreferenceStore _PreferenceStore;
    
    private static IRelationFactory relationFactory;

    private static GenericElementFactory elementFactory;

    private static GenericPartFactory partFactory;
    
    /**
     * No diagram definitions stream is supplied; callers get null.
     */
    public InputStream getDiagramDefinitions()
    {
        return null;
    }

    public ElementFactory getElementFactory() {
        if (elementFactory == null) {
            elementFactory = new GenericElementFactory();
        }
        return elementFactory;
    }

    protected EditPartFactory getPartFactory() {
        if (partFactory == null) {
            partFactory = new GenericPartFactory();
        }
        return partFactory;
    }

    @Override
	public IRelationFactory getRelationFactory() {
        if (relationFactory == null) {
            relationFactory = new GeneralRelationFactory();
        }
        return relationFactory;
    }
    
    public IPreferenceStore getPreferenceStore() {
        // The store is cached only once an application is found; if there is none for the
        // natureless nature, this returns null and the lookup is retried on the next call.
        if (_PreferenceStore == null) {
            IApplicationPlugin application = UiProductHelper.getApplication(Nature.NATURELESS);
            if (application != null) {
                _PreferenceStore = application.getPreferenceStore();
            }
        }
        return _PreferenceStore;
    }    
    
    @Override
    protected void setInput(IEditorInput input)  
    {
        super.setInput(input);
        // This runs after the superclass has taken the input, so the diagram it set up gets the
        // manual router in place of whatever router it had.
        getDiagram().setConnectionRouter(DiagramGM.ROUTER_MANUAL);
    }

    /**
     * Copy and paste are both disabled regardless of the selection, mementos or target.
     */
    @Override
    public boolean canBeCopied(List selectedObjs) {
        return false;
    }

    @Override
    public boolean canBePasted(List<IMemento> mementos, EditPart targetPart, boolean diagramOnly) {
        return false;
    }

}
