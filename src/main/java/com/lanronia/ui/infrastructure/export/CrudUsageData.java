package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;

import java.util.HashMap;

/**
 * Data object that represents a single data row for the CRUD view.
 */
public class CrudUsageData {
    private CrudUsageFolder parent;
    private String name;
    private IUsageLink usage;
    private Object targetElement;

    /**
     * Per-source usage links. A second addSource for the same source replaces the earlier link.
     */
    private HashMap<IElement, IUsageLink> sourceMap = new HashMap<IElement, IUsageLink>();

    /**
     * 
     * @param parent
     *            - The CRUD folder for this usage data.
     * @param name
     *            - name of the source for the CRUD.
     * @param usage
     *            - IUsageLink describing the usage for the CRUD.
     * @param element
     *            - Target element of the usage.
     */
    public CrudUsageData(CrudUsageFolder parent, String name, IUsageLink usage, Object element) {
        this.parent = parent;
        this.name = name;
        this.usage = usage;
        this.targetElement = element;
    }

    /**
     * Built without a name or usage. getName then falls back to the target's name, and getUsage
     * returns an empty string.
     */
    public CrudUsageData(CrudUsageFolder parent, IElement target) {
        this.parent = parent;
        this.targetElement = target;
    }

    public String getName() {
        if (name != null) {
            return name;
        }

        // Reached only when no explicit name was given. The cast fails unless the target
        // implements INamed.
        INamed named = (INamed) targetElement;

        return CrLfConverter.fromCrLf(named.getName());
    }

    public String getUsage() {
        if (usage != null) {
            // Reports the link's parent usage, not the link itself.
            return usage.getParentUsage().toString();
        }

        return "";
    }

    public CrudUsageFolder getParent() {
        return parent;
    }

    public IUsageLink getUsageElement() {
        return usage;
    }

    public IUsageLink getUsageElement(IElement source) {
        return sourceMap.get(source);
    }

    public Object getElement() {
        return targetElement;
    }

    public void addSource(IElement source, IUsageLink link) {
        sourceMap.put(source, link);
    }

    /**
     * Returns an empty string when no link was added for this source.
     */
    public String getUsage(IElement source) {
        IUsageLink link = sourceMap.get(source);

        if (link != null) {
            return link.getParentUsage().toString();
        }

        return "";
    }
}
