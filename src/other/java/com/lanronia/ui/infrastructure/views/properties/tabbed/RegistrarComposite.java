package com.lanronia.ui.infrastructure.views.properties.tabbed;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of {@link Registrar} which makes it convenient to manage multiple registrations.
 */
public class RegistrarComposite implements Registrar
{

    /** The handlers. */
    private List<Registrar> handlers = new ArrayList<Registrar>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void register()
    {
        // Registers in insertion order, and revoke uses the same order, not the reverse. An empty
        // composite does nothing.
        for (Registrar handler : handlers)
        {
            handler.register();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void revoke()
    {
        for (Registrar handler : handlers)
        {
            handler.revoke();
        }
    }

    /**
     * Adds a registration handler to the composite. 
     *
     * @param handler a new registration handler to add.
     */
    public void add(Registrar handler)
    {
        // Duplicates are not filtered, so a handler added twice is registered and revoked twice.
        handlers.add(handler);
    }
}
