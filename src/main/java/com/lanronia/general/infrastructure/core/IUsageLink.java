package com.lanronia.general.infrastructure.core;

/**
 * This interface represents a special Link used to indicate conceptually how a particular CRUD Usage is related to
 * another ESM element, or CRUD Usage.
 * 
 */
public interface IUsageLink extends ILink {

    /**
     * Gets the parent CRUD usage associated with this link.
     * 
     * @return the parent usage.
     */
    public CrudUsage getParentUsage();

    /**
     * Sets the parent CRUD usage associated with the link.
     * 
     * @param usage
     *            the parent usage.
     */
    public void setParentUsage(CrudUsage usage);

    /**
     * Gets the child CRUD usage associated with this link.
     * 
     * @return the child usage.
     */
    public CrudUsage getChildUsage();

    /**
     * Sets the child CRUD usage associated with the link.
     * 
     * @param usage
     *            the child usage.
     */
    public void setChildUsage(CrudUsage usage);

}
