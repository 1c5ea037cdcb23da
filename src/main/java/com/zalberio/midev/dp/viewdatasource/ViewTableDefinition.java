package com.zalberio.midev.dp.viewdatasource;

import com.zalberio.midev.data.ITableDefinition;

/** The definition of a view over other tables; nothing read here makes one. */
public interface ViewTableDefinition extends ITableDefinition {
}
