/*
 * Declares an empty interface that adds no members to IBusinessRuleManager and only gives it a
 * distinct type in this package.
 */
package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.support.IBusinessRuleManager;

public interface IBPBusinessRuleManager extends IBusinessRuleManager {
    
}
