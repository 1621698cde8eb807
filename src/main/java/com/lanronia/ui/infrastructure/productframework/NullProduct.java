/*
 * A product with no diagram services: it keeps NullCoreProduct's behaviour and returns null for
 * both the diagram manager and the proxy factory, so callers must expect null.
 */
package com.lanronia.ui.infrastructure.productframework;

import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.gef.model.ProxyGMFactory;

public class NullProduct extends NullCoreProduct implements IProduct
{

	public IProductDiagramManager getDiagramManager()
	{
		return null;
	}
	
	public ProxyGMFactory getProxyGMFactory()
	{
		return null;
	}
}
