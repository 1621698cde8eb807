package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;

/**
 * Command used for refreshing the BasePart
 */
public class RefreshBasePartCommand extends ETGEFRefreshCommand {
    
    /**
     * Proxy model
     */
    private ProxyGM mProxyGM;    
    
    /**
     * Flag that if true will update the format of the BasePart contents
     */
    private boolean refreshFormat = false;
    
    
    /**
     * Clone constructor
     * @param host
     * @param proxyGM
     */
    public RefreshBasePartCommand(IAdaptable host, ProxyGM proxyGM) {
        super(host);
        this.mProxyGM = proxyGM;   
    }
    
    /**
     * Constructor
     * @param host
     * @param baseGM
     */
    public RefreshBasePartCommand(IAdaptable host, BaseGM baseGM) {
        // createProxyGM is an instance method, so it can be called only after the delegated
        // constructor has run; the null proxy is replaced straight away.
        this(host, (ProxyGM)null);
        this.mProxyGM = this.createProxyGM(baseGM);
    }
    
    /**
     * Constructor
     * @param basePart
     */
    public RefreshBasePartCommand(BasePart basePart) {
        // The part serves as the host, and its current GEF model becomes the proxied model.
        this(basePart, basePart.getGEFModel());
    }
    
    /**
     * @return Returns the refreshFormat.
     */
    public boolean isRefreshFormat() {
        return this.refreshFormat;
    }
    
    /**
     * @param value The refreshFormat to set.
     */
    public void setRefreshFormat(boolean value) {
        this.refreshFormat = value;
    }


    /**
     * Overrides to perform the refresh
     */
    public void executeRefresh() {
        
        // this is run in the UI thread
        GuiThreadRunner.syncExec(new Runnable() {
            public void run() {
                // The model is resolved through the proxy each time this runs.
                EditPart part = getEditPart(RefreshBasePartCommand.this.mProxyGM.getGM());
                // If no edit part shows the model, nothing is refreshed and the editor is not
                // marked dirty.
                if (part != null) {
                    // The format refresh runs before the general refresh, and only for BaseParts.
                    if (RefreshBasePartCommand.this.refreshFormat && (part instanceof BasePart)) {
                        ((BasePart)part).refreshFormat();
                    }
                    part.refresh();
                    getDiagramEditor().setDirty(true);
                }                    
            }            
        });       
    }
}// end RefreshBasePartCommand
