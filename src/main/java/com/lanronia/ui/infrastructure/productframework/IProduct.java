/*
 * Marker type for a UI product; it adds nothing to the core product contract.
 */
package com.lanronia.ui.infrastructure.productframework;

import com.lanronia.infrastructure.coreapplication.ICoreProduct;

public interface IProduct extends ICoreProduct
{

}
