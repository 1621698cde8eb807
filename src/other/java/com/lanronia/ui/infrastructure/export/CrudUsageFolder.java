package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;

/**
 * Represents the model type that defines the header for a section of the CRUD
 * view. (i.e. Action Handler, Screen, File, Variable Length Record Structure, etc.).
 *
 */
public class CrudUsageFolder implements IExportHeader {
    private ElementTypeInformation info;

    public CrudUsageFolder(ElementTypeInformation info) {
        this.info = info;
    }

    public String getName() {
        String name = info.getDisplayName();

        // An empty display name stays empty instead of being pluralized. A null display name would
        // throw here.
        if (name.length() > 0) {
            return StringUtilities.makePlural(name);
        }

        return "";
    }

    /**
     * The folder's header text goes in column 0.
     */
    public int getHeaderColumn() {
        return 0;
    }
}
